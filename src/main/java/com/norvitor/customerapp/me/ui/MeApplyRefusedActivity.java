/*
 * Shows the details of one application order passed in the intent as "orderBean". onCreate sets
 * the layout, initView binds the views and reads that bean, and initData then asks
 * net.MeApplyDetail for the order using the bean's order id and status. The reply goes to
 * sListener, which reads the "apply" object and fills amount, tenor, account, apply time and
 * remark. It also shows or hides the purpose row by business type and the area/date row by
 * channel. Failures go to eListener, which maps the Volley error to a message and shows it as a
 * toast.
 */
package com.norvitor.customerapp.me.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeApplay1;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class MeApplyRefusedActivity extends BaseActivity {
	private final static String TAG = MeApplyReviewingActivity.class
			.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views are already inflated when
		// BaseActivity.onCreate runs.
		setContentView(R.layout.me_apply_refused);
		super.onCreate(savedInstanceState);
		initView();
		// Must follow initView, because bean is only read there; called earlier, bean would be
		// null and this line would throw.
		initData(bean.getOrder_id());
	}

	LinearLayout amountLay;
	LinearLayout tenorLay;
	LinearLayout businessManLay;
	LinearLayout telLay;
	Button leftBtn;
	TextView refuseinstruct;
	TextView tenor;
	TextView instruct;
	TextView areaName;
	TextView dealTime;
	TextView amount;
	private TextView accountName;
	TextView orderInstruct;
	String Order_id;
	String DealTime;
	String AreaName;
	private TextView loanUseType;
	private LinearLayout loan_usetpye_lay;
	private LinearLayout area_date_lay;
	private TextView apply_time_tv;
	private void initView() {
		TextView centerText = (TextView) findViewById(R.id.titleTv);
		centerText.setText("详情");

		// Callers must put a MeApplay1 under "orderBean"; without it bean stays null and
		// onCreate's bean.getOrder_id() throws a NullPointerException.
		bean = (MeApplay1) getIntent().getSerializableExtra("orderBean");
		amountLay = (LinearLayout) findViewById(R.id.amountLay);
		tenorLay = (LinearLayout) findViewById(R.id.tenorLay);
		businessManLay = (LinearLayout) findViewById(R.id.businessManLay);
		telLay = (LinearLayout) findViewById(R.id.telLay);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		orderInstruct = (TextView) findViewById(R.id.orderInstruct);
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
		// Only the back button is wired, so onClick sees no other id from this screen.
		leftBtn.setOnClickListener(this);
	}

	MeApplay1 bean;

	@Override
	public void onClick(View v) {
		// BaseActivity.filterClick decides whether this click is handled at all; when it returns
		// false nothing happens.
		if (!super.filterClick(v)) {
			return;
		}
		if (v.getId() == R.id.leftBtn) {
			finish();
		}
	}

	private void initData(String oid) {
		// Both listeners are field initialisers, so they already exist before onCreate reaches
		// this call.
		net.MeApplyDetail(oid, bean.getStatus(), sListener, eListener);
	}

	private String buz_type = "";
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			// The loading dialog is closed before the null check, so it is dismissed even when the
			// reply is empty.
			if (response == null)
				return;
			try {
				// A missing "result" becomes "-1", which the check below treats as failure. For
				// example, {"message":"x"} returns early and leaves every view as laid out.
				int result = Tools.convertStringToInt(response
						.isNull("result") ? "-1" : response
						.getString("result"));
				String message = response.isNull("message") ? "" : response
						.getString("message");
				if (result < 0) {
					return;
				}
				if (!TextUtils.isEmpty(message)) {
				}

				// If "apply" is absent or JSON null, data is null and the first data.isNull below
				// throws; the catch at the end absorbs it and no view is filled.
				JSONObject data = response.isNull("apply") ? null : response
						.getJSONObject("apply");
				// Each field falls back to "" when its key is missing or JSON null.
				String buz_type = data.isNull("buz_type") ? "" : data
						.getString("buz_type");
				String purpose = data.isNull("purpose") ? "" : data
						.getString("purpose");
				String tenor = data.isNull("tenor") ? "" : data
						.getString("tenor");
				String bank_name = data.isNull("bank_name") ? "" : data
						.getString("bank_name");
				String order_time = data.isNull("order_time") ? "" : data
						.getString("order_time");
				String area_name = data.isNull("area_name") ? "" : data
						.getString("area_name");
				String deal_time = data.isNull("deal_time") ? "" : data
						.getString("deal_time");
				String sale_name = data.isNull("sale_name") ? "" : data
						.getString("sale_name");
				String amount = data.isNull("amount") ? "" : data
						.getString("amount");
				String bank_card4 = data.isNull("bank_card4") ? "" : data
						.getString("bank_card4");
				String back_remark = data.isNull("back_remark") ? "" : data
						.getString("back_remark");
				String channel = data.isNull("channel") ? "" : data.getString("channel");
				
				if ("B001".equals(buz_type)) {
					loan_usetpye_lay.setVisibility(View.VISIBLE);
					// The purpose text comes from the intent's bean, not from the reply.
					loanUseType.setText(bean.getPurpose());
				} else {
					loan_usetpye_lay.setVisibility(View.GONE);
				}
				// Channel "098" hides the area/date row; any other channel, including "", shows
				// area name and deal time.
				if ("098".equals(channel)) {
					area_date_lay.setVisibility(View.GONE);
				} else {
					area_date_lay.setVisibility(View.VISIBLE);
					areaName.setText(area_name);
					dealTime.setText(deal_time);
				}
				// The amount is shown unformatted, e.g. "5000" becomes "¥5000", tenor "12" becomes
				// "12期" and the account reads "bank(1234)".
				MeApplyRefusedActivity.this.amount.setText("¥" + amount);
				MeApplyRefusedActivity.this.tenor.setText(tenor + "期");
				MeApplyRefusedActivity.this.accountName.setText(bank_name
						+ "(" + bank_card4 + ")");
				MeApplyRefusedActivity.this.apply_time_tv.setText(order_time);
				orderInstruct.setText(back_remark);
			} catch (Exception e) {
				// The views are set one by one, so an exception part way through leaves the
				// earlier views already filled.
				e.printStackTrace();
			}
		}
	};

	Response.ErrorListener eListener = new Response.ErrorListener() {
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();

			// The helper's message is the key looked up in the HttpState map below.
			final String state = VolleyErrorHelper.getMessage(error);
			// The mapped message is logged and shown to the user.
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
			showToast(errorMsg, 3);

		}
	};
}
