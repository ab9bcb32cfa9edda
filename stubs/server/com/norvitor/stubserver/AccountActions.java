// Stands in for the backend's account and SMS-code actions.
package com.norvitor.stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.norvitor.stubserver.StubServer.fail;
import static com.norvitor.stubserver.StubServer.ok;

/**
 * AccessIn, verify, VoiceVerify, Reg, login, DeviceVerify, PasswordReset, SetBuyPassword, BuyPasswordReset.
 * A user is a map of string fields: id, username (= mobile), mobile, mask_mobile, password, nickname, status,
 * user_type, realname, mask_realname, headimage, create_date, buyable ("1" once a trade password is set),
 * trade_password, huich_limit, huich_protocol, devable, idcard_no, authidentity.
 */
public class AccountActions {

	public static void register(StubServer s) {
		s.register("AccessIn", (p, srv) -> ok("", "action", srv.userByMobile(p.get("mobile")) == null ? "0" : "1", "count", "0"));
		s.register("verify", (p, srv) -> {
			String msg = check(p, srv);
			if (msg != null) return fail(-1, msg);
			srv.sendCode(p.get("mobile"), p.get("sms_type"));
			return ok("验证码已发送", "count", "90");
		});
		s.register("VoiceVerify", (p, srv) -> {
			String msg = check(p, srv);
			if (msg != null) return fail(-1, msg);
			srv.sendCode(p.get("mobile"), p.get("sms_type"));
			return ok("语音验证码已发送，请注意接听来电");
		});
		s.register("Reg", AccountActions::reg);
		s.register("login", AccountActions::login);
		s.register("DeviceVerify", (p, srv) -> {
			Map<String, Object> u = srv.userByMobile(p.get("mobile"));
			if (u == null) return fail(-1, "该手机号未注册");
			if (!srv.checkCode(p.get("mobile"), "SMS_DLSBJY", p.get("sms_code"))) return fail(-1, "验证码错误");
			return ok("");
		});
		s.register("PasswordReset", (p, srv) -> {
			Map<String, Object> u = srv.userByMobile(p.get("mobile"));
			String password = p.get("password");
			if (u == null) return fail(-1, "该手机号未注册");
			if (!srv.checkCode(p.get("mobile"), "SMS_CZDLMM", p.get("sms_code"))) return fail(-1, "验证码错误");
			if (password == null || password.length() < 6 || password.length() > 16) return fail(-1, "密码须为6-16位");
			u.put("password", password);
			return ok("");
		});
		s.register("SetBuyPassword", (p, srv) -> {
			Map<String, Object> u = srv.user(p);
			if (u == null || !u.get("mobile").equals(p.get("mobile"))) return fail(-1, "请先登录");
			if ("1".equals(u.get("buyable"))) return fail(-1, "交易密码已设置");
			return setTradePassword(u, p.get("trade_password"));
		});
		// The screen's voice code is of type SMS_CZDLMM, its SMS code SMS_CZJYMM: either is taken.
		s.register("BuyPasswordReset", (p, srv) -> {
			Map<String, Object> u = srv.user(p);
			String m = p.get("mobile"), code = p.get("sms_code");
			if (u == null || !u.get("mobile").equals(m)) return fail(-1, "请先登录");
			if (!srv.checkCode(m, "SMS_CZJYMM", code) && !srv.checkCode(m, "SMS_CZDLMM", code)) return fail(-1, "验证码错误");
			return setTradePassword(u, p.get("trade_password"));
		});
	}

	/** The lender grants the user a 惠金贷 limit; the app takes it at the user's next login. */
	public static void grantLimit(Map<String, Object> u, String limit) {
		u.put("huich_limit", limit);
	}

	private static Map<String, Object> setTradePassword(Map<String, Object> u, String tradePassword) {
		if (tradePassword == null || !tradePassword.matches("\\d{6}")) return fail(-1, "交易密码须为6位数字");
		u.put("trade_password", tradePassword);
		u.put("buyable", "1");
		return ok("");
	}

	/** Registering needs a new number; password resets and the device check need a registered one. */
	private static String check(Map<String, String> p, StubServer s) {
		String mobile = p.get("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) return "请输入正确的手机号";
		boolean known = s.userByMobile(mobile) != null;
		if ("SMS_REG".equals(p.get("sms_type")) && known) return "该手机号已注册";
		if (!known && ("SMS_CZDLMM".equals(p.get("sms_type")) || "SMS_DLSBJY".equals(p.get("sms_type")) || "SMS_CZJYMM".equals(p.get("sms_type"))))
			return "该手机号未注册";
		return null;
	}

	private static Map<String, Object> reg(Map<String, String> p, StubServer s) {
		String mobile = p.get("mobile"), password = p.get("password");
		if (s.userByMobile(mobile) != null) return fail(-1, "该手机号已注册");
		if (!s.checkCode(mobile, "SMS_REG", p.get("sms_code"))) return fail(-1, "验证码错误");
		if (password == null || password.length() < 6) return fail(-1, "密码至少6位");
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("id", s.newId());
		u.put("username", mobile);
		u.put("mobile", mobile);
		u.put("mask_mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
		u.put("password", password);
		u.put("nickname", "");
		u.put("status", "1");
		u.put("user_type", "0");
		u.put("realname", "");
		u.put("mask_realname", "");
		u.put("headimage", "");
		u.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		u.put("buyable", "0");
		u.put("huich_limit", "0.0");
		u.put("huich_protocol", "0");
		u.put("devable", "0");
		u.put("idcard_no", "");
		u.put("authidentity", "false");
		s.users.put((String) u.get("id"), u);
		return ok("注册成功");
	}

	private static Map<String, Object> login(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.userByMobile(p.get("mobile"));
		if (u == null) return fail(-1, "该手机号未注册");
		if (!u.get("password").equals(p.get("password"))) return fail(-1, "密码错误");
		Map<String, Object> user = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : u.entrySet())
			if (e.getValue() instanceof String && !e.getKey().contains("password")) user.put(e.getKey(), e.getValue());
		return ok("登录成功", "user", user);
	}
}
