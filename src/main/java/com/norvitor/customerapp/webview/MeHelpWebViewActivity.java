/*
 * Shows a web page whose header text and address come from the launching intent's "title" and
 * "url" extras, with a no-network fallback. onCreate and onResume each check connectivity and,
 * when offline, show noNet, hide webView and make rootLayout or load a tap target for onClick.
 * initView reads the extras, configures the WebView through initWebView and loads the page;
 * onClick reruns all of that, or only the settings and the load. MyWebViewClient decides every
 * link itself, and the back key closes the screen.
 */
package com.norvitor.customerapp.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;

@SuppressLint("SetJavaScriptEnabled")
public class MeHelpWebViewActivity extends BaseActivity {
	private static final String TAG = MeHelpWebViewActivity.class
			.getSimpleName();
	private String title;
	private String urll;
	private String dateType;

	private WebView webView;
	private Button leftBtn;
	private TextView titleTv;

	TextView noNet;
	FrameLayout load;
	LinearLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_focus_weixin2);
		super.onCreate(savedInstanceState);
		// Offline at start: initView below still calls loadUrl, but the page stays hidden behind
		// noNet; onResume, which follows onCreate, shows it again if a network has appeared by
		// then.
		if (AndroidTools.isNetworkConnected(this) == false) {
			rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
			webView = (WebView) findViewById(R.id.webView);
			noNet = (TextView) findViewById(R.id.noNet);
			noNet.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			rootLayout.setOnClickListener(this);
		}
		initView();
	}

	private void initView() {
		title = getIntent().getStringExtra("title");
		urll = getIntent().getStringExtra("url");
		dateType = getIntent().getStringExtra("dateType");

		rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
		noNet = (TextView) findViewById(R.id.noNet);
		load = (FrameLayout) findViewById(R.id.load);

		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText(title);

		webView = (WebView) findViewById(R.id.webView);
		initWebView();

		webView.loadUrl(urll);
	}

	private void initWebView() {
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE, every load, including retries from onClick, goes to the network
		// instead of the HTTP cache.
		webView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);

		final WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);

		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.requestFocus();
		webView.getSettings().setLoadWithOverviewMode(true);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.rootLayout) {
			// Re-reads the extras and reloads but sets no visibility, so noNet and webView keep
			// whatever state onCreate or onResume left them in.
			initView();
		} else if (v.getId() == R.id.load) {
			if (AndroidTools.isNetworkConnected(this)) {
				noNet.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				initWebView();
				webView.loadUrl(urll);
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The first back ACTION_DOWN (repeat count 0) finishes and consumes the event, so the
		// WebView's page history is never walked back; ACTION_UP and auto-repeats (count 1, 2,
		// ...) go to super.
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
			// Because true is returned below, the WebView never follows a link itself. mailto:,
			// geo: and tel: URLs go to another app through ACTION_VIEW, and any other URL, such as
			// an http link on the page, is dropped. If no installed app handles the scheme,
			// startActivity throws ActivityNotFoundException.
			if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			MyLog.e(TAG, "onPageStarted");
			super.onPageStarted(view, url, favicon);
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
			// Any certificate error aborts the load, and the page stays unloaded.
			handler.cancel();
		};
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// This runs before super.onResume on every return to the screen. Offline, it makes load
		// the retry target handled in onClick; online, it only restores visibility and does not
		// reload.
		if (AndroidTools.isNetworkConnected(this) == false) {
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
		webView.destroy();
		super.onDestroy();
	}
}
