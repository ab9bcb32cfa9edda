/*
 * Accepts exactly 11 digits, starting with 1 and then 3 to 9; null returns false.
 */
package com.mitatix.utils.tools;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegExpValidatorUtils {

	/** 11 位大陆手机号 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean IsMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}
}
