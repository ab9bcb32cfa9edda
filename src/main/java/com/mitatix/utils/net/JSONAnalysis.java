/*
 * Converts between a User and an org.json JSONObject: analysisUser reads seventeen string fields
 * from a server object into a new User, and buildUser writes four of a User's fields back out.
 * Both methods return null for null input, and they print any exception raised while filling
 * instead of throwing it.
 */
package com.mitatix.utils.net;

import com.norvitor.customerapp.account.bean.User;

import org.json.JSONObject;

/**
 * 用户帐号与JSON对象之间的转换
 */
public class JSONAnalysis {
	/**
	 * 解析用户的帐号信息
	 * @param object 帐号的Json对象
	 * @return 帐号对象
	 */
	public static User analysisUser(JSONObject object) {
		if (object == null) return null;
		User user = null;
		try {
			user = new User();
			// Each field turns a missing key or a JSON null into an empty string, so callers get
			// "" rather than null for absent values.
			user.setMask_mobile(object.isNull("mask_mobile") ? "" : object.getString("mask_mobile"));
			user.setNickname(object.isNull("nickname") ? "" : object.getString("nickname"));
			user.setStatus(object.isNull("status") ?"":object.getString("status"));
			user.setUser_type(object.isNull("user_type") ?"":object.getString("user_type"));
			user.setMask_realname(object.isNull("mask_realname")?"":object.getString("mask_realname"));
			user.setPassword(object.isNull("password") ?"":object.getString("password"));
			user.setId(object.isNull("id") ?"":object.getString("id"));
			user.setHeadimage(object.isNull("headimage") ?"":object.getString("headimage"));
			user.setUsername(object.isNull("username")?"":object.getString("username"));
			user.setCreate_date(object.isNull("create_date")?"":object.getString("create_date"));
			user.setBuyable(object.isNull("buyable")?"":object.getString("buyable"));
			user.setRealname(object.isNull("realname")?"":object.getString("realname"));
			user.setHuich_limit(object.isNull("huich_limit")?"":object.getString("huich_limit"));
			user.setHuich_protocol(object.isNull("huich_protocol")?"":object.getString("huich_protocol"));
			user.setMobile(object.isNull("mobile") ?"":object.getString("mobile"));
			user.setDevable(object.isNull("devable")?"":object.getString("devable"));
			user.setIdcard_no(object.isNull("idcard_no")?"":object.getString("idcard_no"));
		} catch (Exception e) {
			// On failure the partly filled User is still returned, and it keeps the fields set
			// before the failing key.
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 构造帐号的JSon对象
	 * @param user 帐号
	 * @return 帐号的Json对象
	 */
	public static JSONObject buildUser(User user) {
		if (user == null) return null;
		JSONObject object = new JSONObject();
		try {
			object.put("id", user.getId());
			object.put("username", user.getUsername());
			// The date is written under "createDate", while analysisUser reads it from
			// "create_date".
			object.put("createDate", user.getCreate_date());
			object.put("status", user.getStatus());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	
}
