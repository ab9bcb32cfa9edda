/*
 * Password login for the mobile number passed in the "mobileNum" extra. login checks the password,
 * clears cached message files and preferences when the number differs from the stored one,
 * disables submit and calls LoginService.getLogin. The result comes back through the LoginView
 * callbacks, which re-enable submit. On success the screen goes to DeviceJudgeActivity when the
 * stored account is a different number, otherwise to GesturePassCreateActivity, and then finishes.
 * The back key goes through exit, which opens GesturePassUnlockActivity if the user is already
 * logged in.
 */
package com.norvitor.customerapp.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitor.customerapp.MyApplication;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.account.bean.User;
import com.norvitor.customerapp.service.LoginService;
import com.norvitor.customerapp.service.LoginView;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyEditText;
import com.mitatix.utils.tools.AndroidTools;

import java.io.File;

public class LoginActivity extends BaseActivity implements LoginView {
	
	private final static String TAG = "LoginActivity";
	/**
	 * Banner that onResume shows or hides from the current network state.
	 */
	LinearLayout noNet;
	private Button leftBtn;
	private TextView titleTv;
	private MyEditText psdEdt;
	private Button submitBtn;
	private TextView forgetPassTv;
	private ImageView looKPsw;
	private Boolean isChecked = false;
	/**
	 * Used as the login name and forwarded to ForgetPasswordActivity under the "mobile" key.
	 */
	private String mobile;
	private LoginService loginService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.account_login);
		super.onCreate(savedInstanceState);

		this.initView();
		loginService = new LoginService(this, this);
		
		mobile = getIntent().getStringExtra("mobileNum");

	}
	private void initView(){
		noNet = (LinearLayout) this.findViewById(R.id.noNet);
		psdEdt = (MyEditText) findViewById(R.id.passwordEdt);
		submitBtn = (Button) findViewById(R.id.submitBtn);

		leftBtn = (Button) findViewById(R.id.leftBtn);
		forgetPassTv = (TextView) findViewById(R.id.forgetPassTv);
		looKPsw = (ImageView) findViewById(R.id.looKPsw);

		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("登录");

		looKPsw.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		forgetPassTv.setOnClickListener(this);

		this.registerBroadcastReciver();
	}

	public void onClick(View view) {

		if (!super.filterClick(view)) {
			return;
		}

		// leftBtn only finishes; unlike the back key, it skips the gesture-unlock check in exit.
		if (view.getId() == R.id.leftBtn) {
			finish();
		} else if (view.getId() == R.id.submitBtn) {
			this.login();

		} else if (view.getId() == R.id.forgetPassTv) {
			Intent intent = new Intent(this, ForgetPasswordActivity.class);
			intent.putExtra("mobile", mobile);
			startActivity(intent);
		} else if (view.getId() == R.id.looKPsw) {
			if (!isChecked) {
				// 显示为普通明文
				psdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				looKPsw.setImageResource(R.drawable.show);
				isChecked = true;
			} else {
				// 显示为密文
				psdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				looKPsw.setImageResource(R.drawable.hid);
				isChecked = false;
			}
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		String password = psdEdt.getText().toString();

		if (TextUtils.isEmpty(password)) {
			this.showToast("请输入密码", 3);
			return;
		}
		// Compares against prefs.getMobile, so an earlier login with another number triggers the
		// cleanup below.
		if (!prefs.getMobile().equals(mobile)) {
			File path = null;
			// getFileStreamPath builds the path in app storage, and deleteFile takes back just the
			// name.
			path = this.getFileStreamPath("norvitor_notifacation.txt");
			this.deleteFile(path.getName());
			File path2 = this.getFileStreamPath("norvitor_noti_acti.txt");
			this.deleteFile(path2.getName());
			
			// 换号登录时清除消息缓存
			this.getSharedPreferences("activity_msg_cache",
					Context.MODE_PRIVATE).edit().clear().commit();
		}

		// Submit stays disabled against repeat requests until showError or onSuccess turns it back
		// on.
		submitBtn.setEnabled(false);

		
		this.showLoadingDialog();
		loginService.getLogin(mobile, password);

	}

	/**
	 * 返回时若已登录则进入手势解锁
	 */
	private void exit() {
		// The unlock screen opens only when a session is recorded; the login screen finishes
		// either way.
		if (prefs.getIsLogin()) {
			this.startActivity(new Intent(this, GesturePassUnlockActivity.class));
		}
		this.finish();
	}
	/** 注册输入变化广播 */
	private void registerBroadcastReciver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(MyBroadcast.textChange);
		registerReceiver(myBR, myIntentFilter);
	}

	/**
	 * 取消注册广播
	 */
	private void unRegisterBroadcastReciver() {
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {

		}
	}

	// 事件分发
	public boolean dispatchKeyEvent(KeyEvent event) {	 

		// Only the first back key-down is handled here; repeats and all other events go to the
		// default dispatch.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
				&&event.getAction() == KeyEvent.ACTION_DOWN   
				&&event.getRepeatCount() == 0)    
		{   
			exit();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}


	}

	/**
	 * 根据网络状态显示无网络提示
	 */
	protected void onResume() {
		// The check runs on every resume, so the banner follows network changes made while the app
		// was away.
		if (!AndroidTools.isNetworkConnected(this)) {
			noNet.setVisibility(View.VISIBLE);
		} else {
			noNet.setVisibility(View.GONE);
		}
		super.onResume();
	}


	protected void onPause() {
		// Records when this screen was left, in MyApplication.lastTime.
		MyApplication.lastTime = System.currentTimeMillis();
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		unRegisterBroadcastReciver();

	}

	BroadcastReceiver myBR = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(MyBroadcast.textChange)) {
				// Submit is enabled only while the password field holds text.
				if (TextUtils.isEmpty(psdEdt.getText().toString())) {
					submitBtn.setEnabled(false);
				} else {
					submitBtn.setEnabled(true);
				}
			} 

		}
	};



	@Override
	public void showError(String error) {
		
		this.closeLoadingDialog();
		// No message is shown here; the dialog closes and submit becomes usable for another try.
		submitBtn.setEnabled(true);
	
		
	}
	@Override
	public void onSuccess(User user) {
		this.closeLoadingDialog();
		submitBtn.setEnabled(true);
		// This check uses prefs.getAccount, not the getMobile value that login compares against.
		if (!prefs.getAccount().equals(mobile)) {
			Intent intent = new Intent(this, DeviceJudgeActivity.class);
			// Passes the masked number, the username and a back_flag of "000" to the device check
			// screen.
			intent.putExtra("mskMobile", user.getMask_mobile());
			intent.putExtra("mobile", user.getUsername());
			intent.putExtra("back_flag", "000");
			startActivity(intent);
		} else {
			this.showToast("登录成功", 1);
			// The gesture setting is reset before opening gesture creation with the flag "Login".
			prefs.setIsOpenGesture(false);
			final Intent i3 = new Intent(LoginActivity.this,
					GesturePassCreateActivity.class);
			i3.putExtra("flag", "Login");
			startActivity(i3);
		}
		// Both branches finish, so a successful login never returns to this screen.
		finish();

	}
	@Override
	public void onLoadingSuccess(String msg) {
		
		this.closeLoadingDialog();
		
	}
}
