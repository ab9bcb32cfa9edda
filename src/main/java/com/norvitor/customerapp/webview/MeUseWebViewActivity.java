/*
 * Loads a web page into the me_focus_weixin layout's WebView and switches to a noNet message when
 * there is no network connection. onCreate hides the WebView up front when offline, then initView
 * reads the extras, configures the view through initWebView and starts the load either way.
 * onResume repeats the connectivity check on every resume and, when offline, makes load a retry
 * button for onClick. Links stay inside the WebView, certificate errors cancel the load, and the
 * back key finishes the activity.
 */
package com.norvitor.customerapp.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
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

/**
 * Loads the "url" extra under the "title" header.
 */
public class MeUseWebViewActivity extends BaseActivity {
	private static final String TAG = "MeUseWebViewActivity";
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
		setContentView(R.layout.me_focus_weixin);
		super.onCreate(savedInstanceState);
		// The offline check runs before initView, so the page is still requested but stays hidden
		// until onResume or a retry finds a network.
		if(AndroidTools.isNetworkConnected(this) == false) {
			webView = (WebView) findViewById(R.id.webView);
			noNet = (TextView) findViewById(R.id.noNet);
			noNet.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
		initView();
	}

	private void initView() {
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		dateType = getIntent().getStringExtra("dateType");
		
		noNet = (TextView) findViewById(R.id.noNet);
		load = (FrameLayout) findViewById(R.id.load);
		
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText(title);
		
		webView = (WebView) findViewById(R.id.webView);
		initWebView();
		webView.loadUrl(url);
	}

	private void initWebView() {
		webView.requestFocus();
		// With JavaScript on and the cache off, every load and retry fetches fresh content.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		
		final WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);

		// A new client is installed on every call to initWebView, including each retry.
		webView.setWebViewClient(new MyWebViewClient());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.load) {
			// A retry happens only when a network is present; it reapplies the settings and loads
			// the same url again.
			if(AndroidTools.isNetworkConnected(this)){
				noNet.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				initWebView();
				webView.loadUrl(url);
			}
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The first back ACTION_DOWN finishes and consumes the event; repeats and ACTION_UP go to
		// super.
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
			// The base method's result lets the WebView load link targets itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			closeLoadingDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the request.
			handler.cancel();
		};
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// This runs before super.onResume. Online, it only unhides the WebView and does not
		// reload.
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
		closeLoadingDialog();
		// webView is always assigned by initView in onCreate, so it is non-null here.
		webView.destroy();
		super.onDestroy();
	}
}
