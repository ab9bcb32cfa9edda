/*
 * Abstract base for custom dialogs. The constructor stores the animation, gravity and cancel
 * settings, and onCreate gets the subclass's view from initView and passes it to setDialogParam.
 * setDialogParam sets the view as content, applies the stored settings, dims the background, spans
 * the display width and wires keyboard hiding on the root layout. Subclasses also get RequestNet,
 * preferences and a lazily built loading dialog.
 */
package com.mitatix.utils.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.norvitor.customerapp.R;
import com.mitatix.utils.diy.LoadingDialog;
import com.mitatix.utils.net.RequestNet;
import com.mitatix.utils.tools.MySharedPreferences;

public abstract class BaseDialog extends Dialog implements
		android.view.View.OnClickListener {
	protected Context context;
	protected RequestNet net;

	protected MySharedPreferences prefs;

	private boolean isTouchCancle = true;// 是否支持点击消失
	private int gravity;
	private int animation;// 动画ID

	private LinearLayout mainLayout;// 外部背景布局

	public BaseDialog(Context context, int theme, int animation, int gravity,
			boolean isTouchCancle) {
		super(context, theme);
		this.context = context;
		this.animation = animation;
		this.gravity = gravity;
		this.isTouchCancle = isTouchCancle;
		prefs = new MySharedPreferences(context);
		net = new RequestNet(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs here, so the subclass's views exist only from onCreate on.
		setDialogParam(initView());
	}

	private void setDialogParam(View view) {
		setContentView(view);
		setBackgroundLayout(view);
		// isTouchCancle governs both outside taps and the back key; with false, the user cannot
		// cancel the dialog by either.
		setCanceledOnTouchOutside(isTouchCancle);
		setCancelable(isTouchCancle);
		Window window = getWindow();
		// -1 keeps the theme's window animation; any other value is applied as the animation style
		// resource.
		if (-1 != animation)
			window.setWindowAnimations(animation);
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(gravity);
		params.dimAmount = 0.5f;
		params.width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		DisplayMetrics d = new DisplayMetrics();
		int height = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		// When this branch is taken, the height is set to half the display height; for example,
		// 1920 px gives 960 px.
		if (d.heightPixels >= height / 2)
			params.height = height / 2;
		window.setAttributes(params);
		this.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});
	}

	private void setBackgroundLayout(View view) {
		// The root layout is optional: with no view of this id, no listener is set. If one is
		// present, it must be a LinearLayout or the cast throws.
		mainLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
		if (mainLayout != null) {
			mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			});
		}
	}

	/** 加载布局文件 */
	protected abstract View initView();

	LoadingDialog loadDialog = null;// 刷新Dialog

	/**
	 * 显示加载对话框
	 */
	@SuppressLint("NewApi")
	public void showLoadingDialog() {
		// Created once with the dialog's context and reused; cancelling only dismisses it.
		if (loadDialog == null) {
			loadDialog = new LoadingDialog(context);
			loadDialog.setCancelable(true);// 设置是否可以通过点击back键取消
			loadDialog.setInverseBackgroundForced(false);
			// 点击屏幕，窗口外部显示区域取消
			loadDialog.setCanceledOnTouchOutside(true);
			loadDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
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
}
