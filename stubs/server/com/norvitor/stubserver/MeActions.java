// Stands in for the backend's identity, contact-phone, home-address and area actions.
package com.norvitor.stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.norvitor.stubserver.StubServer.fail;
import static com.norvitor.stubserver.StubServer.list;
import static com.norvitor.stubserver.StubServer.map;
import static com.norvitor.stubserver.StubServer.ok;

/**
 * IdentityVerify, StockCustVerify, MeInfo, FindContactList, AddCustomerContact, MobileDefault,
 * FindCustomerAddressList, AddCustomerAddress, AreaList. A verified user has realname, idcard_no and
 * authidentity "true". Per-user lists: "contacts" {mobile, default; "0" = the default number, at first the
 * registered mobile} and "addresses" {address, default "1"}; the home address is the user's "family_address".
 * Customers known from store business before the app are in stock.txt; areas in areas.txt.
 */
public class MeActions {
	private static final int[] W = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static List<Map<String, Object>> areas;

	public static void register(StubServer s) {
		s.register("IdentityVerify", MeActions::identityVerify);
		s.register("StockCustVerify", MeActions::stockCustVerify);
		s.register("MeInfo", MeActions::meInfo);
		s.register("FindContactList", (p, srv) -> srv.user(p) == null ? fail(-1, "请先登录") : ok("", "items", contacts(srv.user(p))));
		s.register("AddCustomerContact", MeActions::addContact);
		s.register("MobileDefault", MeActions::mobileDefault);
		s.register("FindCustomerAddressList", MeActions::addressList);
		s.register("AddCustomerAddress", MeActions::addAddress);
		s.register("AreaList", (p, srv) -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> pr : areas()) {
				List<Map<String, Object>> cities = new ArrayList<>();
				for (Map<String, Object> c : list(pr, "children")) {
					List<Map<String, Object>> ds = new ArrayList<>();
					for (Map<String, Object> d : list(c, "children"))
						ds.add(map("districtId", d.get("code"), "districtCode", d.get("code"), "districtName", d.get("name")));
					cities.add(map("cityId", c.get("code"), "cityCode", c.get("code"), "cityName", c.get("name"), "items", ds));
				}
				out.add(map("provinceId", pr.get("code"), "provinceCode", pr.get("code"), "provinceName", pr.get("name"), "items", cities));
			}
			return ok("", "dataList", out);
		});
	}

	/** 18 characters: a real birth date and the ISO 7064 MOD 11-2 check digit. */
	static boolean validId(String id) {
		if (id == null || !id.matches("\\d{6}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dX]")) return false;
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * W[i];
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	/** The other user already verified with this ID number, or null. */
	private static Map<String, Object> owner(StubServer s, String id, Map<String, Object> me) {
		for (Map<String, Object> u : s.users.values())
			if (u != me && "true".equals(u.get("authidentity")) && id.equals(u.get("idcard_no"))) return u;
		return null;
	}

	private static String mask(String mobile) {
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	private static Map<String, Object> identityVerify(Map<String, String> p, StubServer s) throws IOException {
		Map<String, Object> u = s.user(p);
		String name = p.get("name") == null ? "" : p.get("name").trim(), id = p.get("idcard_no") == null ? "" : p.get("idcard_no").toUpperCase();
		if (u == null) return fail(-1, "请先登录");
		if (name.isEmpty()) return fail(-1, "请输入姓名");
		if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) return fail(-1, "请输入正确的姓名");
		if (!validId(id)) return fail(-1, "身份证号码格式不正确");
		if (owner(s, id, u) != null) return fail(-1, "该身份证号已被其他账号认证");
		for (String line : StubServer.resource("stock.txt").split("\n")) {
			String[] f = line.trim().split("\\s+");
			if (line.startsWith("#") || f.length < 7 || !f[1].equals(id)) continue;
			if (!f[0].equals(name)) return fail(-1, "姓名与身份证号码不一致");
			u.put("stock_pending", map("name", name, "idcard_no", id, "loanMobile", f[2]));
			return ok("", "isStock", "1", "idNo", id, "name", name, "loanMobile", mask(f[2]), "buzType", f[3], "buzName", f[4],
					"loanAmt", f[5], "dealTime", f[6]);
		}
		verified(u, name, id);
		return ok("身份验证成功", "isStock", "0", "idNo", id, "name", name);
	}

	private static void verified(Map<String, Object> u, String name, String id) {
		u.put("realname", name);
		u.put("mask_realname", "*" + name.substring(1));
		u.put("idcard_no", id);
		u.put("authidentity", "true");
	}

	/** A store customer proves the ID is theirs with a code sent to the phone given when the business was handled. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> stockCustVerify(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		Map<String, Object> st = u == null ? null : (Map<String, Object>) u.get("stock_pending");
		String mobile = p.get("mobile");
		if (st == null) return fail(-1, "请先进行身份验证");
		if (mobile == null || !mobile.matches("1\\d{10}")) return fail(-1, "请输入正确的手机号码");
		if (!mobile.equals(st.get("loanMobile"))) return fail(-1, "手机号与办理业务时预留的手机号不一致");
		if (!s.checkCode(mobile, "SMS_VERIDENTITY", p.get("sms_code"))) return fail(-1, "验证码错误");
		u.remove("stock_pending");
		verified(u, (String) st.get("name"), (String) st.get("idcard_no"));
		return ok("认证成功");
	}

	private static Map<String, Object> meInfo(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		if (u == null) return fail(-1, "请先登录");
		String id = (String) u.get("idcard_no");
		boolean has = id.length() == 18;
		return ok("", "realname", u.get("realname"), "idcard_no", id, "mobile", u.get("mobile"), "authidentity", u.get("authidentity"),
				"family_address", str(u, "family_address"), "school_address", str(u, "school_address"), "school_name", str(u, "school_name"),
				"sex", has ? ((id.charAt(16) - '0') % 2 == 1 ? "0" : "1") : "",
				"birthday", has ? id.substring(6, 10) + "." + id.substring(10, 12) + "." + id.substring(12, 14) : "",
				"idcard_cover", has ? id.substring(0, 4) + "**********" + id.substring(14) : "");
	}

	private static String str(Map<String, Object> u, String key) {
		return u.get(key) == null ? "" : (String) u.get(key);
	}

	/** The user's phones with their masks; the registered mobile is the first default. */
	private static List<Map<String, Object>> contacts(Map<String, Object> u) {
		List<Map<String, Object>> c = list(u, "contacts");
		if (c.isEmpty()) c.add(map("mobile", u.get("mobile"), "default", "0"));
		for (Map<String, Object> m : c) m.put("mobile_mask", mask((String) m.get("mobile")));
		return c;
	}

	private static Map<String, Object> find(List<Map<String, Object>> c, String mobile) {
		for (Map<String, Object> m : c) if (m.get("mobile").equals(mobile)) return m;
		return null;
	}

	private static Map<String, Object> addContact(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		String mobile = p.get("mobile");
		if (u == null) return fail(-1, "请先登录");
		if (mobile == null || !mobile.matches("1\\d{10}")) return fail(-1, "请输入正确的手机号码");
		List<Map<String, Object>> c = contacts(u);
		if (find(c, mobile) != null) return fail(-1, "该号码已添加");
		if (c.size() >= 5) return fail(-1, "最多可以绑定5个号码");
		if (!s.checkCode(mobile, "SMS_AMOBILE", p.get("sms_code"))) return fail(-1, "验证码错误");
		c.add(map("mobile", mobile, "default", "1"));
		return ok("添加成功");
	}

	private static Map<String, Object> mobileDefault(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		if (u == null) return fail(-1, "请先登录");
		List<Map<String, Object>> c = contacts(u);
		Map<String, Object> old = find(c, p.get("old_mobile")), now = find(c, p.get("new_mobile"));
		if (old == null || !"0".equals(old.get("default"))) return fail(-1, "默认号码已变更，请刷新后重试");
		if (now == null) return fail(-1, "该号码不是您的联系电话");
		old.put("default", "1");
		now.put("default", "0");
		return ok("");
	}

	private static Map<String, Object> addressList(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		if (u == null) return fail(-1, "请先登录");
		List<Map<String, Object>> items = new ArrayList<>();
		if (!str(u, "family_address").isEmpty()) items.add(map("default", "0", "address", u.get("family_address")));
		items.addAll(list(u, "addresses"));
		return ok("", "items", items);
	}

	/** Form mistakes answer a positive result, which the screen shows under the form. */
	private static Map<String, Object> addAddress(Map<String, String> p, StubServer s) throws IOException {
		Map<String, Object> u = s.user(p);
		if (u == null) return fail(-1, "请先登录");
		Map<String, Object> pr = child(areas(), p.get("province")), c = pr == null ? null : child(list(pr, "children"), p.get("city")),
				d = c == null ? null : child(list(c, "children"), p.get("district"));
		String detail = p.get("address") == null ? "" : p.get("address").trim();
		if (d == null) return fail(1, "请选择所在地区");
		if (detail.isEmpty()) return fail(1, "详细地址不能为空");
		List<Map<String, Object>> a = list(u, "addresses");
		if (a.size() >= 5) return fail(1, "最多可以添加5个住址");
		a.add(map("default", "1", "address", "" + pr.get("name") + c.get("name") + d.get("name") + detail));
		return ok("添加成功");
	}

	private static Map<String, Object> child(List<Map<String, Object>> nodes, String code) {
		for (Map<String, Object> n : nodes) if (n.get("code").equals(code)) return n;
		return null;
	}

	/** areas.txt as a tree of {code, name, children}. */
	private static synchronized List<Map<String, Object>> areas() throws IOException {
		if (areas == null) {
			areas = new ArrayList<>();
			for (String line : StubServer.resource("areas.txt").split("\n")) {
				if (line.startsWith("#") || line.trim().isEmpty()) continue;
				int depth = line.length() - line.replaceAll("^ +", "").length();
				String[] f = line.trim().split("\\s+");
				Map<String, Object> n = map("code", f[0], "name", f[1]);
				List<Map<String, Object>> level = areas;
				for (int i = 0; i < depth; i++) level = list(level.get(level.size() - 1), "children");
				level.add(n);
			}
		}
		return areas;
	}
}
