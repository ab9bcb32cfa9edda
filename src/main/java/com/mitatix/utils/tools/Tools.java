/*
 * Parsing and formatting helpers, layered so that int goes through long and long falls back to
 * double; judgmentDate compares two timestamps against a one-day window.
 */
package com.mitatix.utils.tools;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.mitatix.utils.base.BaseActivity;

/**
 * 常用转换工具。转换失败（null、""、非数字）一律返回 0，不抛异常。
 */
public class Tools {

	/** judgmentDate 的屏蔽时长：一天 */
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	public static int convertStringToInt(String str) {
		// Values outside int range wrap, so "3000000000" becomes -1294967296.
		return (int) convertStringToLong(str);
	}

	public static long convertStringToLong(String str) {
		if (str == null)
			return 0;
		try {
			// The text is trimmed first. "12.7" fails parseLong and truncates to 12, "-3.9"
			// becomes -3, and "abc" ends as 0.
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			// "0.0" 之类的小数取整数部分
			return (long) convertStringToDouble(str);
		}
	}

	public static double convertStringToDouble(String str) {
		if (str == null)
			return 0;
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 金额格式化，如 "12345.6" → "12,345.60" */
	public static String formatMoney(String money) {
		return new DecimalFormat("#,##0.00").format(convertStringToDouble(money));
	}

	/** 有值（非 null、非 ""、非 "null"）时返回 true */
	public static boolean isNull(String str) {
		return BaseActivity.isNull(str);
	}

	/**
	 * 两个时间均为 yyyy-MM-dd HH:mm:ss。now 仍在 past 之后一天之内返回 true；past 为空返回 false。
	 */
	public static boolean judgmentDate(String past, String now) throws ParseException {
		if (!isNull(past))
			return false;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Example: 23 hours apart gives true and exactly 24 hours gives false. A now earlier than
		// past gives a negative difference, so true, and malformed text throws ParseException.
		return df.parse(now).getTime() - df.parse(past).getTime() < ONE_DAY;
	}

	public static String convertObject(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}
