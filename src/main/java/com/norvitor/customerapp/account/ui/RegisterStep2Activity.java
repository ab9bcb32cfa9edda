/*
 * Runs the second registration step for a mobile number passed in the intent. The user gets an SMS
 * or voice code, sets a login password and accepts the agreement. On creation it loads the
 * agreement page address through StaticResourceService and sets up the login and verify services.
 * Submitting sends net.Reg with the number, password and code. A successful reply saves the number
 * as the account and logs in through LoginService. When login succeeds, onSuccess(User) opens
 * gesture-password creation with flag "reg". A broadcast receiver enables submit only while the
 * code field, the password field and the agreement checkbox are all filled or ticked. The checkbox
 * sends that broadcast itself on each click.
 */
package com.norvitor.customerapp.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.account.bean.User;
import com.norvitor.customerapp.service.LoginService;
import com.norvitor.customerapp.service.LoginView;
import com.norvitor.customerapp.service.StaticResourceService;
import com.norvitor.customerapp.service.StaticResourceView;
import com.norvitor.customerapp.service.VerifyService;
import com.norvitor.customerapp.service.VerifyView;
import com.norvitor.customerapp.webview.MeRegisterWebViewActivity;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyEditText;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

/*设置登入密码*/
public class RegisterStep2Activity extends BaseActivity implements StaticResourceView,LoginView,VerifyView {

	private static final String TAG = RegisterStep2Activity.class.getSimpleName();
	private Button leftBtn,codeBtn;
	private TextView mobileTv,netWorkAgreementTv;
	private MyEditText codeEdt;
	private EditText passwordEdt;
	private ImageView lookPsw;
	private String mobile;
	private Button submitBun;
	private Boolean isChecked = false;
	CheckBox cb;
	private TextView getYuYinTv;
	/**
	 * The agreement page address filled in by onSuccess(String). Until that reply arrives, the
	 * agreement link passes the initial empty value.
	 */
	private String resource_url="";
	private String refresh="Y";
	/**
	 * Lock time in seconds as a string, parsed when the countdown runs. It starts at "90" and is
	 * overwritten by onVerifySuccess.
	 */
	private String count="90";
	
	private LoginService loginService=null;
	private StaticResourceService staticResourceService=null;
	private VerifyService verifyService=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class sees the inflated views.
		setContentView(R.layout.account_register_step2);
		super.onCreate(savedInstanceState);
		// The number from the intent is used for code requests and the Reg call. The login and the
		// saved account read mobileTv, which initView fills from this same value.
		mobile = this.getIntent().getStringExtra("mobileNum");
		initView();
		staticResourceService=new StaticResourceService(this, this);
		staticResourceService.getStaticResource("HH_REG_HTML_ZCXY");
		loginService = new LoginService(this, this);
		verifyService = new VerifyService(this, this);
		
	}


	
	private void initView() {
		leftBtn = (Button)this.findViewById(R.id.leftBtn);
		TextView title = (TextView)this.findViewById(R.id.titleTv);
		title.setText("注册");
		mobileTv = (TextView)findViewById(R.id.mobileTv);
		mobileTv.setVisibility(View.VISIBLE);
		mobileTv.setText(mobile);
		codeEdt=(MyEditText)findViewById(R.id.codeEdt);
		codeBtn=(Button)findViewById(R.id.codeBtn);
		passwordEdt=(EditText)findViewById(R.id.passwordEdt);
		lookPsw=(ImageView)findViewById(R.id.looKPsw);
		submitBun=(Button)findViewById(R.id.submitBtn);
		netWorkAgreementTv=(TextView) findViewById(R.id.netWorkAgreementTv);
		cb = (CheckBox) findViewById(R.id.checkBox);
		getYuYinTv=(TextView) findViewById(R.id.getYuYinTv);
		
		getYuYinTv.setOnClickListener(this);
		cb.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		lookPsw.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		submitBun.setOnClickListener(this);
		netWorkAgreementTv.setOnClickListener(this);
		// The receiver is registered here, inside initView. onDestroy is where it is removed.
		registerBroadcastReciver();
	}

	private void initText() {
		SpannableString textVerifyCode = new SpannableString("请输入验证码");
		SpannableString textPsw = new SpannableString("设置惠花登录密码（至少6位数字或字母）");
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
		textVerifyCode.setSpan(ass, 0, textVerifyCode.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		codeEdt.setHint(new SpannedString(textVerifyCode));
		passwordEdt.setHint(new SpannedString(textPsw));
        codeEdt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				codeEdt.setTextSize(18);
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
        
        passwordEdt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				passwordEdt.setTextSize(18);
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
 	}
	
	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.looKPsw) {
			if (!isChecked) {
				passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				lookPsw.setImageResource(R.drawable.show);
				isChecked = true;
			} else {
				passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				lookPsw.setImageResource(R.drawable.hid);
				isChecked = false;
			}
		} else if(v.getId() == R.id.codeBtn) {
			if (!AndroidTools.isNetworkConnected(RegisterStep2Activity.this)) {
				this.showToast("请连接网络", 3);
				return;
			}
			getVerifyCode();
		} else if(v.getId() == R.id.submitBtn) {
			if (!AndroidTools.isNetworkConnected(RegisterStep2Activity.this)) {
				this.showToast("请连接网络", 3);
				return;
			}
			register();
		} else if(v.getId() == R.id.checkBox) {
			// Ticking or unticking the agreement box sends the textChange broadcast, so myBR
			// re-evaluates whether submit is allowed.
			MyBroadcast.sendTextChangeBroadcast(RegisterStep2Activity.this);
		} else if(v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId()==R.id.netWorkAgreementTv) {
			// The agreement page opens in a web view with the address loaded at creation and a
			// fixed title.
			Intent intent=new Intent(RegisterStep2Activity.this, MeRegisterWebViewActivity.class);
			intent.putExtra("url", resource_url);
			intent.putExtra("title", "注册协议");
			startActivity(intent);
		} else if (v.getId()==R.id.getYuYinTv) {
			// Unlike the SMS path, the voice request skips the network check and opens no loading
			// dialog.
			verifyService.getVoiceVerify(mobile, "SMS_REG","");
		}
	}

	private void getVerifyCode() {
		// The lock is posted before the number check and before the request. The timer therefore
		// reads count as it stands when the post runs, which on a first request is the initial
		// "90". A wait time stored later by onVerifySuccess applies to the next lock.
		handler.post(lockGetVifiryCodeBtn);
		if(TextUtils.isEmpty(mobile)){
			showToast("手机号不能为空", 3);
			return;
		}
		this.showLoadingDialog();
		verifyService.getVerify(mobile, "SMS_REG");
	}
	
	/**
	 * 注册
	 * 
	 */
	private void register() {
		String validateCode = codeEdt.getText().toString();
		String passWord = passwordEdt.getText().toString();
		// The password is checked before the code, and only its length is tested. For example,
		// "abc12" (5 characters) stops here with the "密码至少输入6位" toast.
		if(TextUtils.isEmpty(passWord)) {
			showToast("请输入密码", 3);
			return;
		}
		if(passWord.length()<6) {
			showToast("密码至少输入6位", 3);
			return;
		}
		if(TextUtils.isEmpty(validateCode)) {
			showToast("请输入验证码", 3);
			return;
		}
		
		// Submit stays disabled while the request is in flight. sRegisterListener or eListener
		// enables it again, which blocks a second Reg call in the meantime.
		submitBun.setEnabled(false);
		this.showLoadingDialog();
		net.Reg(mobile, passWord,validateCode, sRegisterListener, eListener);
	}

	Response.Listener<JSONObject> sListener2 = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			RegisterStep2Activity.this.closeLoadingDialog();
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				int result = Tools.convertStringToInt(response.isNull("result") ? "":response.getString("result"));
				String message = response.isNull("message") ? "" : response.getString("message");
				if (!TextUtils.isEmpty(message)) {
					showToast(message, 3);
				}
				if (result < 0) {// 有错，在返回码中包含了
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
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
			// For example, count "90" runs 90000 ms in 1000 ms steps. The label shows whole
			// seconds left, rounded down by integer division. When the timer finishes, the button
			// is enabled again with its original text.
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
	public void onVerifySuccess(String msg) {
		// Only the wait time is stored here. The countdown itself was already started from
		// getVerifyCode.
		refresh="N";
		count=msg;
		
	}
	
	// 注册返回
	Response.Listener<JSONObject> sRegisterListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			RegisterStep2Activity.this.closeLoadingDialog();
			submitBun.setEnabled(true);
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				// A missing "result" becomes "-1" and is treated as failure. On failure only a
				// non-empty server message is shown.
				int result = Tools.convertStringToInt(response.isNull("result") ? "-1" : response.getString("result"));
				String message = response.isNull("message") ? "" : response.getString("message");

				if (result < 0) {// 有错，在返回码中包含了
					if (!TextUtils.isEmpty(message)) {
						showToast(message, 3);
					}
				} else {
					// On success the new account is logged in with the same number and password. The
					// registration code has checked this number on this device.
					prefs.setAccount(mobileTv.getText().toString());
					login();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	
	public void onLoadingSuccess() {
		this.closeLoadingDialog();
	}

	//登录
	private void login() {
		// Login reads the password still in the field, so it is the same text that was just
		// registered. LoginService reports back through onSuccess(User) or showError.
		loginService.getLogin(mobileTv.getText().toString(), passwordEdt.getText().toString());
	}
	
	@Override
	public void onSuccess(User user) {
		this.closeLoadingDialog();
		// Once logged in, the flow moves on to gesture-password setup with flag "reg". This
		// activity is not finished here.
		Intent intent = new Intent(RegisterStep2Activity.this, GesturePassCreateActivity.class);
		intent.putExtra("flag", "reg");
		startActivity(intent);
	}
	
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			RegisterStep2Activity.this.closeLoadingDialog();
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
			// Submit is enabled again after a network error. Unlike the reset screen, no toast
			// appears when HttpState has no text for the error.
			submitBun.setEnabled(true);
			if (!TextUtils.isEmpty(errorMsg)) {
				showToast(errorMsg, 3);
			}
		}
	};

	
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MyBroadcast.textChange)) {

				// All three conditions must hold for submit to be enabled: a code is entered, a
				// password is entered, and the agreement box is ticked.
				if (!TextUtils.isEmpty(codeEdt.getText().toString())
						&& !TextUtils.isEmpty(passwordEdt.getText().toString())
						&&cb.isChecked()
						) {
					submitBun.setEnabled(true);
				} else {
					submitBun.setEnabled(false);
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
		try {
			// unregisterReceiver throws when the receiver is not registered. The exception is
			// swallowed so the rest of onDestroy still runs.
			this.unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		unRegisterBroadcastReciver();
		// Removes a lock post still pending and cancels a timer that has already started.
		handler.removeCallbacks(lockGetVifiryCodeBtn);
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
		}
		super.onDestroy();
	}



	@Override
	public void onSuccess(String resourceUrlPrefix) {
		this.closeLoadingDialog();
		resource_url=resourceUrlPrefix;
	}

	@Override
	public void onLoadingSuccess(String msg) {
		this.closeLoadingDialog();
	}



	
	
}
