/*
 * Shows one notice passed in from the list screen and requests its details from the server. The
 * bean's content_type picks the view: A0 fills the text layout with the publish time and content,
 * A1 loads html_url in the WebView, and A2 hides both; any other value leaves the layout as
 * inflated. The reply handlers close the loading dialog, toast on a null reply or log a failure,
 * and the screen's content comes from the bean.
 */
package com.norvitor.customerapp.firstpage.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.firstpage.bean.ActivityMsgBean;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

/**
 * 公告详情
 *
 */
public class ActivityNoticeDetailActivity extends BaseActivity {
	private static final String TAG = ActivityNoticeDetailActivity.class.getSimpleName();
	private TextView titleTv;
	private TextView time;
	private TextView yewu_tv;
	private WebView webView;
	private Button leftBtn;
	private LinearLayout textLay;
	private ActivityMsgBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notice_detail);
		super.onCreate(savedInstanceState);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("详情");
		leftBtn.setOnClickListener(this);
		textLay = (LinearLayout) findViewById(R.id.textLay);
		time = (TextView) findViewById(R.id.time);
		yewu_tv = (TextView) findViewById(R.id.yewu_tv);
		webView = (WebView) findViewById(R.id.webView);
		if (getIntent() != null && getIntent().getExtras() != null) {
			// bean must be present here because its id and content_type are read just below;
			// ActivitiseActivity always supplies it under this key.
			bean = (ActivityMsgBean) getIntent().getExtras().getSerializable("bean");
		}
		net.ActivityNoticeDetail(bean.getId(), ssListener, eListener);
		if(bean.getContent_type().equals("A0"))
		{

			textLay.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			time.setText(bean.getPublish_time());
			yewu_tv.setText(bean.getContent());

		}else if(bean.getContent_type().equals("A1"))
		{
			webView.setVisibility(View.VISIBLE);
			textLay.setVisibility(View.GONE);
			initWebView();
			// initWebView has to run first so that the settings and the client are in place for
			// this load.
			webView.loadUrl(bean.getHtml_url());

		}else if(bean.getContent_type().equals("A2"))
		{
			webView.setVisibility(View.GONE);
			textLay.setVisibility(View.GONE);
		}
	}

	/**
	 * Settings for the A1 case: JavaScript is on, caching is off so each opening fetches the page
	 * again, zoom is allowed, and overview mode fits the page to the screen width.
	 */
	private void initWebView() {
		
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		/* 支持放大缩小 */
		 WebSettings webSettings = webView.getSettings();
         webSettings.setSupportZoom(true);  //支持缩放
         webSettings.setLoadWithOverviewMode(true);  // 缩放至屏幕的大小
		webView.setWebViewClient(new MyWebViewClient());
	}


	/**
	 * Brackets each page load with the loading dialog, shown when a page starts and closed when it
	 * finishes.
	 */
	class MyWebViewClient extends WebViewClient 
	{
	
		@Override  
		public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			MyLog.e(TAG, "shouldOverrideUrlLoading");
			// The default returns false, so the WebView follows links itself instead of handing
			// them to another app.
			return super.shouldOverrideUrlLoading(view, url);  
		}  
		//页面开始加载  
		@Override  
		public void onPageStarted(WebView view, String url, Bitmap favicon) {  
			MyLog.e(TAG, "onPageStarted");
			super.onPageStarted(view, url, favicon);  

			showLoadingDialog();
		}  
		//页面加载结束  
		@Override  
		public void onPageFinished(WebView view, String url) {  
			MyLog.e(TAG, "onPageFinished");
			 
			closeLoadingDialog();
		  
		  super.onPageFinished(view, url);
		}
		@Override
		public void onReceivedSslError(WebView view,
                SslErrorHandler handler, SslError error) { // 拒绝无效证书
            // Cancelling stops the load, so a page whose certificate check fails is not shown.
            handler.cancel();
    }
	} 
	
	/**
	 * Closes the dialog first on every reply; a null reply also shows a toast.
	 */
	Response.Listener<JSONObject> ssListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}

				int result = Tools.convertStringToInt(response.isNull("result") ? "-1" : response
						.getString("result"));
				String msg = response.isNull("message") ? "" : response.getString("message");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Closes the dialog and logs the error text mapped through HttpState; the bean's content stays
	 * on screen.
	 */
	Response.ErrorListener eListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();

			String state = VolleyErrorHelper.getMessage(error);
			String msg2 = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + msg2);
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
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
		// Releases the WebView for every content type, since onCreate always looks it up.
		webView.destroy();
	}

	
}
