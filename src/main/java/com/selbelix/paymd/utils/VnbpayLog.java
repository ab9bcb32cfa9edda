/*
 * Debug log wrappers under one fixed tag. They read VnbpayConfig.DEBUG on every call, so a change
 * to the flag takes effect at runtime.
 */
package com.selbelix.paymd.utils;

import android.util.Log;

public class VnbpayLog {

	private static final String TAG = "VnbpayLog:::";
	
	public static void d(String print) {
		if (!VnbpayConfig.DEBUG)
			return;
		Log.d(TAG, print);
	}
	public static void d(String print, Throwable e) {
		if (!VnbpayConfig.DEBUG)
			return;
		Log.d(TAG ,print,e);
	}
}
