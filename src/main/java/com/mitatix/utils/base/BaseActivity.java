/*
 * Shared base for the app's screens. onCreate registers the activity with MyApplication, caches
 * the display size and builds the preferences helper, a main-thread Handler and the RequestNet
 * client. It also makes touches on the root layout hide the soft keyboard. Subclasses call
 * filterClick to screen out rapid repeats and offline clicks, and use two lazily built loading
 * dialogs around their work; onDestroy dismisses both. onResume records the resumed instance in
 * MyApplication.topActivity.
 */
package com.mitatix.utils.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.norvitor.customerapp.MyApplication;
import com.norvitor.customerapp.R;
import com.mitatix.utils.diy.LoadingDialog;
import com.mitatix.utils.diy.TextLoadingDialog;
import com.mitatix.utils.net.RequestNet;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.ContinuationClickUtils;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.MySharedPreferences;

public class BaseActivity extends Activity implements View.OnClickListener {
	private static final String TAG = BaseActivity.class.getCanonicalName();
	private static final int PERMANENTLY_DENIED_REQUEST_CODE = 0x01AC; // 拒绝且不再询问申请权限的请求码
	public RequestNet net;
	public MySharedPreferences prefs;
	public int width = 0;
	public int height = 0;
	public Handler handler;
	private View rootLayout;// 根布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.myApp.addActManager(this);
		// Display size in pixels as reported by the default display, read once per onCreate.
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		prefs = new MySharedPreferences(this);
		handler = new Handler();
		net = new RequestNet(this);
		// rootLayout is used with no null check, so the content view holding R.id.rootLayout must
		// already be set when this runs, or setOnTouchListener throws.
		rootLayout = findViewById(R.id.rootLayout);
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only when a view has focus. The hide call's result is returned, so the
				// touch is consumed only when that call returns true; otherwise it passes on to
				// the layout.
				if (getCurrentFocus() != null)
					return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				return false;
			}
		});
	}

	/**
	 * 点击事件的过滤(隐藏键盘、防止连续点击、检查网络)
	 *
	 * @param v 点击的view
	 * @return true 表示接受该点击事件 false 表示不接受该点击事件
	 */
	public boolean filterClick(View v) {
		// The keyboard is hidden first, so even rejected clicks close it. The double-click test
		// runs before the network test, so a rapid repeat is dropped silently, without the
		// no-network toast.
		AndroidTools.keyBoxGone(this, v);
		if (ContinuationClickUtils.isFastDoubleClick()) {
			return false;
		}
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast("请连接网络", 3);
			return false;
		}
		MyLog.e(TAG, "filterClick===================================");
		return true;
	}

	LoadingDialog loadDialog = null;// 刷新Dialog

	/**
	 * 显示加载对话框
	 */
	@SuppressLint("NewApi")
	public void showLoadingDialog() {
		// Built once and reused, so later calls only show it again. Cancelling it by back key or
		// outside tap also asks MyApplication to cancel pending requests tagged with TAG, which is
		// BaseActivity's canonical name for every subclass.
		if (loadDialog == null) {
			loadDialog = new LoadingDialog(this);
			loadDialog.setCancelable(true);// 设置是否可以通过点击back键取消
			loadDialog.setInverseBackgroundForced(false);
			// 点击屏幕，窗口外部显示区域取消
			loadDialog.setCanceledOnTouchOutside(true);
			loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					MyApplication.getInstance().cancelPendingRequests(TAG);
				}
			});
		}
		loadDialog.show();
	}

	/**
	 * 关闭加载对话框
	 */
	public void closeLoadingDialog() {
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}

	/**
	 * 显示加载对话框
	 */
	@SuppressLint("NewApi")
	public void showTextLoadingDialog() {
		// Built and reused the same way as the plain loading dialog, but cancelling only dismisses
		// it and leaves requests running.
		if (textLoadingDialog == null) {
			textLoadingDialog = new TextLoadingDialog(this);
			textLoadingDialog.setCancelable(true);// 设置是否可以通过点击back键取消
			textLoadingDialog.setInverseBackgroundForced(false);
			// 点击屏幕，窗口外部显示区域取消
			textLoadingDialog.setCanceledOnTouchOutside(true);
			textLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
		}
		textLoadingDialog.show();
	}

	/**
	 * 关闭加载对话框
	 */
	public void closeTextLoadingDialog() {
		if (textLoadingDialog != null) {
			textLoadingDialog.dismiss();
		}
	}

	TextLoadingDialog textLoadingDialog = null;// 刷新Dialog

	/***
	 * 显示短时间的toast
	 *
	 * @param text 显示内容
	 */
	public void showToast(String text, int id) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/***
	 * 显示长时间的toast
	 *
	 * @param text 显示内容
	 */
	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns true only for real content: non-null, not empty and not the literal text "null". For
	 * example, "abc" gives true, while null, "" and "null" give false.
	 */
	public static boolean isNull(String str) {
		if (str != null && !"null".equals(str) && !"".equals(str))
			return true;
		else
			return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Overwritten on each resume, so it holds whichever instance resumed last.
		MyApplication.topActivity = this;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
		// Dismissed before super.onDestroy so the dialogs' windows are gone before the activity is
		// torn down.
		closeLoadingDialog();
		closeTextLoadingDialog();
		super.onDestroy();
	}
}
