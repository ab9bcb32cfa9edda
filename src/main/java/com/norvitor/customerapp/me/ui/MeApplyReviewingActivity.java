/*
 * Shows an application order together with its assigned sale name and mobile, and lets the user
 * open the phone dialer on that number. onCreate sets the layout and calls initView. initView
 * binds the views, reads the "orderBean" extra and then starts the detail request itself.
 * sListener fills amount, tenor, account and apply time and toggles the purpose and channel rows.
 * It also keeps sale_mobile for onClick, which builds a "tel:" URI for ACTION_DIAL. Errors show a
 * mapped toast, and the lifecycle overrides only log before calling super.
 */
package com.norvitor.customerapp.me.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

public class MeApplyReviewingActivity extends BaseActivity {

	private final static String TAG = MeApplyReviewingActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setting the layout before super.onCreate means BaseActivity.onCreate already sees the
		// inflated views.
		setContentView(R.layout.me_apply_reviewing);
		super.onCreate(savedInstanceState);
		initView();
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
	TextView businessManName;
	TextView tel;
	String Order_id;
	String DealTime;
	String AreaName;
	/**
	 * Starts empty, so a tap on callTv before the reply arrives opens the dialer with "tel:" and
	 * no number.
	 */
	private String sale_mobile = "";
	private TextView apply_time_tv;
	private TextView callTv;
	private LinearLayout channel_lay;
	private TextView loanUseType;
	private LinearLayout loan_usetpye_lay;

	private void initView() {
		TextView centerText = (TextView) findViewById(R.id.titleTv);
		centerText.setText("详情");

		bean = (MeApplay1) getIntent().getSerializableExtra("orderBean");
		amountLay = (LinearLayout) findViewById(R.id.amountLay);
		tenorLay = (LinearLayout) findViewById(R.id.tenorLay);
		businessManLay = (LinearLayout) findViewById(R.id.businessManLay);
		telLay = (LinearLayout) findViewById(R.id.telLay);
		loan_usetpye_lay = (LinearLayout) findViewById(R.id.loan_usetpye_lay);
		loanUseType = (TextView) findViewById(R.id.loanUseType);

		leftBtn = (Button) findViewById(R.id.leftBtn);
		refuseinstruct = (TextView) findViewById(R.id.refuseinstruct);
		tenor = (TextView) findViewById(R.id.tenor);
		instruct = (TextView) findViewById(R.id.instruct);
		areaName = (TextView) findViewById(R.id.areaName);
		dealTime = (TextView) findViewById(R.id.dealTime);
		amount = (TextView) findViewById(R.id.amount);
		businessManName = (TextView) findViewById(R.id.businessManName);
		accountName = (TextView) findViewById(R.id.accountName);
		apply_time_tv = (TextView) findViewById(R.id.apply_time_tv);
		tel = (TextView) findViewById(R.id.tel);
		callTv = (TextView) findViewById(R.id.callTv);
		channel_lay = (LinearLayout) findViewById(R.id.channel_lay);

		callTv.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		// Called only after bean is read above, since initData needs its status and this call
		// needs its order id.
		initData(bean.getOrder_id());
	}

	MeApplay1 bean;

	@Override
	public void onClick(View v) {
		// BaseActivity.filterClick may reject the click; rejected clicks do nothing.
		if (!super.filterClick(v)) {
			return;
		}
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.callTv) {
			Intent intent = new Intent(android.content.Intent.ACTION_DIAL,
					Uri.parse("tel:" + sale_mobile));
			startActivity(intent);
		}
	}

	private void initData(String oid) {
		net.MeApplyDetail(oid, bean.getStatus(), sListener, eListener);
	}

	private String buz_type = "";
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject response) {
			Log.d("kkkkk", response.toString());
			// Closing the dialog first makes sure it is dismissed on every reply path below.
			closeLoadingDialog();
			if (response == null)
				return;
			try {
				// A missing "result" becomes "-1", so the reply counts as failed and no view
				// changes.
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

				// When "apply" is absent data is null; the next call throws and the catch below
				// leaves every view unset.
				JSONObject data = response.isNull("apply") ? null : response
						.getJSONObject("apply");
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
				// Stored in the field rather than a local, so onClick can dial it later; missing
				// or JSON null gives "".
				sale_mobile = data.isNull("sale_mobile") ? "" : data
						.getString("sale_mobile");
				String amount = data.isNull("amount") ? "" : data
						.getString("amount");
				String bank_card4 = data.isNull("bank_card4") ? "" : data
						.getString("bank_card4");
				
				if ("B001".equals(buz_type)) {
					loan_usetpye_lay.setVisibility(View.VISIBLE);
					// Unlike the refused screen, the purpose shown here comes from the reply, not
					// from the bean.
					loanUseType.setText(purpose);
				} else {
					loan_usetpye_lay.setVisibility(View.GONE);
				}
				// The channel is taken from the intent's bean, not the reply. "098" hides area,
				// deal time, sale name and mobile together.
				if ("098".equals(bean.getChannel())) {
					channel_lay.setVisibility(View.GONE);
				} else {
					channel_lay.setVisibility(View.VISIBLE);
					areaName.setText(area_name);
					dealTime.setText(deal_time);
					businessManName.setText(sale_name);
					tel.setText(sale_mobile);
				}
				// The amount goes through Tools.formatMoney and uses the full-width ￥ sign.
				MeApplyReviewingActivity.this.amount.setText("￥"
						+ Tools.formatMoney(amount));
				MeApplyReviewingActivity.this.tenor.setText(tenor + "期");
				MeApplyReviewingActivity.this.accountName.setText(bank_name
						+ "(尾号" + bank_card4 + ")");
				MeApplyReviewingActivity.this.apply_time_tv.setText(order_time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Response.ErrorListener eListener = new Response.ErrorListener() {
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();

			// The helper's message is the key for the HttpState map lookup below.
			final String state = VolleyErrorHelper.getMessage(error);
			// The mapped message is logged and shown to the user.
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
			showToast(errorMsg, 3);

		}
	};

	@Override
	protected void onResume() {
		// Like the other lifecycle overrides here, this logs at error level through MyLog and then
		// defers to BaseActivity.
		MyLog.e(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		MyLog.e(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		super.onDestroy();
	}

}
