/*
 * Shows an application order with its return remark and lets the user resubmit it. initView binds
 * the views and reads the "orderBean" extra. initData requests the detail by the bean's order id
 * and status. sListener fills amount, tenor, account, time, area and remark, and keeps the remark
 * in back_remarkStr. The next button hands that remark and the order id to ResubmitActivity and
 * closes this screen. Network failures show a mapped message as a toast.
 */
package com.norvitor.customerapp.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.cash.ui.ResubmitActivity;
import com.norvitor.customerapp.me.bean.MeApplay1;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class MeApplyResubmitActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist when BaseActivity.onCreate
		// runs.
		setContentView(R.layout.me_apply_resubmit);
		super.onCreate(savedInstanceState);
		initView();
		// Needs bean, which initView sets from the intent; swapping these two calls would make
		// initData throw.
		initData();
	}

	LinearLayout amountLay;
	LinearLayout tenorLay;
	LinearLayout businessManLay;
	LinearLayout telLay;

	Button leftBtn;
	private Button nextBtn;
	TextView refuseinstruct;
	TextView tenor;
	TextView instruct;
	TextView areaName;
	TextView dealTime;
	TextView amount;
	private TextView accountName;
	TextView orderInstruct;
	/**
	 * Set only by sListener, so a tap on next before the reply arrives sends "ERROR" as null.
	 */
	private String back_remarkStr;

	private void initView() {
		TextView centerText = (TextView) findViewById(R.id.titleTv);
		centerText.setText("详情");

		bean = (MeApplay1) getIntent().getSerializableExtra("orderBean");
		amountLay = (LinearLayout) findViewById(R.id.amountLay);
		tenorLay = (LinearLayout) findViewById(R.id.tenorLay);
		businessManLay = (LinearLayout) findViewById(R.id.businessManLay);
		telLay = (LinearLayout) findViewById(R.id.telLay);
		orderInstruct = (TextView) findViewById(R.id.orderInstruct);

		leftBtn = (Button) findViewById(R.id.leftBtn);
		refuseinstruct = (TextView) findViewById(R.id.refuseinstruct);
		tenor = (TextView) findViewById(R.id.tenor);
		instruct = (TextView) findViewById(R.id.instruct);
		areaName = (TextView) findViewById(R.id.areaName);
		dealTime = (TextView) findViewById(R.id.dealTime);
		amount = (TextView) findViewById(R.id.amount);
		accountName = (TextView) findViewById(R.id.accountName);
		loanUseType = (TextView) findViewById(R.id.loanUseType);
		apply_time_tv =  (TextView) findViewById(R.id.apply_time_tv);
		
		loan_usetpye_lay = (LinearLayout) findViewById(R.id.loan_usetpye_lay);
		area_date_lay = (LinearLayout) findViewById(R.id.area_date_lay);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		leftBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	MeApplay1 bean;

	@Override
	public void onClick(View v) {
		// BaseActivity.filterClick can veto the click; when it returns false the tap is ignored.
		if (!super.filterClick(v)) {
			return;
		}
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.nextBtn) {
			Intent intent = new Intent(MeApplyResubmitActivity.this,ResubmitActivity.class);
			// The target screen reads the order id as "OID" and the remark text as "ERROR".
			intent.putExtra("OID", bean.getOrder_id());
			intent.putExtra("ERROR",back_remarkStr);
			startActivity(intent);
			// Finishing after starting ResubmitActivity means going back from there skips this
			// screen.
			finish();
		}
	}

	private void initData() {
		net.MeApplyDetail(bean.getOrder_id(), bean.getStatus(), sListener,
				eListener);
	}

	private LinearLayout loan_usetpye_lay;
	private TextView loanUseType;
	private LinearLayout area_date_lay;
	private TextView apply_time_tv;
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject response) {
			// The dialog is closed first so it goes away even if the reply is null.
			closeLoadingDialog();
			if (response == null)
				return;
			try {
				// A missing "result" counts as -1 and is handled as failure, leaving the views
				// untouched.
				int result = Tools.convertStringToInt(response
						.isNull("result") ? "-1" : response
						.getString("result"));
				String message = response.isNull("message") ? "" : response
						.getString("message");
				if (result < 0) {
					return;
				}

				// getJSONObject throws when "apply" is missing; the catch below swallows it and no
				// view is filled.
				JSONObject data = response.getJSONObject("apply");
				// optString returns "" for a missing key, so absent fields show as empty text
				// rather than failing.
				String amount = data.optString("amount");
				String tenor = data.optString("tenor");
				String bank_name = data.optString("bank_name");
				String bank_card4 = data.optString("bank_card4");
				String area_name = data.optString("area_name");
				// Kept in a field, not a local, because onClick passes it on to ResubmitActivity.
				back_remarkStr = data.optString("back_remark");
				String deal_time = data.optString("deal_time");

				MeApplyResubmitActivity.this.amount.setText("¥" + amount);
				MeApplyResubmitActivity.this.tenor.setText(tenor + "期");
				MeApplyResubmitActivity.this.accountName.setText(bank_name
						+ "(" + bank_card4 + ")");
				// The time view shows deal_time on this screen; order_time is not read here.
				MeApplyResubmitActivity.this.apply_time_tv.setText(deal_time);
				areaName.setText(area_name);
				// The remark is shown after the literal "提示：" label, e.g. "提示：x" for remark "x".
				orderInstruct.setText("提示："+back_remarkStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Response.ErrorListener eListener = new Response.ErrorListener() {
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			// The helper's message is used as the key into the HttpState message map.
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			showToast(errorMsg, 3);
		}
	};
}
