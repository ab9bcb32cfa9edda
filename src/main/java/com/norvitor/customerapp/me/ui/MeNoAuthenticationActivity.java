/*
 * Shows a static detail screen whose only action is the back button, which finishes the activity,
 * while the lifecycle methods just log.
 */
package com.norvitor.customerapp.me.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.tools.MyLog;

public class MeNoAuthenticationActivity extends BaseActivity {
	private static final String TAG = MeNoAuthenticationActivity.class.getSimpleName();
	Button leftBtn;
	TextView noNet;
	TextView noAuthenty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_no_authentication);
		super.onCreate(savedInstanceState);
		TextView title=(TextView) findViewById(R.id.titleTv);
		title.setText("详情");
		noAuthenty = (TextView) findViewById(R.id.noAuthenty);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		// The activity itself receives the click and dispatches it in onClick by view id.
		leftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired, so any other id is ignored.
		if(v.getId()==R.id.leftBtn){
			this.finish();
		}
	}
	@Override
	public void onStart() {
		MyLog.e(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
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

}
