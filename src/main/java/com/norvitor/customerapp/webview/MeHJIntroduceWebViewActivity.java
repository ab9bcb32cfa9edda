/*
 * Shows the me_hj_introduce layout under a fixed header text; its only action is the left header
 * button, which finishes the activity.
 */
package com.norvitor.customerapp.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseActivity;

public class MeHJIntroduceWebViewActivity extends BaseActivity {
	private static final String TAG = "MeHJIntroduceWebViewActivity";
	private String title;
	private String url;
	private String dateType;

	private WebView webView;
	private Button leftBtn;
	private TextView titleTv;
	TextView noNet;
	FrameLayout load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Content is set before the base onCreate runs, so the base class already sees the
		// inflated views.
		setContentView(R.layout.me_hj_introduce);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("关于惠今");
	}

	@Override
	public void onClick(View v) {
		// Only leftBtn is registered with this listener, so no other id reaches this method.
		if (v.getId() == R.id.leftBtn) {
			finish();
		}
	}
}
