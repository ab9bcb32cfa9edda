/*
 * Builds a shared map from error keys to user messages once, on the first call, and its lookups
 * fall back to a default text.
 */
package com.mitatix.utils.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络错误提示：键为 VolleyErrorHelper.getMessage 返回的状态（错误类型或 HTTP 状态码），值为给用户看的文字。
 * 未知的键取默认提示，不返回 null。
 */
public class HttpState {
	/**
	 * Keys for errors that have no HTTP status; status codes are looked up by their decimal
	 * string, such as "404".
	 */
	public static final String TIMEOUT = "timeout";
	public static final String NO_CONNECTION = "no_connection";
	public static final String NETWORK = "network";
	public static final String PARSE = "parse";
	public static final String AUTH = "auth";
	public static final String UNKNOWN = "unknown";
	private static final String DEFAULT = "网络异常，请稍后再试";

	private static Map<String, String> map;

	/**
	 * synchronized so that two first calls cannot both build the map; later calls return the same
	 * instance, which callers can also change with put.
	 */
	public static synchronized Map<String, String> getHttpStateMap() {
		if (map == null) {
			map = new HashMap<String, String>() {
				@Override
				public String get(Object key) {
					// Only get falls back to the default; containsKey, getOrDefault and iteration
					// see just the entries put below. For example, get("418") and get(null) both
					// return DEFAULT.
					String v = super.get(key);
					return v == null ? DEFAULT : v;
				}
			};
			map.put(TIMEOUT, "网络请求超时，请稍后再试");
			map.put(NO_CONNECTION, "网络连接失败，请检查网络设置");
			// NETWORK has no text of its own and shows the default.
			map.put(NETWORK, DEFAULT);
			map.put(PARSE, "数据解析错误");
			map.put(AUTH, "身份验证失败，请重新登录");
			map.put(UNKNOWN, "未知错误");
			map.put("400", "请求参数错误");
			map.put("401", "身份验证失败，请重新登录");
			map.put("403", "没有访问权限");
			map.put("404", "请求的服务不存在");
			map.put("500", "服务器内部错误");
			map.put("502", "服务器网关错误");
			map.put("503", "服务器暂时不可用");
			map.put("504", "服务器响应超时");
		}
		return map;
	}
}
