/*
 * Shows the repayment instructions page in a WebView. onCreate configures the WebView first, then
 * asks StaticResourceService for the resource keyed HH_BILL_HTML_HKSM. The service answers through
 * the StaticResourceView callbacks, and onSuccess loads the returned URL into the already
 * configured view.
 */
package com.norvitor.customerapp.me.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.service.StaticResourceService;
import com.norvitor.customerapp.service.StaticResourceView;
import com.mitatix.utils.base.BaseActivity;

public class RepayInstructActivity extends BaseActivity implements
		StaticResourceView {

	private WebView webView;
	private Button leftBtn;
	private String resource_url = "";
	
	private StaticResourceService staticResourceService = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_repay_instruct);
		super.onCreate(savedInstanceState);

		webView = (WebView) findViewById(R.id.webView);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		TextView titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("详情");

		initWebView();

		staticResourceService = new StaticResourceService(this,this); 
		staticResourceService.getStaticResource("HH_BILL_HTML_HKSM");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		}
	}

	
	private void initWebView() {
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		// Caching is off, so each load fetches the page from the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new MyWebViewClient());
	}

	/**
	 * A failed lookup leaves the WebView without a page and shows no message.
	 */
	@Override
	public void showError(String errorMessage) {
	}

	@Override
	public void onSuccess(String resource_url) {
		this.resource_url = resource_url;
		webView.loadUrl(this.resource_url);
	}

	/**
	 * Every override except the SSL one defers to WebViewClient. Because a client is set and the
	 * base shouldOverrideUrlLoading returns false, tapped links load inside this WebView rather
	 * than being handed to another app.
	 */
	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}


		/**
		 * Cancelling the handler on any certificate error leaves that page blank.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书无效时不继续加载
			handler.cancel();
		}

	}



}
