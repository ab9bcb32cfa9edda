/*
 * Shows the details of a failed application. initView reads a MeApplay1 order bean from the
 * launching intent's "orderBean" extra, binds the views, and then requests the detail using the
 * bean's order id and status. The success listener fills the labels from the response's "apply"
 * object. The error listener closes the loading dialog, logs the mapped message and toasts it. The
 * left button finishes the activity.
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

public class MeApplyFailActivity extends BaseActivity {
	private static final String TAG  = MeApplyFailActivity.class.getSimpleName();
	LinearLayout amountLay,tenorLay,businessManLay,telLay;
	private LinearLayout loan_usetpye_lay;
	MeApplay1 bean;
	TextView  areaName,dealTime,amount,refuseinstruct,instruct,tenor,tel,businessManName;
	private TextView accountName,loanUseType,orderInstruct,apply_time_tv;
	private TextView callTv;
	private LinearLayout channel_lay;
	Button leftBtn;
	private String buz_type ="";
	private  String sale_mobile ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_apply_fail);
		super.onCreate(savedInstanceState);
		initView();
	}
	
	/**
	 * Precondition: the launching intent must carry a serialized MeApplay1 under "orderBean";
	 * without it bean is null and the getOrder_id call at the end throws.
	 */
	private void initView() {
		((TextView) findViewById(R.id.titleTv)).setText("详情");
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
		accountName = (TextView) findViewById(R.id.accountName);
		apply_time_tv = (TextView) findViewById(R.id.apply_time_tv);
		channel_lay = (LinearLayout) findViewById(R.id.channel_lay);
		orderInstruct = (TextView) findViewById(R.id.orderInstruct);
		leftBtn.setOnClickListener(this);
		
		// The request is sent only after every view is bound, because the listeners write into
		// those fields when the response arrives.
		initData(bean.getOrder_id());
	}
	
	@Override
	public void onClick(View v) {
		// The base class's filterClick gates each click; when it returns false the click is
		// ignored.
		if (!super.filterClick(v)) return;
		if (v.getId() == R.id.leftBtn){
			finish();
		}
	}
	
	/***************************** 网络请求 ***********************************************/
	private void initData(String order_id){
		// Sends the bean's status along with the id; the outcome arrives on sListener or
		// eListener.
		net.MeApplyDetail(order_id, bean.getStatus(), sListener, eListener);
	}
	
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			if(null == response){
				return;
			}
			try {
				// A missing result becomes -1, so the response is dropped and the views stay
				// empty; for example, result "1" gives 1 and the fields below are filled.
				int state = Tools.convertStringToInt( response.isNull("result")?"-1":response.getString("result"));
				String errorMsg = response.isNull("message")?"":response.getString("message");
				if(state<0){
					return;
				}
				if(!TextUtils.isEmpty(errorMsg)){
				}
				// Each field reads as an empty string when it is absent or JSON null, so the
				// labels show blank text rather than the word null.
				JSONObject order = response.isNull("apply")? null:response.getJSONObject("apply");
				String buz_type = order.isNull("buz_type")? "":order.getString("buz_type");
				String purpose = order.isNull("purpose")? "":order.getString("purpose");
				String tenor = order.isNull("tenor")? "":order.getString("tenor");
				String bank_name = order.isNull("bank_name")? "":order.getString("bank_name");
				String order_time= order.isNull("order_time")?"":order.getString("order_time");
				String area_name = order.isNull("area_name")? "":order.getString("area_name");
				String deal_time = order.isNull("deal_time")? "":order.getString("deal_time");
				String sale_name = order.isNull("sale_name")? "":order.getString("sale_name");
				// sale_mobile is written to the instance field rather than to a local, so its
				// value stays available after this callback returns.
				sale_mobile = order.isNull("sale_mobile")? "":order.getString("sale_mobile");
				String amount = order.isNull("amount")? "":order.getString("amount");
				String bank_card4 = order.isNull("bank_card4")? "":order.getString("bank_card4");
				String back_remark = order.isNull("back_remark")? "":order.getString("back_remark");
				
				channel_lay.setVisibility(View.VISIBLE);
				areaName.setText(area_name);
				dealTime.setText(deal_time);
				// The outer class name qualifies amount and tenor here because the local strings
				// with the same names hide those view fields. For example, amount "5000" passes
				// through formatMoney after a currency sign, and tenor "12" renders as "12期".
				MeApplyFailActivity.this.amount.setText("￥"+ com.mitatix.utils.tools.Tools.formatMoney(amount));
				MeApplyFailActivity.this.tenor.setText(tenor+"期");
				// Bank name and the last four card digits form one label; for example, bank_name X
				// with bank_card4 1234 shows X(尾号1234).
				accountName.setText(bank_name+"(尾号"+bank_card4+")");
				apply_time_tv.setText(order_time);
				orderInstruct.setText(back_remark);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed request closes the loading dialog, then logs and shows the mapped message.
			closeLoadingDialog();
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state+"===errorMsg:"+errorMsg);
			showToast(errorMsg, 3);
		}
	};

}
