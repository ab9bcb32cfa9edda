/*
 * Lets a logged-in user reset the trade password, using the mobile number saved in preferences and
 * a code sent by SMS or voice call. Code requests go through VerifyService. When it reports
 * success, a countdown locks the code button for the wait time the server returned. The submit
 * path checks the inputs and sends the reset request with the shown number. The reply goes to
 * sListener or eListener, and sListener broadcasts the change and closes the screen on success. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, enables the submit button
 * only while both the code and the password fields hold text.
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
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

/**
 * 重置交易密码
 */
public class ReSetTradePswActivity extends BaseActivity implements VerifyView {

	private static final String TAG = ReSetTradePswActivity.class.getSimpleName();
	private Button leftBtn, codeBtn;
	private TextView mobileTv, getVoid_text;
	private MyEditText codeEdt, passwordEdt;
	private ImageView lookPsw;
	private String mobile;
	private Button submitBtn;
	/**
	 * True while the password field shows plain text. Each tap on the eye icon flips it together
	 * with the transformation method and the icon.
	 */
	private Boolean isChecked = false;
	private TextView titleTv;
	private VerifyService verifyService;
	/**
	 * Lock time in seconds, kept as a string. It starts at "90", is replaced by the wait time
	 * passed to onVerifySuccess, and is parsed each time the countdown starts.
	 */
	private String count="90";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base class's onCreate runs, so the views already exist when
		// it executes.
		setContentView(R.layout.account_re_set_trade_psw);
		super.onCreate(savedInstanceState);
		// The receiver registered here must be removed in onDestroy, which is done by
		// unRegisterBroadcastReciver.
		registerBroadcastReciver();
		initView();
		verifyService = new VerifyService(this, this);
	}

	private void initView() {
		TextView title = (TextView) this.findViewById(R.id.titleTv);
		title.setText("重置交易密码");
		leftBtn = (Button) findViewById(R.id.leftBtn);
		titleTv = (TextView) findViewById(R.id.titleTv);
		mobileTv = (TextView) findViewById(R.id.mobileTv);
		mobileTv.setText(prefs.getMobile());
		codeEdt = (MyEditText) findViewById(R.id.codeEdt);
		codeBtn = (Button) findViewById(R.id.codeBtn);
		passwordEdt = (MyEditText) findViewById(R.id.passwordEdt);
		lookPsw = (ImageView) findViewById(R.id.looKPsw);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		getVoid_text = (TextView) findViewById(R.id.getVoid_text);

		leftBtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		lookPsw.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		getVoid_text.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.codeBtn) {
			// Both the SMS-code path and the submit path stop here with a toast when there is no
			// network, so no loading dialog is opened.
			if (!AndroidTools.isNetworkConnected(ReSetTradePswActivity.this)) {
				showToast("请连接网络", 3);
				return;
			}
			getVerifyCode();
		} else if (v.getId() == R.id.looKPsw) {
			if (!isChecked) {
				passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				lookPsw.setImageResource(R.drawable.show);
				isChecked = true;
			} else {
				passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				lookPsw.setImageResource(R.drawable.hid);
				isChecked = false;
			}
		} else if (v.getId() == R.id.submitBtn) {
			if (!AndroidTools.isNetworkConnected(ReSetTradePswActivity.this)) {
				showToast("请连接网络", 3);
				return;
			}
			reSetTradePsd();
		} else if (v.getId() == R.id.getVoid_text) {
			// The voice-code path checks that a number is present rather than checking the
			// network.
			if(TextUtils.isEmpty(mobileTv.getText().toString())){
				showToast("请输入手机号码", 3);
				return;
			}
			getVoVerifyCode();
		}
	}

	/**
	 * 重置交易密码
	 * 
	 */
	private void reSetTradePsd() {
		String verifyCode = codeEdt.getText().toString();
		String password = passwordEdt.getText().toString();
		if (TextUtils.isEmpty(verifyCode)) {
			showToast("请输入验证码", 3);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showToast("请输入交易密码", 3);
			return;
		}
		// Only the length is checked, so any entry of 6 or more characters passes. For example, a
		// 5-character entry stops here with a toast and nothing is sent.
		if (password.length() < 6) {
			showToast("请输入6位数字交易密码", 3);
			return;
		}

		this.showLoadingDialog();
		// The request uses the number shown in mobileTv, not the unused mobile field. Both
		// listeners close the loading dialog opened just above.
		net.BuyPasswordReset(mobileTv.getText().toString(), password,verifyCode, sListener, eListener);
	}

	private void getVerifyCode() {
		this.showLoadingDialog();
		// The loading dialog opened here is closed by onLoadingSuccess or showError. On success,
		// onVerifySuccess starts the button lock.
		verifyService.getVerify(mobileTv.getText().toString(), "SMS_CZJYMM");
	}
	
	private void getVoVerifyCode(){
		this.showLoadingDialog();
		verifyService.getVoiceVerify(mobileTv.getText().toString(), "SMS_CZJYMM","");
	}
	
	// 语音验证码已发送提示
	public void showDialogs(){
		// Shows a one-button notice whose button only dismisses the dialog.
		MyAlertDialog2.Builder builder = new MyAlertDialog2.Builder(this,
				false, false);
		builder.setMessage("语音验证码已发送，请注意接听");
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 重置交易密码返回
	Response.Listener<JSONObject>	sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ReSetTradePswActivity.this.closeLoadingDialog();
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				// A missing "result" is read as "-1" and lands in the error branch. For example,
				// "0" counts as success and "-2" as failure.
				int result = Tools.convertStringToInt(response.isNull("result") ? "-1" : response.getString("result"));
				String message = response.isNull("message") ? "" : response.getString("message");

				if (result < 0) {// 有错，在返回码中包含了
					// An empty server message falls back to a generic error text.
					showToast(message.equals("") ? "系统错误" : message, 3);
				} else {
					if (!TextUtils.isEmpty(message)) {
						showToast(message, 1);
					}
					showToast("重置交易密码成功", 1);
					// Other screens are told through this broadcast that the trade password
					// changed, before this screen closes.
					MyBroadcast.MeModifyTradePwdChange(ReSetTradePswActivity.this);
					ReSetTradePswActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ReSetTradePswActivity.this.closeLoadingDialog();
			String state = VolleyErrorHelper.getMessage(error);
			// The Volley error text is used as a key into HttpState's map. With no entry, errorMsg
			// is null and the generic error text is shown.
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
			showToast(TextUtils.isEmpty(errorMsg) ? "系统错误" : errorMsg, 3);
		}
	};

	@Override
	protected void onDestroy() {
		// The dialog is closed and the timer cancelled so that neither keeps acting on this
		// activity after it is destroyed.
		this.closeLoadingDialog();
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
		}
		unRegisterBroadcastReciver();
		super.onDestroy();
	}

	@Override
	public void showError(String msg) {
		this.closeLoadingDialog();
		showToast(msg, 3);
	}

	CountDownTimer mCountdownTimer = null;
	Runnable lockGetVifiryCodeBtn = new Runnable() {
		@Override
		public void run() {
			codeBtn.setEnabled(false);
			// The lock time becomes milliseconds with a one-second tick. For example, "60" gives
			// 60000 ms, and a tick at 59400 ms left shows "(59s)后重发" because of integer division.
			// onFinish enables the button again.
			mCountdownTimer = new CountDownTimer(Tools.convertStringToLong(count) * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					codeBtn.setText("(" + millisUntilFinished / 1000 + "s)后重发");
				}
				@Override
				public void onFinish() {
					codeBtn.setEnabled(true);
					codeBtn.setText("获取验证码");
				}
			};
			mCountdownTimer.start();

		}
	};

	@Override
	public void onVerifySuccess(String waitTime) {
		// The countdown starts only after the server confirms the code was sent, and it uses the
		// wait time the server returned.
		count=waitTime;
		handler.post(lockGetVifiryCodeBtn);

	}

	public void onLoadingSuccess() {
		this.closeLoadingDialog();
	}
	
	 BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Submit is enabled only while both the code field and the password field are
			// non-empty. It is recomputed on every textChange broadcast.
			if (intent.getAction().equals(MyBroadcast.textChange)) {

				if (!TextUtils.isEmpty(codeEdt.getText().toString())
						&& !TextUtils.isEmpty(passwordEdt.getText().toString())) {
					submitBtn.setEnabled(true);
				} else {
					submitBtn.setEnabled(false);
				}
			}
		}
	};
	
	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyBroadcast.textChange);
		this.registerReceiver(myBR, filter);
	}

	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// unregisterReceiver throws if the receiver is not registered, and that exception is
		// ignored here so onDestroy always reaches super.onDestroy.
		try {
			this.unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}
}
