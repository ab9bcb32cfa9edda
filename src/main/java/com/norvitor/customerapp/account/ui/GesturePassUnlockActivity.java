/*
 * Checks a drawn pattern against the saved one through the app's LockPatternUtils. On success it
 * opens the tab host and closes itself, while a miss only shows an error and waits for another
 * try.
 */
package com.norvitor.customerapp.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.lockpattern.LockPatternView;
import com.norvitor.customerapp.MainActivity;
import com.norvitor.customerapp.MyApplication;
import com.norvitor.customerapp.R;

import java.util.List;

/**
 * Gesture unlock. The right pattern opens MainActivity; 忘记手势密码 and 其他账号登录 log out and
 * open LoginRegisterActivity with flag "forgetpwd" / "otherAcount". Back leaves the app.
 */
public class GesturePassUnlockActivity extends BaseActivity implements LockPatternView.OnPatternListener {
	private TextView tipTv;
	private LockPatternView lockView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.gesture_unlock);
		super.onCreate(savedInstanceState);
		String m = prefs.getMobile();
		((TextView) findViewById(R.id.mobileTv)).setText(m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m);
		tipTv = (TextView) findViewById(R.id.tipTv);
		lockView = (LockPatternView) findViewById(R.id.lockView);
		lockView.setOnPatternListener(this);
		findViewById(R.id.forgetTv).setOnClickListener(this);
		findViewById(R.id.otherTv).setOnClickListener(this);
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		if (MyApplication.getInstance().getLockPatternUtils().checkPattern(pattern)) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			tipTv.setText("手势密码错误，请重新绘制");
			lockView.setWrong();
		}
	}

	@Override
	public void onClick(View v) {
		String flag;
		if (v.getId() == R.id.forgetTv) {
			flag = "forgetpwd";
			// Only this route deletes the saved pattern; the other-account route keeps it stored.
			MyApplication.getInstance().getLockPatternUtils().clearLock();
			prefs.setGestureExist(false);
		} else if (v.getId() == R.id.otherTv) {
			flag = "otherAcount";
		} else {
			// Clicks from any other view are ignored.
			return;
		}
		// Both routes clear the login keys and switch the lock off, so getIsLogin is false until
		// the next login.
		prefs.exitSys();
		prefs.setIsOpenGesture(false);
		Intent intent = new Intent(this, LoginRegisterActivity.class);
		intent.putExtra("flag", flag);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Calls exitActManager before finishing instead of returning to any screen underneath.
		MyApplication.myApp.exitActManager();
		finish();
	}
}
