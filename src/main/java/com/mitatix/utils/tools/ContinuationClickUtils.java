/*
 * Keeps one timestamp under the class lock, and only accepted clicks move it.
 */
package com.mitatix.utils.tools;

/**
 * 防止连续点击。所有界面共用一个计时。
 */
public class ContinuationClickUtils {

	private static final long INTERVAL = 500;
	private static long lastClickTime;

	/** 距上次（被接受的）点击不足 INTERVAL 毫秒时返回 true */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// A rejected click leaves lastClickTime alone, so clicks at 1000, 1300 and 1600 ms give
		// false, true, false.
		if (time - lastClickTime < INTERVAL)
			return true;
		lastClickTime = time;
		return false;
	}

	/** 重置计时，下一次 isFastDoubleClick 返回 false */
	public static synchronized void initLastClickTime() {
		lastClickTime = 0;
	}
}
