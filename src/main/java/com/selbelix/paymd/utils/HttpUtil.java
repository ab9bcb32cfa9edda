package com.selbelix.paymd.utils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * The parameters that are signed, sorted by name: every plain value except sign, leaving out
	 * empty values and nested objects.
	 */
	public static Map<String, String> paraFilter(JSONObject json) {
		Map<String, String> result = new TreeMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			if ("sign".equals(key) || value == null || value == JSONObject.NULL
					|| value instanceof JSONObject || value instanceof JSONArray
					|| value.toString().length() == 0)
				continue;
			result.put(key, value.toString());
		}
		return result;
	}
}
