package com.selbelix.paymd.utils;

import android.util.Log;

import org.json.JSONObject;

/**
 * 连连支付结果辅助类
 */
public class BaseHelper {

	/**
	 * Parses a pay result. Text that is not a JSON object (the payer sends the exception text on
	 * failure) gives an empty object, so callers read "" for every field.
	 */
	public static JSONObject string2JSON(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public static void log(String tag, String info) {
		if (VnbpayConfig.DEBUG)
			Log.d(tag, info);
	}
}
