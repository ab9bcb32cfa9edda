/*
 * Runs a two-step pattern entry. The first valid drawing is held in first, and the second must
 * equal it. A match saves the pattern and turns on the lock flags before goOn routes by flag. Both
 * success and back end in goOn, so the screen always finishes.
 */
package com.norvitor.customerapp.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.lockpattern.LockPatternView;
import com.norvitor.customerapp.MainActivity;
import com.norvitor.customerapp.MyApplication;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.identity.IdentityActivity;

import java.util.List;

/**
 * Draw the gesture twice to set it. Then by "flag": "Login" opens MainActivity, "reg" goes on
 * to the identity check, "SafeSet" just closes. Back goes on without a gesture.
 */
public class GesturePassCreateActivity extends BaseActivity implements LockPatternView.OnPatternListener {
	private TextView tipTv;
	private LockPatternView lockView;
	/**
	 * null while waiting for the first drawing.
	 */
	private List<LockPatternView.Cell> first;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.gesture_create);
		super.onCreate(savedInstanceState);
		flag = getIntent().getStringExtra("flag");
		((TextView) findViewById(R.id.titleTv)).setText("设置手势密码");
		tipTv = (TextView) findViewById(R.id.tipTv);
		lockView = (LockPatternView) findViewById(R.id.lockView);
		lockView.setOnPatternListener(this);
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// A short drawing is rejected without touching first, so at the confirm step only the
		// second drawing must be redone.
		if (pattern.size() < 4) {
			tipTv.setText("至少连接4个点，请重新绘制");
			lockView.setWrong();
		} else if (first == null) {
			first = pattern;
			tipTv.setText("请再次绘制手势密码");
			lockView.clearPattern();
		} else if (!first.equals(pattern)) {
			// A mismatch drops the first drawing, so entry starts over from step one.
			first = null;
			tipTv.setText("与上次绘制不一致，请重新绘制");
			lockView.setWrong();
		} else {
			MyApplication.getInstance().getLockPatternUtils().saveLockPattern(pattern);
			prefs.setGestureExist(true);
			prefs.setIsOpenGesture(true);
			// Records which phone number the pattern belongs to.
			prefs.setGesterMobile(prefs.getMobile());
			showToast("手势密码设置成功", 1);
			goOn();
		}
	}

	private void goOn() {
		if ("Login".equals(flag)) {
			startActivity(new Intent(this, MainActivity.class));
		} else if ("reg".equals(flag)) {
			Intent intent = new Intent(this, IdentityActivity.class);
			intent.putExtra("flag", "reg");
			startActivity(intent);
		}
		finish();
	}

	/** Back: go on with the gesture lock off. */
	@Override
	public void onBackPressed() {
		prefs.setIsOpenGesture(false);
		goOn();
	}
}
