// Stands in for the backend's bank-card actions (a bank-binding server).
package com.norvitor.stubserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.norvitor.stubserver.StubServer.fail;
import static com.norvitor.stubserver.StubServer.list;
import static com.norvitor.stubserver.StubServer.map;
import static com.norvitor.stubserver.StubServer.ok;

/**
 * BankList (banks.txt), IDReVerify, MeBankCardInfoAdd, MeBankCardInfo, MeBankCardInfo2, MeContractList,
 * MeBankCardDefaultSet, BankVerify. Per-user state: "cards" {id, bank_code, bank_name, card_no, card_no_4, mobile,
 * is_verify, deal_time}; "main_card", the id of the first card bound (the main card, CM1); the contracts are the
 * user's "bills" {contract_id, contract_code, buz_type, buz_name, amount, deal_time, card_id = the debited card}.
 * The first bind of a user without identity stores realname and idcard_no (authidentity "true").
 */
public class BankActions {
	private static List<Map<String, Object>> banks;

	public static void register(StubServer s) {
		s.register("BankList", (p, srv) -> ok("", "banklist", banks()));
		s.register("IDReVerify", BankActions::idReVerify);
		s.register("MeBankCardInfoAdd", BankActions::add);
		s.register("MeBankCardInfo", BankActions::info);
		s.register("MeBankCardInfo2", BankActions::info);
		s.register("MeContractList", BankActions::contracts);
		s.register("MeBankCardDefaultSet", BankActions::setDefault);
		s.register("BankVerify", BankActions::bankVerify);
	}

	private static synchronized List<Map<String, Object>> banks() throws IOException {
		if (banks == null) {
			banks = new ArrayList<>();
			for (String line : StubServer.resource("banks.txt").split("\n"))
				if (!line.trim().isEmpty()) banks.add(map("id", line.trim().split(" ")[0], "name", line.trim().split(" ")[1]));
		}
		return banks;
	}

	private static Map<String, Object> idReVerify(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		String id = p.get("idcard_no");
		if (u == null) return fail(-1, "请先登录");
		if (!idOk(id)) return fail(-1, "身份证号格式不正确");
		for (Map<String, Object> o : s.users.values())
			if (o != u && "1".equals(o.get("status")) && id.equalsIgnoreCase((String) o.get("idcard_no"))) {
				Object m = o.get("mask_mobile");
				return ok("该身份证号已被" + m + "账号绑定，是否继续？是,将停用" + m + "账号，启用" + u.get("mask_mobile")
						+ "（当前登录账号）账号；否，取消操作", "reFlag", "1", "mobile", m);
			}
		return ok("", "reFlag", "0");
	}

	private static Map<String, Object> add(Map<String, String> p, StubServer s) throws IOException {
		Map<String, Object> u = s.user(p);
		if (u == null) return fail(-1, "请先登录");
		Map<String, Object> bank = find(banks(), "id", p.get("bank_id"));
		String cardNo = p.get("card_no"), mobile = p.get("mobile"), code = p.get("sms_code");
		String name = p.get("card_holder"), id = p.get("idcard_no");
		String msg = bank == null ? "请选择开户银行"
				: !cardOk(cardNo) ? "银行卡号格式不正确"
				: owner(s, cardNo) != null ? "该银行卡已被绑定"
				: !mobile.matches("1\\d{10}") ? "请输入正确的银行预留手机号"
				: code.isEmpty() ? "请输入短信验证码"
				: !s.checkCode(mobile, "SMS_BCARD", code) ? "短信验证码错误"
				: identity(u, name, id);
		if (msg != null) return fail(-1, msg);
		if (empty(u.get("idcard_no"))) {
			u.put("realname", name);
			u.put("mask_realname", "*" + name.substring(1));
			u.put("idcard_no", id.toUpperCase());
			u.put("authidentity", "true");
			// the account the ID number was bound to is stopped (IDReVerify asked the user)
			for (Map<String, Object> o : s.users.values()) if (o != u && id.equalsIgnoreCase((String) o.get("idcard_no"))) o.put("status", "0");
		}
		Map<String, Object> card = map("id", s.newId(), "bank_code", bank.get("id"), "bank_name", bank.get("name"), "card_no", cardNo,
				"card_no_4", cardNo.substring(cardNo.length() - 4), "mobile", mobile, "is_verify", "1", "deal_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		list(u, "cards").add(card);
		u.putIfAbsent("main_card", card.get("id"));
		return ok("绑定成功");
	}

	/** Null when name and ID, where sent, match the user's identity; a user without one must send both. */
	private static String identity(Map<String, Object> u, String name, String id) {
		if (empty(u.get("idcard_no"))) return empty(name) ? "请输入持卡人姓名" : idOk(id) ? null : "身份证号格式不正确";
		if (!empty(id) && !id.equalsIgnoreCase((String) u.get("idcard_no"))) return "身份证号与实名信息不一致";
		if (!empty(name) && !name.equals(u.get("realname"))) return "持卡人姓名与实名信息不一致";
		return null;
	}

	/** MeBankCardInfo pages by page/limit; MeBankCardInfo2 sends neither and gets every card. */
	private static Map<String, Object> info(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		if (u == null) return fail(-1, "请先登录");
		List<Map<String, Object>> cards = list(u, "cards"), items = new ArrayList<>();
		int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : cards.size();
		int from = p.containsKey("page") ? (Integer.parseInt(p.get("page")) - 1) * limit : 0;
		for (int i = from; i < Math.min(from + limit, cards.size()); i++) {
			Map<String, Object> c = cards.get(i);
			String no = (String) c.get("card_no");
			int n = 0;
			for (Map<String, Object> b : list(u, "bills")) if (c.get("id").equals(b.get("card_id"))) n++;
			items.add(map("id", c.get("id"), "bank_name", c.get("bank_name"), "bank_code", c.get("bank_code"), "card_no", no,
					"card_no_4", no.substring(no.length() - 4), "card_icon", "", "card_type", "00", "is_verify", c.get("is_verify"),
					"card_default", c.get("id").equals(u.get("main_card")) ? "0" : "1", "contractCount", String.valueOf(n), "deal_time", c.get("deal_time")));
		}
		Map<String, Object> main = find(cards, "id", u.get("main_card"));
		String id = (String) u.get("idcard_no");
		return ok("", "hasNextPage", from + limit < cards.size(), "card_holder", u.get("realname"), "card_holder_mask", u.get("mask_realname"),
				"idcard_no", id, "idcard_no_mask", id.isEmpty() ? "" : id.substring(0, 4) + "**********" + id.substring(14),
				"card_no", main == null ? "" : main.get("card_no"), "items", items);
	}

	private static Map<String, Object> contracts(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		Map<String, Object> c = u == null ? null : find(list(u, "cards"), "card_no", p.get("card_no"));
		if (c == null) return fail(-1, "银行卡不存在");
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> b : list(u, "bills"))
			if (c.get("id").equals(b.get("card_id")))
				l.add(map("contractId", b.get("contract_id"), "contractCode", b.get("contract_code"), "buzType", b.get("buz_type"),
						"buzName", b.get("buz_name"), "amount", b.get("amount"), "dealTime", b.get("deal_time")));
		String no = (String) c.get("card_no");
		return ok("", "cardNo", no, "cardNo4", no.substring(no.length() - 4), "bankCode", c.get("bank_code"), "bankName", c.get("bank_name"),
				"cardIcon", "", "contractList", l);
	}

	private static Map<String, Object> setDefault(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		Map<String, Object> bill = u == null ? null : find(list(u, "bills"), "contract_id", p.get("contract_id"));
		if (bill == null) return fail(-1, "合同不存在");
		Map<String, Object> card = find(list(u, "cards"), "id", p.get("bank_card_id"));
		if (card == null) return fail(-1, "请选择银行卡");
		bill.put("card_id", card.get("id"));
		return ok("更换成功");
	}

	/** Verifies a bound card that is not yet verified, with the SMS_VBCARD code sent to its reserved phone. */
	private static Map<String, Object> bankVerify(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		Map<String, Object> c = u == null ? null : find(list(u, "cards"), "card_no", p.get("card_no"));
		String mobile = p.get("mobile");
		String msg = c == null ? "银行卡不存在"
				: !c.get("bank_code").equals(p.get("bank_code")) ? "开户银行与银行卡不符"
				: !mobile.matches("1\\d{10}") ? "请输入正确的银行预留手机号"
				: !s.checkCode(mobile, "SMS_VBCARD", p.get("sms_code")) ? "短信验证码错误"
				: identity(u, p.get("card_holder"), p.get("idcard_no"));
		if (msg != null) return fail(-1, msg);
		c.put("mobile", mobile);
		c.put("is_verify", "1");
		return ok("验证成功");
	}

	// ---------- checks ----------

	/** 16 to 19 digits passing the Luhn check. */
	static boolean cardOk(String no) {
		if (no == null || !no.matches("\\d{16,19}")) return false;
		int sum = 0;
		for (int i = 0; i < no.length(); i++) {
			int d = no.charAt(no.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
		}
		return sum % 10 == 0;
	}

	/** 18-character resident ID number with its check character. */
	static boolean idOk(String id) {
		if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	private static Map<String, Object> owner(StubServer s, String cardNo) {
		for (Map<String, Object> u : s.users.values()) if (find(list(u, "cards"), "card_no", cardNo) != null) return u;
		return null;
	}

	private static Map<String, Object> find(List<Map<String, Object>> l, String key, Object value) {
		for (Map<String, Object> m : l) if (value != null && value.equals(m.get(key))) return m;
		return null;
	}

	private static boolean empty(Object o) {
		return o == null || o.toString().isEmpty();
	}
}
