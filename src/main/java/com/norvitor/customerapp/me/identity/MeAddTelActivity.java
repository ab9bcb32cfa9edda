/*
 * Lets the user add a contact phone number that is checked by an SMS code. The code button
 * validates the typed number and asks VerifyService for a code. The service reports back through
 * the VerifyView callbacks, and onVerifySuccess posts a runnable that disables the button and runs
 * a countdown for the number of seconds the service gave. The confirm button sends the number and
 * code through net, and sListener returns RESULT_OK and closes the screen once the server accepts
 * them.
 */
package com.norvitor.customerapp.me.identity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.service.VerifyService;
import com.norvitor.customerapp.service.VerifyView;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.MyEditText;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.RegExpValidatorUtils;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class MeAddTelActivity extends BaseActivity implements VerifyView{


	private static final String TAG = "MeAddTelActivity";
	Button leftBtn,codeBtn,confirmBtn;
	MyEditText codeEdt,telEdt;
	private VerifyService verifyService;
	/**
	 * count holds the countdown length in seconds as a string, and onVerifySuccess overwrites it
	 * before posting the runnable that reads it.
	 */
	private String refresh = "Y",count = "90";
	//新增联系电话
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>(){
        // Volley delivers this callback on the main thread, so it can show toasts and finish the
        // activity directly.
        @Override
        public void onResponse(JSONObject result) {
        	closeLoadingDialog();
            if (result == null) return;
            try {
            int code = -1;
            String message = "";
            // A missing result field is read as the string "-1" and falls into the failure branch;
            // a failure with an empty message just leaves the screen open with no toast.
            code = Tools.convertStringToInt(result.isNull("result") ? "-1": result.getString("result"));
            message = result.isNull("message") ? "" : result.getString("message");
            if(code < 0){
            	if(!TextUtils.isEmpty(message)){
            		showToast(message, 3);
            	}
            	return;
            }
			// Only a non-negative result reaches here, and RESULT_OK tells the caller that the
			// number was added.
			setResult(RESULT_OK);
			finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        };
        /**
         * Network failures are only logged, with the status text mapped through HttpState, so the
         * user sees no message here.
         */
        Response.ErrorListener eListener = new Response.ErrorListener() {
    		
    		@Override
    		public void onErrorResponse(VolleyError volleyError) {
    			closeLoadingDialog();
    			String state = VolleyErrorHelper.getMessage(volleyError);
    			String errorMsg = HttpState.getHttpStateMap().get(state);
    			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
    		}
    	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_add_tel);
		super.onCreate(savedInstanceState);
		TextView textView = (TextView) findViewById(R.id.titleTv);
		textView.setText("新增联系电话");
		codeEdt = (MyEditText) findViewById(R.id.codeEdt);
		codeBtn = (Button) findViewById(R.id.codeBtn);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		telEdt = (MyEditText) findViewById(R.id.telEdt);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		
		// The activity is passed as the VerifyView, so the service's outcomes arrive in showError,
		// onVerifySuccess and onLoadingSuccess below.
		verifyService = new VerifyService(this, this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.leftBtn){
			finish();
		}else if(v.getId() == R.id.codeBtn){//获取验证码
			if (AndroidTools.isNetworkConnected(this)) {
				getVerifyCode();
			} else {
				showToast("请连接网络", 3);
			}
		}else if(v.getId() == R.id.confirmBtn){//确认
			String tel = telEdt.getText().toString();
			String verifyCode = codeEdt.getText().toString();
			 // The server's verdict on this number and code arrives in sListener, which closes the
			 // screen on success.
			 net.AddCustomerContact(tel, verifyCode, sListener, eListener);
		}
	}
	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		String phoneNumberStr = telEdt.getText().toString();
		if (TextUtils.isEmpty(phoneNumberStr)) {
			showToast("请输入手机号", 3);
			return;
		}
		// An empty number is rejected first and then one that fails the mobile pattern; only a
		// number that passes both opens the loading dialog and requests an SMS code.
		if(!RegExpValidatorUtils.IsMobile(phoneNumberStr)){
			showToast("请输入正确的手机号码", 3);
			return;
		}
		showLoadingDialog();
		verifyService.getVerify(phoneNumberStr, "SMS_AMOBILE");
	}
	@Override
	public void showError(String result) {
		closeLoadingDialog();
		showToast(result, 3);
	}
	@Override
	public void onVerifySuccess(String count) {
		// The count supplied by the service sets how long the code button stays locked.
		MeAddTelActivity.this.count = count;
		handler.post(lockGetVifiryCodeBtn);
	}
	@Override
	public void onLoadingSuccess() {
		closeLoadingDialog();
	}
	@Override
	protected void onDestroy() {
		// Removing the pending runnable and cancelling the timer stops a late lock or tick from
		// setting text on codeBtn after the screen is destroyed.
		handler.removeCallbacks(lockGetVifiryCodeBtn);
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
			mCountdownTimer = null;
		}
		super.onDestroy();
	}
	CountDownTimer mCountdownTimer = null;
	Runnable lockGetVifiryCodeBtn = new Runnable() {
		@Override
		public void run() {
			codeBtn.setEnabled(false);
			// A count of "60" gives a 60000 ms timer that ticks each second, and each tick shows
			// the remaining whole seconds; onFinish re-enables the button and restores its label.
			mCountdownTimer = new CountDownTimer(Tools.convertStringToLong(count) * 1000L, 1000) {
				public void onTick(long millisUntilFinished) {
					codeBtn.setText("(" + (millisUntilFinished / 1000) + "s)后重发");
				}
				public void onFinish() {
					codeBtn.setEnabled(true);
					codeBtn.setText("获取验证码");
				}
			}.start();
		}
	};
}
