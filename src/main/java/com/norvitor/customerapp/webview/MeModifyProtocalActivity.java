/*
 * Shows a web page loaded from the launching intent's "url" extra under a fixed header text, with
 * a loading dialog around each page load and a no-network fallback. initView reads the extra,
 * configures the WebView through initWebView and starts the load. onResume then shows either the
 * WebView or the noNet message and, when offline, makes load a retry button for onClick.
 * MyWebViewClient opens the loading dialog when a page starts and closes it when the page
 * finishes, and the back key finishes the activity.
 */
package com.norvitor.customerapp.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;

public class MeModifyProtocalActivity extends BaseActivity {
	private static final String TAG = MeModifyProtocalActivity.class.getSimpleName();
	private String url;

	private WebView webView;
	private Button leftBtn;
	
	TextView noNet;
	FrameLayout load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_modify_protocal);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("变更协议");
		
		// The extra is read only once, here; the retry in onClick reuses this value.
		url = getIntent().getStringExtra("url");
		
		noNet = (TextView) findViewById(R.id.noNet);
		load = (FrameLayout) findViewById(R.id.load);
		
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView);
		initWebView();
		webView.loadUrl(url);
	}

	private void initWebView() {
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		
		final WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);

		webView.setWebViewClient(new MyWebViewClient());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.load) {
			if(AndroidTools.isNetworkConnected(this)){
				noNet.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				initWebView();
				webView.loadUrl(url);
			}
		}
	};
	
	 @Override
	public boolean onTouchEvent(MotionEvent event) {
		 if (event.getAction() == MotionEvent.ACTION_DOWN) {
			 initWebView();
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back ACTION_DOWN with repeat count 0 finishes and consumes the event, so back never
		// steps through page history.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				finish();
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}
	
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MyLog.e(TAG, "shouldOverrideUrlLoading");
			// Deferring to the base class lets the WebView follow links itself, so they open
			// inside this screen.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			MyLog.e(TAG, "onPageStarted");
			super.onPageStarted(view, url, favicon);
			// This is paired with closeLoadingDialog in onPageFinished; each page start, including
			// a retry from onClick, opens the dialog again.
			showLoadingDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			MyLog.e(TAG, "onPageFinished");
			closeLoadingDialog();

			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load.
			handler.cancel();
		};
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// This is checked on every resume, before super.onResume. Online, it only unhides the
		// WebView and does not reload.
		if(AndroidTools.isNetworkConnected(this) == false) {
			load = (FrameLayout) findViewById(R.id.load);
			webView = (WebView) findViewById(R.id.webView);
			noNet = (TextView) findViewById(R.id.noNet);
			noNet.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			load.setOnClickListener(this);
		} else {
			load = (FrameLayout) findViewById(R.id.load);
			webView = (WebView) findViewById(R.id.webView);
			noNet = (TextView) findViewById(R.id.noNet);
			noNet.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Closes the dialog opened in onPageStarted in case the activity ends before
		// onPageFinished fires, then frees the WebView that initView assigned during onCreate.
		closeLoadingDialog();
		webView.destroy();
		super.onDestroy();
	}
}
