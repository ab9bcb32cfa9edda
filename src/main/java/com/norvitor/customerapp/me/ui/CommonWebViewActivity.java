/*
 * Shows a web page whose title and URL come from the intent extras "title" and "homeUrl". The
 * WebView runs with JavaScript on, caching off and history cleared, and it cancels any page with
 * an SSL error. When the page asks for a file, the chrome client stores the WebView's callback in
 * mFilePathCallback and opens the camera through TakePhotoManager. The photo file, or an image
 * picked from the gallery, is then handed back through that callback; a failure or cancel hands
 * back null. The back key and the back button finish the activity instead of going back through
 * web history.
 */
package com.norvitor.customerapp.me.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvitor.customerapp.R;
import com.mitatix.takephoto.TakePhotoManager;
import com.mitatix.takephoto.TakePhotoOptions;
import com.mitatix.takephoto.TakePhotoResult;
import com.mitatix.takephoto.TakePhotoUtil;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.tools.MyLog;

import java.io.File;
import java.util.List;

public class CommonWebViewActivity extends BaseActivity {
	private static final String TAG = CommonWebViewActivity.class.getSimpleName();

	String title;
	TextView titleTv;
	Button backBtn;

	WebView webView;

	// 服务地址
	String homeUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.webview);
		super.onCreate(savedInstanceState);

		title = getIntent().getStringExtra("title");
		homeUrl = getIntent().getStringExtra("homeUrl");

		backBtn = (Button) findViewById(R.id.leftBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View v) {
				back();
			}
		});

		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText(title);

		webView = (WebView) findViewById(R.id.webView);
		initWebView();

		// homeUrl is loaded exactly as received from the intent.
		webView.loadUrl(homeUrl);

		// onFailure answers the pending callback with null and clears it, because the WebView will
		// not open another file chooser while a callback is left unanswered.
		TakePhotoManager.getInstance().createForResult(savedInstanceState, new TakePhotoResult() {
			@Override
			public void onFailure(String reason) {
				Toast.makeText(CommonWebViewActivity.this, reason, Toast.LENGTH_SHORT).show();

				if (mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
					mFilePathCallback = null;
				}
			}

			@Override
			public void onResultFile(File takePhotoFile) {
				if (mFilePathCallback != null) {
					mContentUri = Uri.fromFile(takePhotoFile);
					// Callbacks from onShowFileChooser expect a Uri[] array, while the older
					// openFileChooser variants expect a single Uri. The version check picks the
					// matching form.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
						mFilePathCallback.onReceiveValue(new Uri[] { mContentUri });
					} else {
						mFilePathCallback.onReceiveValue(mContentUri);
					}
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView.requestFocus();

		// 设置WebView
		webView.getSettings().setJavaScriptEnabled(true);

		// 不使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 清除缓存(不管是多长时间加载的 只要没清过就不会被清掉)
		webView.clearCache(true);
		// 清除历史记录
		webView.clearHistory();

		WebSettings settings = webView.getSettings();
		// 支持缩放
		settings.setSupportZoom(true);

		settings.setLoadWithOverviewMode(true);

		// 设置网络图片可见
		webView.getSettings().setBlockNetworkImage(false);
		// 5.0以上以兼容模式加载http和https混合的页面，图片等被动内容可加载，http脚本不加载(5.0以下默认允许，5.0+默认禁止)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// MyWebViewClient handles page events and SSL errors; BaseWebChromeClient routes
		// file-input requests to the camera.
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new BaseWebChromeClient());

	}

	private void back() {
		finish();
	};

	// 监听屏幕返回键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of the back key is consumed. Key-up and repeat events go to
		// super, and a back press always closes the screen instead of going back in the page.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		closeLoadingDialog();
		// The WebView is destroyed before super.onDestroy, while the activity still holds it.
		webView.destroy();
		super.onDestroy();
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MyLog.e(TAG, "shouldOverrideUrlLoading");
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			MyLog.e(TAG, "onPageStarted");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			MyLog.e(TAG, "onPageFinished");
			// Each finished page load closes the loading dialog, including loads started by links
			// inside the page.
			closeLoadingDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			MyLog.e(TAG, "onReceivedError");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书无效时不继续加载
			handler.cancel();
		}

	}

	private void goToTakePhoto() {
		openCamera();
	}

	public boolean hasCamera() {
		PackageManager packageManager = this.getPackageManager();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one installed activity handles ACTION_IMAGE_CAPTURE.
		return list.size() > 0;
	}

	@JavascriptInterface
	public void openCamera() {
		// With no camera app, the pending callback is answered with null and cleared so the page
		// can request a file again.
		if (!hasCamera()) {
			Toast.makeText(this, "没有可用相机，请检查", Toast.LENGTH_SHORT).show();
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
				mFilePathCallback = null;
			}
			return;
		}
		File dir = TakePhotoUtil.getCacheDir("takePhoto", this);
		// The name starts with the current time in milliseconds, so each capture writes a new file
		// in the takePhoto cache directory.
		File file = new File(dir, System.currentTimeMillis() + "takePhoto.jpg");
		TakePhotoManager.getInstance().request(this, true, new TakePhotoOptions.Builder().setTakePhotoDir(dir).setTakePhotoFile(file).build());
	}

	@JavascriptInterface
	public void openGraller() {
		Intent i = new Intent(Intent.ACTION_PICK, null);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Request code 1000 is recognised in onActivityResult as a gallery pick.
		startActivityForResult(i, 1000);
	}

	/**
	 * A raw ValueCallback, so it can hold either the Uri[] callback or the single-Uri callback.
	 * Each chooser request replaces it.
	 */
	public ValueCallback mFilePathCallback;
	private Uri mContentUri;

	class BaseWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			super.onShowFileChooser(webView, filePathCallback, fileChooserParams);

			// Every chooser request goes to the camera, whatever fileChooserParams asks for;
			// returning true tells the WebView that this callback will be answered.
			mFilePathCallback = filePathCallback;
			goToTakePhoto();
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
			mFilePathCallback = uploadMsgs;
			goToTakePhoto();
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			mFilePathCallback = uploadMsg;
			goToTakePhoto();
		}

		// For Android >= 4.1
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mFilePathCallback = uploadMsg;
			goToTakePhoto();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK answers the callback with null and returns before
		// TakePhotoManager sees the result.
		if (resultCode != Activity.RESULT_OK) {
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
				mFilePathCallback = null;
			}
			return;
		}

		// Every successful result is forwarded, so TakePhotoManager can recognise its own request
		// and call onResultFile.
		TakePhotoManager.getInstance().activityResult(requestCode, resultCode, data);

		// The gallery result uses the same Uri[] versus single-Uri split as the camera result.
		if (requestCode == 1000 && null != data && null != data.getData()) {// 相册选择
			Uri uri = data.getData();
			if (mFilePathCallback != null) {
				mContentUri = uri;
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					mFilePathCallback.onReceiveValue(new Uri[] { mContentUri });
				} else {
					mFilePathCallback.onReceiveValue(mContentUri);
				}
			}
		}
	}

	/**
	 * 关闭webview
	 */
	@JavascriptInterface
	public void wv_close() {
		// JavaScript interface methods are called off the main thread, so finish is posted to the
		// UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}
}
