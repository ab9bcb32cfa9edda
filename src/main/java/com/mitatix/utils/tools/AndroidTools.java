/*
 * Static Android helpers for network state, the soft keyboard, the dial screen and the app's
 * storage folder. FileDir is shared state that mdAppRootDir sets and
 * AndroidImageUtils.saveBitmap2file reads, so mdAppRootDir must run before any save.
 */
package com.mitatix.utils.tools;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Android 常用工具
 */
public class AndroidTools {

	/** 应用根目录（mdAppRootDir 创建），图片保存在此 */
	public static String FileDir;

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Either a missing service or no active network counts as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 隐藏软键盘 */
	public static void keyBoxGone(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 显示软键盘，view 可以是包含输入框的布局 */
	public static void keyBoxShow(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Falls back to the given view when nothing inside it has focus.
		View focus = view.findFocus();
		imm.showSoftInput(focus != null ? focus : view, 0);
	}

	/** 创建应用根目录 */
	public static void mdAppRootDir(Context context) {
		// External app storage is used only while it is mounted, and getExternalFilesDir can still
		// return null, which falls back to internal storage.
		File dir = sdCardIsExsit() ? context.getExternalFilesDir(null) : null;
		if (dir == null)
			dir = context.getFilesDir();
		dir.mkdirs();
		FileDir = dir.getAbsolutePath();
	}

	public static boolean sdCardIsExsit() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 打开拨号界面并填入号码（无需拨号权限） */
	public static void call(Context context, String phone) {
		// Call this with an Activity context, as the intent carries no new-task flag.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}
}
