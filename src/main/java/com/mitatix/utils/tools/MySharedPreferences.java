/*
 * Wraps the "user_info" preferences file with typed getters and setters for login data,
 * gesture-lock flags and various markers. Every setter commits at once through put or putBoolean.
 * getIsLogin ties userID to account and mobile, and exitSys removes only LOGIN_KEYS, so phone
 * numbers and gesture state outlive a logout.
 */
package com.mitatix.utils.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息与设置的本地存储。字符串默认 ""。
 */
public class MySharedPreferences {

	private static final String NAME = "user_info";
	/** 退出登录时清除的登录信息；手机号、账号、手势和首次进入标志保留 */
	private static final String[] LOGIN_KEYS = { "userID", "username", "maskmobile", "password",
			"user_type", "huich_limit", "huich_protocol", "authidentity", "queryBuyPassword",
			"isComMachine", "grabAndroidInfoTime" };

	/**
	 * Instances opened on the same file name share data, so any number of MySharedPreferences
	 * objects see the same values.
	 */
	private final SharedPreferences sp;

	public MySharedPreferences(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private String get(String key) {
		// Also used for keys never written; for example, getLatitude returns "" until latitude is
		// stored.
		return sp.getString(key, "");
	}

	private void put(String key, String value) {
		// Each call is its own synchronous commit; exitSys batches its removals instead.
		sp.edit().putString(key, value).commit();
	}

	private void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/** 退出登录 */
	public void exitSys() {
		SharedPreferences.Editor editor = sp.edit();
		for (String key : LOGIN_KEYS) {
			editor.remove(key);
		}
		// All removals go through one editor and one commit, so they are applied together.
		editor.commit();
	}

	/** 登录后存有用户 id，且登录的手机号已通过本机设备校验，即为已登录 */
	public boolean getIsLogin() {
		// Example: userID "42", with account and mobile both "13912345678", gives true; an empty
		// userID, or an account that differs from mobile, gives false.
		return !"".equals(get("userID")) && get("account").equals(get("mobile"));
	}

	public String getUserID() {
		return get("userID");
	}

	public void setUserID(String userID) {
		put("userID", userID);
	}

	/** 通过设备校验的手机号 */
	public String getAccount() {
		return get("account");
	}

	public void setAccount(String account) {
		put("account", account);
	}

	public String getMobile() {
		return get("mobile");
	}

	public void setMobile(String mobile) {
		put("mobile", mobile);
	}

	/** 真实姓名 */
	public void setUsername(String username) {
		put("username", username);
	}

	/** 加星号的姓名：只显示最后一个字 */
	public String getMaskUsername() {
		String name = get("username");
		StringBuilder sb = new StringBuilder();
		// One star for each character except the last: "ABCD" becomes "***D", a single character
		// stays as it is, and an empty name gives "".
		for (int i = 1; i < name.length(); i++) {
			sb.append('*');
		}
		return name.isEmpty() ? "" : sb.append(name.charAt(name.length() - 1)).toString();
	}

	public void setMaskmobile(String maskmobile) {
		put("maskmobile", maskmobile);
	}

	public void setPassword(String password) {
		put("password", password);
	}

	public String getUser_type() {
		return get("user_type");
	}

	public void setUser_type(String user_type) {
		put("user_type", user_type);
	}

	public String getHuich_limit() {
		return get("huich_limit");
	}

	public void setHuich_limit(String huich_limit) {
		put("huich_limit", huich_limit);
	}

	public String getHuich_protocol() {
		return get("huich_protocol");
	}

	public void setHuich_protocol(String huich_protocol) {
		put("huich_protocol", huich_protocol);
	}

	/** "false" 表示未实名认证 */
	public String getAuthidentity() {
		return get("authidentity");
	}

	public void setAuthidentity(String authidentity) {
		put("authidentity", authidentity);
	}

	/** "1" 已设置交易密码，"0" 未设置 */
	public String getQueryBuyPassword() {
		return get("queryBuyPassword");
	}

	public void setQueryBuyPassword(String queryBuyPassword) {
		put("queryBuyPassword", queryBuyPassword);
	}

	public void setIsComMachine(String isComMachine) {
		put("isComMachine", isComMachine);
	}

	public void setGrabAndroidInfoTime(String time) {
		put("grabAndroidInfoTime", time);
	}

	public boolean getFirstEnter() {
		// Defaults to true, so a fresh install counts as a first entry until setFirstEnter(false).
		return sp.getBoolean("firstEnter", true);
	}

	public void setFirstEnter(boolean firstEnter) {
		putBoolean("firstEnter", firstEnter);
	}

	/** 首次版本更新提示 */
	public boolean getFirstEnter2() {
		return sp.getBoolean("firstEnter2", true);
	}

	/** 清除标志时记下时间（getFirstEnterTime） */
	public void setFirstEnter2(boolean firstEnter2) {
		putBoolean("firstEnter2", firstEnter2);
		if (!firstEnter2)
			put("firstEnterTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	public String getFirstEnterTime() {
		return get("firstEnterTime");
	}

	/** 设置手势密码的手机号 */
	public String getGesterMobile() {
		return get("gesterMobile");
	}

	public void setGesterMobile(String mobile) {
		put("gesterMobile", mobile);
	}

	public boolean getIsGestureExist() {
		// Both gesture flags default to false when never written.
		return sp.getBoolean("gestureExist", false);
	}

	public void setGestureExist(boolean exist) {
		putBoolean("gestureExist", exist);
	}

	public boolean getIsOpenGesture() {
		return sp.getBoolean("isOpenGesture", false);
	}

	public void setIsOpenGesture(boolean open) {
		putBoolean("isOpenGesture", open);
	}

	public String getLatitude() {
		return get("latitude");
	}

	public String getLongitude() {
		return get("longitude");
	}

	/** 关闭公告的时间 */
	public String getNoticeFirstTime() {
		return get("noticeFirstTime");
	}

	public void setNoticeFirstTime(String time) {
		put("noticeFirstTime", time);
	}

	public String getPOSUrl() {
		return get("POSUrl");
	}

	public void setPOSUrl(String url) {
		put("POSUrl", url);
	}

	public String getVersionType() {
		return get("versionType");
	}

	public String getVersonState() {
		return get("versonState");
	}

	public void setVersonState(String state) {
		put("versonState", state);
	}
}
