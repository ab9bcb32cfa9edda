/*
 * Reads the app's own version name from PackageManager; a failed lookup yields an empty string,
 * never an exception.
 */
package com.mitatix.utils.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备/应用信息
 */
public class DeviceUtils {

	/** 应用的 versionName，如 "1.0" */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
