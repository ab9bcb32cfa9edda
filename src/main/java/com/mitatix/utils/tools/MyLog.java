package com.mitatix.utils.tools;

import android.util.Log;

/**
 * 日志输出，只在 DEBUG 为 true 时打印。
 */
public class MyLog {

	private static final boolean DEBUG = true;

	public static void e(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, String.valueOf(msg));
	}
}
