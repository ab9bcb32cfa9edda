/*
 * Runs the loan entry screen, where the user enters an amount, picks a number of periods and can
 * preview the repayment before moving on to the order screen. On create it requests account info
 * through the inherited net (HuiChInto), and sListener1 fills in the bank card and handling
 * method. Picking periods opens MyPosTermsSelectDialog, which calls back confirm to set tenorTV
 * and termValue. The trial button sends amount and termValue to HuichCalculator, and sListener
 * shows the first payment, monthly payment and periods. Each onResume rereads the available limit
 * from the inherited prefs and, when it is zero, shows a one-time dialog pointing to the POS loan
 * flow.
 */
package com.norvitor.customerapp.huichengloan.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.MainActivity;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.posloan.ui.MyPosTermsSelectDialog;
import com.norvitor.customerapp.posloan.ui.POSLoanMainActivity;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.MyAlertDialog2;
import com.mitatix.utils.diy.wheel.widget.WheelView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class HuiChengLoanMainActivity extends BaseActivity implements
		MyPosTermsSelectDialog.ButtonClickListener  {
	private static final String TAG = HuiChengLoanMainActivity.class
			.getSimpleName();

	LinearLayout fenqiLay;
	TextView thisMountPay;
	TextView yueGong;
	TextView qishu;
	TextView tenorTV;
	TextView insuranceTV;
	RelativeLayout insuranceLay;
	TextView currentBalace;
	TextView do_methodTV;
	TextView shisuan;
	Button leftBtn;
	Button toNext;
	LinearLayout shisuanLay;
	LinearLayout bankLay;

	EditText productPrice;
	LinearLayout noNet;

	private MyPosTermsSelectDialog window = null;
	private LayoutInflater inflater;

	/**
	 * The raw term chosen in the picker, such as "12", while tenorTV shows "12期"; the calculator
	 * and the next screen use this value, not the label.
	 */
	private String termValue;

	private String amount = "";
	private String tenor = "";
	
	LinearLayout bankCardLay;
	TextView bankTv;
	
	/**
	 * Read from prefs in isHaslimit on every resume; toNext compares the entered amount against
	 * it.
	 */
	private String huich_limit;//可用额度
	private String huich_protocol;
	/**
	 * Keeps the zero-limit dialog from reopening on later resumes while it is already up; both of
	 * its buttons reset the flag.
	 */
	private Boolean isShow = false;//是否显示过
	
	private String user_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hui_cheng_order);
		super.onCreate(savedInstanceState);

		// Only warns; loadData still runs without a connection.
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast("请连接网络", 3);
		}

		inflater = LayoutInflater.from(this);

		initView();
		loadData();
	}

	private void loadData() {
		// The success reply goes to sListener1, and errors go to the same eListener the calculator
		// uses.
		net.HuiChInto("B001",sListener1, eListener);
	}
	
	Response.Listener<JSONObject> sListener1 = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}

				String result = "-1";
				if (!response.isNull("result")) {
					result = response.getString("result");
				}
				
				String message = "";
				if (!response.isNull("message"))
					message = response.getString("message");

				// A missing result ("-1") and any other nonzero code are handled alike: the server
				// message, or "系统错误" when it is empty.
				if (result.equals("-1")) {
					showToast((message.equals("") ? "系统错误" : message), 3);
				} else if (!result.equals("0")) {
					showToast((message.equals("") ? "系统错误" : message), 3);
				} else {
					// Even on success, a non-empty server message is shown.
					if (!TextUtils.isEmpty(message)) {
						showToast(message, 3);
					}
					
					String do_method = "";
					if (!response.isNull("do_method")){
						do_method = response.getString("do_method");
					}
					
					String bank_name = "";
					if (!response.isNull("bank_name"))
						bank_name = response.getString("bank_name");
					
					String bank_card_4 = "";
					if (!response.isNull("bank_card_4"))
						bank_card_4 = response.getString("bank_card_4");
					
					// For example bank_name "X" and bank_card_4 "1234" give "X(1234)"; when both
					// are missing the label reads "()".
					bankTv.setText(bank_name+"("+bank_card_4+")");
					
					// Only the codes A0 and A1 set a label; any other value leaves do_methodTV as
					// it was.
					if (do_method.equals("A0")) {
						do_methodTV.setText("门店预约办理");
					} else if(do_method.equals("A1")){
						do_methodTV.setText("线上受理");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * The zero check needs the stored string to be exactly "0.0", an integer conversion of 0 and a
	 * network connection; a stored "0" fails the string comparison, so no dialog appears.
	 */
	private void isHaslimit(){

		huich_limit = prefs.getHuich_limit();
		huich_protocol = prefs.getHuich_protocol();
		
		user_type = prefs.getUser_type();
		//显示可用额度
		currentBalace.setText("您当前可用额度为"+huich_limit);
		//如果没有额度
		if ( !isShow && huich_limit.equals("0.0")
				&& Tools.convertStringToInt(huich_limit) == 0 && AndroidTools.isNetworkConnected(HuiChengLoanMainActivity.this)) {
			showDialog();
			isShow = true;
		}
	}

	/**
	 * Fills the trial result views; a missing field displays as an empty string.
	 */
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}

				String result = "-1";
				if (!response.isNull("result")) {
					result = response.getString("result");
				}
				String message = "";
				if (!response.isNull("message"))
					message = response.getString("message");

				if (result.equals("-1")) {
					showToast((message.equals("") ? "系统错误" : message), 3);
				} else if (!result.equals("0")) {
					showToast((message.equals("") ? "系统错误" : message), 3);
				} else {
					String first_pay = "";
					if (!response.isNull("first_pay"))
						first_pay = response.getString("first_pay");
					String month_pay = "";
					if (!response.isNull("month_pay"))
						month_pay = response.getString("month_pay");
					String tenor = "";
					if (!response.isNull("tenor"))
						tenor = response.getString("tenor");

					thisMountPay.setText(first_pay);
					yueGong.setText(month_pay);
					qishu.setText(tenor);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Only logs the mapped error; the user sees no message, apart from the loading dialog being
	 * closed.
	 */
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
		}
	};

	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("惠金贷");

		noNet = (LinearLayout) findViewById(R.id.noNet);

		leftBtn = (Button) findViewById(R.id.leftBtn);
		do_methodTV = (TextView) findViewById(R.id.do_method);
		toNext = (Button) findViewById(R.id.toNext);
		thisMountPay = (TextView) findViewById(R.id.thisMountPay);
		yueGong = (TextView) findViewById(R.id.yueGong);
		qishu = (TextView) findViewById(R.id.qishu);
		tenorTV = (TextView) findViewById(R.id.tenor);
		insuranceTV = (TextView) findViewById(R.id.insuranceTV);

		currentBalace = (TextView) findViewById(R.id.currentBalace);// 可用额度
		shisuan = (TextView) findViewById(R.id.shisuan);
		bankTv = (TextView) findViewById(R.id.bankTv);
		
		bankCardLay = (LinearLayout) findViewById(R.id.bankCardLay);
		fenqiLay = (LinearLayout) findViewById(R.id.fenqiLay);
		bankLay = (LinearLayout) findViewById(R.id.bankLay);
		productPrice = (EditText) findViewById(R.id.productPrice);
		shisuanLay = (LinearLayout) findViewById(R.id.shisuanLay);

		leftBtn.setOnClickListener(this);
		toNext.setOnClickListener(this);
		shisuan.setOnClickListener(this);
		fenqiLay.setOnClickListener(this);

		shisuanLay.setOnClickListener(this);

	}
	
	/**
	 * Going to earn a limit opens POSLoanMainActivity and closes this screen; quitting just closes
	 * it. Either way the user leaves this screen.
	 */
	public void showDialog(){
		MyAlertDialog2.Builder builder = new MyAlertDialog2.Builder(HuiChengLoanMainActivity.this,false,false);
		builder.setMessage("您的惠金贷额度为零，办理惠e贷赚取您的专属额度吧");
		builder.setPositiveButton("走起~赚额度！", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isShow = false;
				Intent intent = new Intent(HuiChengLoanMainActivity.this,POSLoanMainActivity.class);
				startActivity(intent);
				HuiChengLoanMainActivity.this.finish();
			}
		});
		builder.setNegativeButton("任性退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isShow = false;
				HuiChengLoanMainActivity.this.finish();
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		// Back closes this screen and starts MainActivity with flag "0".
		if (v.getId() == R.id.leftBtn) {
			finish();
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("flag", "0");
			startActivity(intent);
		} else if (v.getId() == R.id.toNext) {
			
			// Checks run in order: empty amount, then amount over the limit (for example limit
			// "5000" and amount "6000" is rejected), then an empty period label.
			amount = productPrice.getText().toString();
			double am = Tools.convertStringToDouble(amount);
			double huli = Tools.convertStringToDouble(huich_limit);
			
			if(amount.equals("")){
				showToast("请输入借款金额", 3);
			}else if(am>huli){
				showToast("金额不能超过借款额度", 3);
			}else if(tenorTV.getText().toString().trim().equals("")){
				showToast("请选择分期数", 3);
			}else{
				Intent intent = new Intent(this,GoHcOrderActivity.class);
				intent.putExtra("amount", amount);
				intent.putExtra("tenor", termValue);
				startActivity(intent);
			}
		} else if(v.getId() == R.id.shisuan){
        	// The trial needs a network connection, an amount and a chosen term. The result area
        	// and insurance text become visible before the reply arrives, and "0" is a fixed
        	// second argument.
        	if(!AndroidTools.isNetworkConnected(this)){
        		showToast("请连接网络", 3);
        	}else{
        		amount = productPrice.getText().toString();
        		if(TextUtils.isEmpty(amount)){
        			showToast("请输入商品金额", 3);
        		}else if(tenorTV.getText().toString().equals("请选择") || TextUtils.isEmpty(termValue)){
        			showToast("请选择分期数", 3);
        		}else{
        			shisuanLay.setVisibility(View.VISIBLE);
        			insuranceTV.setVisibility(View.VISIBLE);
        			String amountStr = productPrice.getText().toString();
        			tenor = tenorTV.getText().toString();
        			net.HuichCalculator(amountStr, "0", termValue, this.sListener, this.eListener);
        		}
        	}
        } else if (v.getId() == R.id.fenqiLay) {
			if (!AndroidTools.isNetworkConnected(this)) {
				showToast("请连接网络", 3);
			} else {
				initDateWindow("选择分期数");
			}
		}
	}
	
	/**
	 * Only the day wheel is hidden. The dialog receives "B001", the title and this activity as its
	 * confirm listener, and its width, gravity and animation are applied after show().
	 */
	private void initDateWindow(String title) {

		View layout = inflater.inflate(R.layout.posloan_popup_window_date_item,
				null);
		WheelView wheelDay = (WheelView) layout.findViewById(R.id.id_day);
		wheelDay.setVisibility(View.GONE);

		window = new MyPosTermsSelectDialog(this, R.style.myCommonDimDialog,
				layout, "B001",title,this);

		window.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.show();
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getWindow().getAttributes();
		params.width = display.getWidth();
		window.getWindow().setAttributes(params);
		window.getWindow().setGravity(Gravity.BOTTOM);
		window.getWindow().setWindowAnimations(R.style.dialog_bottom_anim);
	}
	
	@Override
	public void onStart() {
		MyLog.e(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		
		// Runs before super.onResume, so the limit label and zero-limit check refresh each time
		// the screen comes back, for example after returning from another activity.
		isHaslimit();
		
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

	@Override
	public void confirm(String term) {
		// For example term "6" shows "6期" and stores "6" for the calculator and the next screen.
		tenorTV.setText(term+"期");
		termValue = term;
	}
}
