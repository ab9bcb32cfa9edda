/*
 * Resets the login password for the mobile number passed in the "mobile" extra: the user asks for
 * an SMS or voice verification code through VerifyService, then sends mobile, new password and
 * code with net.PasswordReset. VerifyService answers through the VerifyView callbacks.
 * onVerifySuccess stores the cooldown seconds in count and posts lockGetVifiryCodeBtn, which
 * disables the code button and counts down. A text-change broadcast receiver is registered in
 * onCreate and removed in onDestroy; it enables submit only while both code and password hold
 * text. The reset reply arrives on sListener or eListener, which close the loading dialog and then
 * either finish the screen or show an error.
 */
package com.norvitor.customerapp.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.service.VerifyService;
import com.norvitor.customerapp.service.VerifyView;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyAlertDialog2;
import com.mitatix.utils.diy.MyEditText;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.RegExpValidatorUtils;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class ForgetPasswordActivity extends BaseActivity implements VerifyView {
	private static final String TAG = ForgetPasswordActivity.class.getSimpleName();
	private Button leftBtn;
	private TextView titleTv;
	private TextView mobileTv;
	private MyEditText codeEdt;
	private Button codeBtn;
	private MyEditText passwordEdt;
	private ImageView lookPsw;
	/**
	 * Holds whether the password is shown in plain text; each eye-icon click flips it and swaps
	 * the icon to match.
	 */
	private Boolean isChecked = false;
	private Button submitBtn;
	private TextView getVoidText;
	private String mobile2;
	/**
	 * Cooldown length in seconds as text, set by onVerifySuccess and read by lockGetVifiryCodeBtn
	 * when it builds the timer.
	 */
	private String count = "";
	private VerifyService verifyService;
	/**
	 * Chooses SMS (true) or voice (false); each click handler sets it just before getVerifyCode,
	 * which reads the field instead of taking a parameter.
	 */
	private boolean isVerify = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// the views inflated.
		setContentView(R.layout.account_forget_password);
		super.onCreate(savedInstanceState);

		leftBtn = (Button) findViewById(R.id.leftBtn);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("重置登录密码");
		mobileTv = (TextView) this.findViewById(R.id.mobileTv);
		// Every later request reads the number back from mobileTv, so a missing extra leaves it
		// empty and the empty check stops every request.
		mobileTv.setText(getIntent().getStringExtra("mobile"));
		codeEdt = (MyEditText) findViewById(R.id.codeEdt);
		codeBtn = (Button) findViewById(R.id.codeBtn);
		passwordEdt = (MyEditText) findViewById(R.id.passwordEdt);
		lookPsw = (ImageView) findViewById(R.id.looKPsw);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		getVoidText = (TextView) findViewById(R.id.getVoid_text);
		leftBtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		lookPsw.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		getVoidText.setOnClickListener(this);

		registerBroadcastReciver();
		verifyService = new VerifyService(this, this);
	}

	@Override
	public void onClick(View view) {

		// Clicks that the base class's filterClick rejects are dropped before any handling.
		if (!super.filterClick(view)) {
			return;
		}

		if (view.getId() == R.id.leftBtn) {
			finish();
		} else if (view.getId() == R.id.codeBtn) {
			isVerify = true;
			getVerifyCode();
		} else if (view.getId() == R.id.looKPsw) {
			if (!isChecked) {
				// 显示为普通明文
				passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				lookPsw.setImageResource(R.drawable.show);
				isChecked = true;
			} else {
				// 显示为密文
				passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				lookPsw.setImageResource(R.drawable.hid);
				isChecked = false;
			}
		} else if (view.getId() == R.id.submitBtn) {
			reSetLoginPsd();
		}else if(view.getId() == R.id.getVoid_text){
			isVerify = false;
			getVerifyCode();
		}
	}

	/**
	 * 获取验证码
	 */
	private void  getVerifyCode(){
		String mobile = mobileTv.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			this.showToast("请输入默认手机号", 3);
			return;
		}

		if (!RegExpValidatorUtils.IsMobile(mobile)) {
			this.showToast("请输入正确格式的手机号", 3);
			return;
		}
		// Only showError and onLoadingSuccess close this dialog; onVerifySuccess does not.
		this.showLoadingDialog();
		if(isVerify){
			verifyService.getVerify(mobile, "SMS_CZDLMM");
		}else{
			verifyService.getVoiceVerify(mobileTv.getText().toString(),"SMS_CZDLMM","");
		}
	}
	
	/**
	 * Shows a notice that the voice code was sent, with one confirm button that only dismisses it.
	 */
	public void showDialogs(){
        MyAlertDialog2.Builder builder = new MyAlertDialog2.Builder(this,false,false);
        builder.setMessage("语音验证码已发送，请注意接听");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

	/**
	 * 重设登录密码
	 */
	private void reSetLoginPsd() {
		// Code and password are not trimmed, so spaces count toward the length check.
		String authCode = codeEdt.getText().toString();
		String password = passwordEdt.getText().toString();
		String mobile = mobileTv.getText().toString().trim();

		if (TextUtils.isEmpty(mobile)) {
			this.showToast("请输入默认手机号", 3);
			return;
		}

		if (!RegExpValidatorUtils.IsMobile(mobile)) {
			this.showToast("请输入正确格式的手机号", 3);
			return;
		}
		if (TextUtils.isEmpty(authCode)) {
			this.showToast("请输入验证码", 3);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			this.showToast("请输入登录密码", 3);
			return;
		} else if (password.length() < 6) {
			this.showToast("请输入6-16位密码", 3);
			return;
		}

		this.showLoadingDialog();
		// The reply arrives on sListener on success or eListener on a network or HTTP error.
		net.PasswordReset(mobile, password, authCode, sListener, eListener);
	}

	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(MyBroadcast.textChange);
		registerReceiver(myBR, iFilter);
	}

	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// unregisterReceiver throws when the receiver is not registered; the catch keeps onDestroy
		// from failing.
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {

		}
	}

	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				// A missing "result" becomes -1 and counts as failure; for example {"message":"x"}
				// shows "x", and {"result":"0"} succeeds.
				int result = Tools.convertStringToInt((response.isNull("result") ? "-1" : response
						.getString("result")));
				String message = (response.isNull("message") ? "" : response.getString("message"));
				if (result < 0) {
					showToast((message.equals("") ? "系统错误" : message), 3);
					return;
				}

				// Any server message is shown first, followed by the fixed success toast.
				if (!TextUtils.isEmpty(message)) {
					showToast(message, 1);
				}
				showToast("重置密码成功", 1);
				finish();
			} catch (Exception e) {
				// The loading dialog is already closed, so a parse failure only logs the error and
				// leaves the screen open.
				e.printStackTrace();
			}

		}
	};

	Response.ErrorListener eListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			String state = VolleyErrorHelper.getMessage(error);
			// The mapped error text is logged and shown.
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
			showToast(errorMsg, 3);
		}
	};
	BroadcastReceiver myBR = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored; only text changes re-check the two fields.
			if (intent.getAction().equals(MyBroadcast.textChange)) {
				if (TextUtils.isEmpty(codeEdt.getText().toString())
						|| TextUtils.isEmpty(passwordEdt.getText().toString())) {
					submitBtn.setEnabled(false);
				} else {
					submitBtn.setEnabled(true);
				}
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unRegisterBroadcastReciver();
		// Cancelling the timer stops onTick and onFinish from touching codeBtn after the screen is
		// gone.
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
			mCountdownTimer = null;
		}
	}
	CountDownTimer mCountdownTimer = null;

	Runnable lockGetVifiryCodeBtn = new Runnable() {

		@Override
		public void run() {
			codeBtn.setEnabled(false);
			// Total time is count seconds in milliseconds with a tick each second; for example,
			// count "60" gives 60000 ms and a label that falls toward 0s once per second.
			mCountdownTimer = new CountDownTimer(1000 * Tools.convertStringToLong(count), 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					codeBtn.setText("(" + millisUntilFinished / 1000 + "s)后重发");
				}

				@Override
				public void onFinish() {
					// When the time runs out, the button can be pressed again for a new code.
					codeBtn.setEnabled(true);
					codeBtn.setText("获取验证码");
				}
			}.start();

		}
	};

	@Override
	public void onVerifySuccess(String counts) {
		this.count = counts;
		// The lock goes through handler, so the button and timer work runs as a posted task, not
		// inside the service callback.
		this.handler.post(lockGetVifiryCodeBtn);
		
	}

	@Override
	public void showError(String msg) {
		this.closeLoadingDialog();
		showToast(msg, 3);
	}

	@Override
	public void onLoadingSuccess() {
		this.closeLoadingDialog();
		
	}

}
