/*
 * Shows the me_focus_weixin_account layout under a fixed header text and finishes when the left
 * header button is tapped.
 */
package com.norvitor.customerapp.webview;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseActivity;

public class MeFocusWebViewActivity extends BaseActivity {
	private static final String TAG = "MeFocusWebViewActivity";
	private String title;
	private String url;
	private String dateType;

	private Button leftBtn;
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so BaseActivity's onCreate runs against the
		// already inflated view tree.
		setContentView(R.layout.me_focus_weixin_account);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		leftBtn = (Button) findViewById(R.id.leftBtn);
		// The activity is its own click listener, and onClick tells buttons apart by view id.
		leftBtn.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("惠花微信");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		}
	}
}
