/*
 * Collects a name and an ID card number, sends them through net.IdentityVerify, and routes the
 * user by the isStock value in the reply. Each request starts with the submit button disabled, and
 * either the success or the error listener re-enables it. Between requests, a textChange broadcast
 * receiver, registered in onCreate and released in onDestroy, enables the button only while both
 * fields hold text. The incoming flag extra decides where the right-hand skip button leads and is
 * forwarded to the bank screen as flag2.
 */
package com.norvitor.customerapp.me.identity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.MainActivity;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bank.ui.MeBankAddStep1Activity;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyEditText;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class IdentityActivity extends BaseActivity {
	
	private Button leftBtn,rightBtn;
	private Button submitBtn;
	private MyEditText nameEdt,passwordEdt;
	/**
	 * Stays empty unless the launching intent carries a flag extra; onClick and the success
	 * listener compare it against reg and MeMain.
	 */
	private String flag = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.identity);
		super.onCreate(savedInstanceState);
		if (getIntent()!=null || getIntent().getExtras()!=null){
		 flag = getIntent().getStringExtra("flag");
		}
		initView();
		registerBroadcastReciver();
		
	}

	@Override
	protected void onDestroy() {
		unRegisterBroadcastReciver();
		super.onDestroy();
	}
	
	private void initView(){
		
		nameEdt = (MyEditText) findViewById(R.id.nameEdt);
		
		passwordEdt = (MyEditText) findViewById(R.id.passwordEdt);
		
		// ID card number input rule
		passwordEdt.setRule(2);
		
		submitBtn = (Button) findViewById(R.id.submitBtn);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		// Turns the title bar's right button into red text on a transparent background, used as
		// the skip option handled in onClick.
		rightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setTextColor(getResources().getColor(R.color.red));
		rightBtn.setText("暂不验证");
		
		((TextView)findViewById(R.id.titleTv)).setText("身份验证");
		
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.leftBtn) {
			finish();
		}else if (v.getId()==R.id.submitBtn){
			// Disabled before sending so repeated taps cannot start parallel requests; ssListener
			// or errorListener turns it back on.
			submitBtn.setEnabled(false);
			// Spaces are stripped from the ID number before sending, while the name goes exactly
			// as typed.
			net.IdentityVerify(nameEdt.getText().toString(),passwordEdt.getText().toString().trim().replace(" ", ""),ssListener,errorListener);
		}
		
		// Checked on its own rather than as part of the chain above; with any other non-null flag,
		// such as the empty default, the tap does nothing here.
		if (v.getId()==R.id.rightBtn) {
			if (flag.equals("reg")) {
				startActivity(new Intent(IdentityActivity.this,MainActivity.class));
				finish();
			}else if (flag.equals("MeMain")) {
				finish();
				
			}
			
		}
	}

	Response.Listener<JSONObject> ssListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// Re-enabled first so the button is usable again even when the reply is null or the
			// code returns early.
			submitBtn.setEnabled(true);
			if (response == null) {
				return;
			}
			try {
				// A missing result counts as "-1", so after any message toast the negative check
				// below stops further handling.
				String result =  response.isNull("result") ? "-1" : response.getString("result");
				int nResult = Tools.convertStringToInt(result);
				String message = response.isNull("message") ? "" : response.getString("message");
				if (!TextUtils.isEmpty(message)) {
					showToast(message, Toast.LENGTH_LONG);		
				}
				if (nResult < 0) {
					return;
				}
				
					// A missing isStock becomes empty and matches neither branch, which leaves the
					// user on this screen; "0" opens the bank-card step and "1" opens
					// InformationVerify.
					String isStockStr = response.isNull("isStock") ? "" : response.getString("isStock");
					
					if(isStockStr.equals("0")){
						Intent intent = new Intent(new Intent(IdentityActivity.this,MeBankAddStep1Activity.class));
						intent.putExtra("idcard_no", passwordEdt.getText().toString().replace(" ", ""));
						intent.putExtra("name", nameEdt.getText().toString());
						// The integer flag 4 goes with the text flag2, which copies this screen's
						// flag only when it is reg or MeMain.
						intent.putExtra("flag", 4);
						if (flag.equals("reg")) {
							intent.putExtra("flag2", "reg");
						}else if (flag.equals("MeMain")) {
							intent.putExtra("flag2", "MeMain");
						}
						startActivity(intent);
					}else if(isStockStr.equals("1")){
						
						String phone = response.isNull("loanMobile") ? "" : response.getString("loanMobile");
						String buzType = response.isNull("buzType") ? "" : response.getString("buzType");
						String buzName = response.isNull("buzName") ? "" : response.getString("buzName");
						String loanAmt = response.isNull("loanAmt") ? "" : response.getString("loanAmt");
						String repayDate = response.isNull("dealTime") ? "" : response.getString("dealTime");
						
						Intent intent = new Intent(new Intent(IdentityActivity.this,InformationVerify.class));
						intent.putExtra("name", nameEdt.getText().toString());
						// Unlike the bank-card branch, this passes the ID number as typed, spaces
						// included.
						intent.putExtra("idcard_no", passwordEdt.getText().toString());
						startActivity(intent);
					}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			closeLoadingDialog();
			String msg = VolleyErrorHelper.getMessage(volleyError);
			// Looks up a friendlier text for the Volley message in the HttpState map and falls
			// back to the raw message when none is found.
			String errorStr = HttpState.getHttpStateMap().get(msg);
			showToast(TextUtils.isEmpty(errorStr) ? msg : errorStr, Toast.LENGTH_LONG);
			submitBtn.setEnabled(true);
			
		}

	};
	
	private void registerBroadcastReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction( MyBroadcast.textChange );			
		registerReceiver(myBR, filter);
	}
	
	private void unRegisterBroadcastReciver() {
		// Exceptions are swallowed, so a receiver that is already unregistered does not crash
		// onDestroy.
		try{
			unregisterReceiver(myBR);
		}catch(Exception e){
			
		}
	}
	
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MyBroadcast.textChange) ) {
				// Both fields only need some text and are not trimmed, so a single space counts as
				// filled.
				if (!TextUtils.isEmpty(nameEdt.getText().toString()) && !TextUtils.isEmpty(passwordEdt.getText().toString())) {
					submitBtn.setEnabled(true);
				}else {
					submitBtn.setEnabled(false);
				}
			}
		}
	};

}
