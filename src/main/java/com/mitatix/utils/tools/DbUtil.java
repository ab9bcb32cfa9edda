/*
 * Keeps text values in the "data_cache" preferences file of the app instance, and update also
 * copies name and data into the given DataCache.
 */
package com.mitatix.utils.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvitor.customerapp.MyApplication;

/**
 * 本地数据缓存（按 name 保存一段文本），存于 SharedPreferences，长期有效。
 */
public class DbUtil {

	private static SharedPreferences cache() {
		return MyApplication.getInstance().getSharedPreferences("data_cache", Context.MODE_PRIVATE);
	}

	/** 取缓存，没有时返回 null */
	public static String query(String name) {
		return cache().getString(name, null);
	}

	/** 按 name 新增或替换 */
	public static void update(DataCache entity, String name, String data) {
		entity.setName(name);
		entity.setData(data);
		// commit writes synchronously, so the value is on disk when update returns.
		cache().edit().putString(entity.getName(), entity.getData()).commit();
	}
}
