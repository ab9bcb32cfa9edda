/*
 * Gives non-activity helper classes the same RequestNet client, preferences helper, loading dialog
 * and toast support as the activities, all bound to the Activity passed to the constructor.
 */
package com.mitatix.utils.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mitatix.utils.diy.LoadingDialog;
import com.mitatix.utils.net.RequestNet;
import com.mitatix.utils.tools.MySharedPreferences;

public class BaseClass {
	
	public Activity context;
	public RequestNet net;
	public MySharedPreferences prefs;
	
	public  BaseClass(Activity context) {
		super();
		this.context = context;
		prefs = new MySharedPreferences(context);
		net = new RequestNet(context);

	}
	LoadingDialog loadDialog = null;// 刷新Dialog

	/**
	 * 显示加载对话框
	 */
	public void showLoadingDialog() {
		// Created on first use with the stored Activity and reused after that; cancelling by back
		// key or outside tap only dismisses it.
		if (loadDialog == null) {
			loadDialog = new LoadingDialog(context);
			loadDialog.setCancelable(true);// 设置是否可以通过点击back键取消
			loadDialog.setInverseBackgroundForced(false);
			// 点击屏幕，窗口外部显示区域取消
			loadDialog.setCanceledOnTouchOutside(true);
			loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
	/**
	 * 显示toast
	 * @param text
	 */
	public void showToast(String text){
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Same test as BaseActivity.isNull: true only for a non-null, non-empty string other than
	 * "null".
	 */
	public static boolean isNull(String str) {
		if (str != null && !"null".equals(str) && !"".equals(str))
			return true;
		else
			return false;
	}

	
}
