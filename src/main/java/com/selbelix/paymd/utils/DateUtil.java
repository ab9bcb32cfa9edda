/*
 * Formats a Date as yyyyMMdd or HHmmss text, making a new SimpleDateFormat on each call so no
 * formatter is shared between threads.
 */
package com.selbelix.paymd.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** yyyyMMdd */
	public static String toStringDate(Date date) {
		return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);
	}

	/** HHmmss */
	public static String toStringTim(Date date) {
		return new SimpleDateFormat("HHmmss", Locale.getDefault()).format(date);
	}
}
