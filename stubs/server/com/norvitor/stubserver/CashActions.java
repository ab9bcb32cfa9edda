// Stands in for the backend's cash-loan actions: quote, repayment account, application, documents and signing.
package com.norvitor.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.norvitor.stubserver.StubServer.fail;
import static com.norvitor.stubserver.StubServer.list;
import static com.norvitor.stubserver.StubServer.map;
import static com.norvitor.stubserver.StubServer.ok;

/**
 * HuichLoanApplyInfo, PurposeList, HuichTenorList, HuichTrial, BankProvinceList,
 * BankCityList, BankBranchList, SmBaseInfo, HuichLoanApply, MeSignInfo, SignVerify, SignCallVerify, MeSigned,
 * and under /file/: the multipart AttachUp, the uploaded pictures and the contract pages. Reference data: cash.txt.
 * Per-user state:
 * "cards" {id, card_no, card_no_4, bank_code, bank_name, card_icon, mobile, is_verify ("1" = verified)};
 * "baseinfo", the last 基本信息 sent;
 * "applications", keyed as MyApply's items (order_id = apply_sn) plus "pays" (the instalments) and "attachs", its
 * document slots, one a type, {attachId, attachType, attachDesc, attachName, attachSize, attachURL ("" until uploaded)},
 * which MeApplyDetail lists. Status: A12 资料补充 → A9 签约 once the three documents are in → A5 还款中 when signed
 * → A6 已还清 when repaid (BillActions); A10 重新提交, A4 拒绝, A11 签约失败 (see {@link #setStatus}); A10 → A3 审核中
 * once the documents are sent again;
 * "bills", one a signed contract, with "plans" {plan_id, plan_tenor, payment_date, current_payment, status (A0 = to repay,
 * A3 = repaid)}.
 */
public class CashActions {
	static final BigDecimal MIN = new BigDecimal("1000"), MAX = new BigDecimal("20000"), RATE = new BigDecimal("0.015"),
			BX = new BigDecimal("0.003"), HK = new BigDecimal("0.002"), FEE = new BigDecimal("0.02");
	static final String[] TYPES = { "IDCARD_FRONT", "IDCARD_BACK", "IDCARD_HAND" }, LABELS = { "身份证正面", "身份证反面", "手持身份证" };
	/** Applications that hold part of the credit limit. */
	static final String OPEN = "A3 A5 A9 A10 A12";
	final Map<String, String> purposes = new LinkedHashMap<>(), parents = new LinkedHashMap<>(), areas = new LinkedHashMap<>();
	final List<String> tenors = new ArrayList<>(), branches = new ArrayList<>();
	final Map<String, byte[]> files = new HashMap<>();
	final StubServer s;

	CashActions(StubServer s) throws IOException {
		this.s = s;
		for (String line : StubServer.resource("cash.txt").split("\n")) {
			String[] f = line.trim().split(" ", 3);
			if (f[0].equals("purpose")) purposes.put(f[1], f[2]);
			else if (f[0].equals("parent")) parents.put(f[1], f[2]);
			else if (f[0].equals("tenor")) tenors.add(f[1]);
			else if (f[0].equals("branch")) branches.add(f[1] + " " + f[2]);
		}
		for (String line : StubServer.resource("areas.txt").split("\n"))
			if (!line.startsWith("#") && !line.trim().isEmpty()) areas.put(line.trim().split(" ")[0], line.trim().split(" ")[1]);
	}

	public static void register(StubServer s) {
		CashActions c;
		try {
			c = new CashActions(s);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		s.register("HuichLoanApplyInfo", (p, srv) -> c.applyInfo(srv.user(p)));
		s.register("PurposeList", (p, srv) -> ok("", "purposeList", c.items(c.purposes)));
		s.register("HuichTenorList", (p, srv) -> {
			Object q = c.quote(srv.user(p), p.get("loan_amt"), c.tenors.get(0), false, false);
			if (q instanceof String) return fail(-1, (String) q);
			List<Map<String, Object>> l = new ArrayList<>();
			for (String t : c.tenors) l.add(map("name", t + "期", "value", t));
			return ok("", "tenors", l);
		});
		s.register("HuichTrial", (p, srv) -> {
			Object q = c.quote(srv.user(p), p.get("loan_amt"), p.get("tenor"), "1".equals(p.get("is_bx")), "1".equals(p.get("is_hk")));
			if (q instanceof String) return fail(-1, (String) q);
			Map<String, Object> r = ok("试算成功");
			r.putAll((Map<String, Object>) q);
			r.remove("pays");
			return r;
		});
		s.register("BankProvinceList", (p, srv) -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (String code : c.codes(0, "")) l.add(map("pro_name", c.areas.get(code), "pro_code", code));
			return ok("", "bankProList", l);
		});
		s.register("BankCityList", (p, srv) -> {
			String pro = c.code(0, "", p.get("pro_name"));
			if (pro == null) return fail(-1, "请先选择开户行省份");
			List<Map<String, Object>> l = new ArrayList<>();
			for (String code : c.codes(1, pro.substring(0, 2))) l.add(map("city_name", c.areas.get(code), "city_code", code));
			return ok("", "bankCityList", l);
		});
		s.register("BankBranchList", (p, srv) -> c.branches(srv.user(p), p));
		s.register("SmBaseInfo", (p, srv) -> c.baseInfo(srv.user(p)));
		s.register("HuichLoanApply", (p, srv) -> c.apply(srv.user(p), p));
		s.register("MeSignInfo", (p, srv) -> c.signInfo(srv.user(p), p.get("applySn")));
		s.register("SignVerify", (p, srv) -> c.signCode(srv.user(p), p.get("applySn"), false));
		s.register("SignCallVerify", (p, srv) -> c.signCode(srv.user(p), p.get("applySn"), true));
		s.register("MeSigned", (p, srv) -> c.sign(srv.user(p), p));
		s.route("/file/", c::file);
	}

	// ---------- application data and the quote ----------

	private Map<String, Object> applyInfo(Map<String, Object> u) {
		if (u == null) return fail(-1, "请先登录");
		String no = ineligible(u);
		if (no != null) return fail(-18, no);
		List<Map<String, Object>> cards = list(u, "cards");
		Map<String, Object> card = cards.isEmpty() ? map() : cards.get(0);
		return ok("", "name", u.get("realname"), "idcard_no", u.get("idcard_no"), "channel_code", "098", "channel_desc", "线上",
				"cust_type", list(u, "bills").isEmpty() ? "01" : "02", "cust_desc", list(u, "bills").isEmpty() ? "新客户" : "老客户",
				"credit_limit", available(u).toPlainString(), "credit_min", MIN.toPlainString(), "bank_id", card.getOrDefault("bank_code", ""),
				"bank_name", card.getOrDefault("bank_name", ""), "bank_card4", card.getOrDefault("card_no_4", ""));
	}

	/** Why the user may not apply (answered with -18, which offers an appointment instead), or null. */
	private String ineligible(Map<String, Object> u) {
		if (!"true".equals(u.get("authidentity")) || "".equals(u.get("realname")))
			return "您还未完成实名认证，暂不能申请惠金贷，可先预约办理分期业务";
		if (available(u).compareTo(MIN) < 0) return "您的可用额度不足，可先预约办理分期业务";
		return null;
	}

	private BigDecimal available(Map<String, Object> u) {
		BigDecimal a = MAX;
		for (Map<String, Object> ap : list(u, "applications"))
			if (OPEN.contains((String) ap.get("status"))) a = a.subtract(new BigDecimal((String) ap.get("amount")));
		return a.setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * Equal monthly instalments at RATE a month on the amount, plus insurance (BX) and the repayment package (HK) a
	 * month when chosen; the handling fee (FEE) is paid with the first instalment. An error text when the amount or
	 * tenor can't be lent.
	 */
	Object quote(Map<String, Object> u, String amount, String tenor, boolean bx, boolean hk) {
		if (u == null) return "请先登录";
		BigDecimal p;
		try {
			p = new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (Exception e) {
			return "请输入正确的借款金额";
		}
		if (p.compareTo(MIN) < 0 || p.compareTo(available(u)) > 0)
			return "借款金额须在" + MIN + "至" + available(u).toBigInteger() + "元之间";
		if (!tenors.contains(tenor)) return "请选择分期数";
		int n = Integer.parseInt(tenor);
		BigDecimal f = RATE.add(BigDecimal.ONE).pow(n);
		BigDecimal base = p.multiply(RATE).multiply(f).divide(f.subtract(BigDecimal.ONE), 2, RoundingMode.HALF_UP);
		BigDecimal insure = bx ? p.multiply(BX).setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO.setScale(2);
		BigDecimal assure = hk ? p.multiply(HK).setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO.setScale(2);
		BigDecimal fee = p.multiply(FEE).setScale(2, RoundingMode.HALF_UP), rest = p;
		List<String> pays = new ArrayList<>();
		for (int i = 1; i <= n; i++) {
			BigDecimal interest = rest.multiply(RATE).setScale(2, RoundingMode.HALF_UP);
			BigDecimal pay = i < n ? base : rest.add(interest);
			rest = rest.subtract(pay.subtract(interest));
			pays.add(pay.add(insure).add(assure).toPlainString());
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		String first = day(c);
		c.add(Calendar.MONTH, n - 1);
		return map("first_pay", new BigDecimal(pays.get(0)).add(fee).toPlainString(), "month_pay", pays.get(0), "insure_fee", insure.toPlainString(),
				"loan_amt", p.toPlainString(), "customer_type", list(u, "bills").isEmpty() ? "01" : "02", "loan_product", "B001-" + n,
				"formalities_money", fee.toPlainString(), "last_money", pays.get(n - 1), "monthAssureMoney", assure.toPlainString(),
				"totalAssureMoney", assure.multiply(new BigDecimal(n)).toPlainString(), "firstPayDate", first, "monthPayDay",
				first.substring(8), "lastPayDate", day(c), "pays", pays);
	}

	private static String day(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private List<Map<String, Object>> items(Map<String, String> m) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map.Entry<String, String> e : m.entrySet()) l.add(map("name", e.getValue(), "value", e.getKey()));
		return l;
	}

	// ---------- repayment account ----------

	private static Map<String, Object> card(Map<String, Object> u, String key, String value) {
		for (Map<String, Object> c : list(u, "cards")) if (c.get(key).equals(value)) return c;
		return null;
	}

	/** Area codes of a level (0 province: ..0000, 1 city: ..00, 2 district) under the code prefix. */
	private List<String> codes(int level, String prefix) {
		List<String> l = new ArrayList<>();
		for (String code : areas.keySet())
			if (code.startsWith(prefix) && (code.endsWith("0000") ? 0 : code.endsWith("00") ? 1 : 2) == level) l.add(code);
		return l;
	}

	private String code(int level, String prefix, String name) {
		for (String code : codes(level, prefix)) if (areas.get(code).equals(name)) return code;
		return null;
	}

	private Map<String, Object> branches(Map<String, Object> u, Map<String, String> p) {
		String pro = code(0, "", p.get("pro_name"));
		String city = pro == null ? null : code(1, pro.substring(0, 2), p.get("city_name"));
		Map<String, Object> card = card(u, "bank_code", p.get("bank_id"));
		List<Map<String, Object>> l = new ArrayList<>();
		for (int i = 0; city != null && card != null && i < branches.size(); i++) {
			String name = card.get("bank_name") + branches.get(i).substring(7);
			if (branches.get(i).startsWith(city) && name.contains(p.getOrDefault("keyword", "")))
				l.add(map("branch_name", name, "branch_code", p.get("bank_id") + city + i));
		}
		return ok("", "bankBranchList", l);
	}

	// ---------- base information and the application ----------

	static final String[] FORM = { "idcard_vaild", "qq_nbr", "province", "city", "town", "street", "company", "company_pro", "company_city",
			"company_town", "company_street", "parents_rel", "parents_name", "parents_phone", "relatives_rel", "relatives_name",
			"relatives_phone", "contact_rel", "contact_name", "contact_phone" };

	@SuppressWarnings("unchecked")
	private Map<String, Object> baseInfo(Map<String, Object> u) {
		if (u == null) return fail(-1, "请先登录");
		Map<String, Object> b = (Map<String, Object>) u.getOrDefault("baseinfo", map());
		Map<String, Object> r = ok("", "order_id", b.getOrDefault("order_id", ""), "name", u.get("realname"), "idcard_no", u.get("idcard_no"));
		for (String k : FORM) r.put(k, b.getOrDefault(k, ""));
		for (String k : new String[] { "province", "city", "town", "company_pro", "company_city", "company_town" })
			r.put(k + "_desc", areas.getOrDefault(r.get(k), ""));
		r.put("parents_rel_desc", parents.getOrDefault(r.get("parents_rel"), ""));
		return r;
	}

	private Map<String, Object> apply(Map<String, Object> u, Map<String, String> p) {
		if (u == null) return fail(-1, "请先登录");
		String no = ineligible(u);
		if (no != null) return fail(-18, no);
		Object q = quote(u, p.get("loan_amt"), p.get("tenor"), "1".equals(p.get("is_bx")), "1".equals(p.get("is_hk")));
		if (q instanceof String) return fail(-1, (String) q);
		if (!purposes.containsKey(p.get("purpose"))) return fail(-1, "请填写借款用途");
		Map<String, Object> card = card(u, "card_no", p.get("bank_number"));
		if (card == null || !"1".equals(card.get("is_verify"))) return fail(-1, "请先选择并验证还款账户");
		if (p.get("bank_city").isEmpty() || p.get("bank_branch").isEmpty()) return fail(-1, "请选择开户支行");
		String[][] need = { { "idcard_vaild", "请选择身份证有效期" }, { "qq_nbr", "请输入qq" }, { "street", "请输入详细地址" },
				{ "company", "请输入工作单位" }, { "company_street", "请输入详细地址" }, { "parents_name", "请输入父母姓名" },
				{ "relatives_rel", "请输入亲属关系" }, { "relatives_name", "请输入亲属姓名" }, { "contact_rel", "请输入联系人关系" },
				{ "contact_name", "请输入联系人姓名" } };
		for (String[] n : need) if (p.getOrDefault(n[0], "").trim().isEmpty()) return fail(-1, n[1]);
		if (!place(p.get("city"), p.get("town"))) return fail(-1, "请选择现居住地");
		if (!place(p.get("company_city"), p.get("company_town"))) return fail(-1, "请选择单位地址");
		if (!parents.containsKey(p.get("parents_rel"))) return fail(-1, "请输入父母关系");
		for (String k : new String[] { "parents_phone", "relatives_phone", "contact_phone" })
			if (!p.get(k).trim().matches("1\\d{10}")) return fail(-1, "请输入正确的联系人电话");
		Map<String, Object> b = new LinkedHashMap<>();
		for (String k : FORM) b.put(k, p.get(k));
		String id = "HJ" + new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + String.format("%04d", Integer.parseInt(s.newId()));
		b.put("order_id", id);
		u.put("baseinfo", b);
		Map<String, Object> qm = (Map<String, Object>) q;
		list(u, "applications").add(map("order_id", id, "apply_sn", id, "buz_type", "B001", "buz_name", "惠金贷", "area_name", "",
				"order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "sale_name", "", "sale_mobile", "",
				"status", "A12", "amount", qm.get("loan_amt"), "deal_time", "", "month_pay", qm.get("month_pay"), "first_pay", qm.get("first_pay"),
				"repay_day", qm.get("monthPayDay"), "tenor", p.get("tenor"), "current_tenor", "0", "is_self_sign", "0", "channel", "098",
				"channel_desc", "线上", "purpose", purposes.get(p.get("purpose")), "bank_card4", card.get("card_no_4"), "bank_name", card.get("bank_name"),
				"card_no", card.get("card_no"), "bank_branch", p.get("bank_branch"), "idcard_no", u.get("idcard_no"), "apply_address",
				p.getOrDefault("applyAdress", ""), "back_remark", "", "pays", qm.get("pays"), "attachs", slots()));
		return ok("申请已提交", "applySn", id);
	}

	/** A district code of the data, in that city. */
	private boolean place(String city, String town) {
		return codes(2, "").contains(town) && city.equals(town.substring(0, 4) + "00");
	}

	private static Map<String, Object> application(Map<String, Object> u, String id) {
		for (Map<String, Object> a : list(u, "applications")) if (a.get("order_id").equals(id)) return a;
		return null;
	}

	/** Empty document slots, one a type, each with its own id. */
	private List<Map<String, Object>> slots() {
		List<Map<String, Object>> l = new ArrayList<>();
		for (int t = 0; t < TYPES.length; t++)
			l.add(map("attachId", s.newId(), "attachType", TYPES[t], "attachDesc", LABELS[t], "attachName", "", "attachSize", "", "attachURL", ""));
		return l;
	}

	/**
	 * The back office decides on an application, with the remark the customer sees: returns it for its documents (A10,
	 * the documents dropped, their slots kept), refuses it (A4) or fails its signing (A11). False if there is no such
	 * application or status.
	 */
	public static boolean setStatus(StubServer s, String orderId, String status, String remark) {
		boolean done = false;
		for (Map<String, Object> u : s.users.values()) {
			Map<String, Object> a = application(u, orderId);
			if (a != null && List.of("A10", "A4", "A11").contains(status)) {
				a.put("status", status);
				a.put("back_remark", remark);
				if (status.equals("A10"))
					for (Map<String, Object> d : list(a, "attachs")) d.putAll(map("attachName", "", "attachSize", "", "attachURL", ""));
				done = true;
			}
		}
		return done;
	}

	// ---------- signing ----------

	/** The caller's application waiting to be signed, or the reason it can't be. */
	private Object signable(Map<String, Object> u, String applySn) {
		Map<String, Object> a = u == null ? null : application(u, applySn);
		if (a == null) return "申请不存在";
		return "A9".equals(a.get("status")) ? a : "该申请当前不可签约";
	}

	private Map<String, Object> signInfo(Map<String, Object> u, String applySn) {
		Object a = signable(u, applySn);
		if (a instanceof String) return fail(-1, (String) a);
		Map<String, Object> ap = (Map<String, Object>) a;
		ap.putIfAbsent("verify_code", UUID.randomUUID().toString());
		return ok("", "loan_amt", ap.get("amount"), "tenor", ap.get("tenor") + "期", "bank_name", ap.get("bank_name"), "bank_card4",
				ap.get("bank_card4"), "purpose", ap.get("purpose"), "apply_time", ap.get("order_time"), "verify_code", ap.get("verify_code"),
				"signMobile", u.get("mask_mobile"), "contracts",
				List.of(map("name", "《借款合同》", "url", "http://127.0.0.1:" + s.getPort() + "/file/contract/" + applySn)));
	}

	/** The signing code, by SMS or (voice) by a call; MeSigned takes either. */
	private Map<String, Object> signCode(Map<String, Object> u, String applySn, boolean voice) {
		Object a = signable(u, applySn);
		if (a instanceof String) return fail(-1, (String) a);
		s.sendCode((String) u.get("mobile"), "SMS_SIGN");
		return ok(voice ? "语音验证码已发送，请注意接听来电" : "验证码已发送至" + u.get("mask_mobile"));
	}

	/** Signing makes the application a contract (A5) with its repayment plan in the user's bills. */
	private Map<String, Object> sign(Map<String, Object> u, Map<String, String> p) {
		Object o = signable(u, p.get("applySn"));
		if (o instanceof String) return fail(-1, (String) o);
		Map<String, Object> a = (Map<String, Object>) o;
		if (!a.get("verify_code").equals(p.get("verify_code"))) return fail(-1, "签约信息已失效，请重新进入签约页面");
		if (!s.checkCode((String) u.get("mobile"), "SMS_SIGN", p.get("valid_code"))) return fail(-1, "验证码错误");
		Calendar c = Calendar.getInstance();
		String contract = s.newId();
		a.put("status", "A5");
		a.put("deal_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
		a.put("contract_id", contract);
		List<Map<String, Object>> plans = new ArrayList<>();
		List<String> pays = (List<String>) a.get("pays");
		for (int i = 1; i <= pays.size(); i++) {
			c.add(Calendar.MONTH, 1);
			String pay = i == 1 ? (String) a.get("first_pay") : pays.get(i - 1);
			plans.add(map("plan_id", s.newId(), "plan_tenor", String.valueOf(i), "payment_date", day(c), "current_payment", pay, "status", "A0"));
		}
		list(u, "bills").add(map("contract_id", contract, "contract_code", "HT" + a.get("order_id"), "order_id", a.get("order_id"), "buz_type",
				"B001", "buz_name", "惠金贷", "amount", a.get("amount"), "loanAmount", a.get("amount"), "tenor", a.get("tenor"), "month_pay",
				a.get("month_pay"), "repay_day", a.get("repay_day"), "deal_time", a.get("deal_time"), "status", "A0", "current_tenor", "0",
				"prepay_flag", "1", "card_no", a.get("card_no"), "card_id", card(u, "card_no", (String) a.get("card_no")).get("id"), "plans", plans));
		return ok("签约成功", "needDalig", "0", "needDaligDes", "0");
	}

	// ---------- /file/: documents and contracts ----------

	private void file(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/file/AttachUp")) {
			Map<String, Object> r;
			try {
				Map<String, Object> p = multipart(ex);
				synchronized (s) {
					r = attachUp(p);
				}
			} catch (Exception e) {
				e.printStackTrace();
				r = fail(-1, "系统错误");
			}
			System.out.println("[stub] AttachUp -> " + r.get("result") + " " + r.get("message"));
			StubServer.reply(ex, 200, r);
			return;
		}
		byte[] b = null;
		String type = "image/png";
		synchronized (s) {
			if (path.startsWith("/file/attach/")) b = files.get(path.substring(13));
			for (Map<String, Object> u : s.users.values()) {
				Map<String, Object> a = path.startsWith("/file/contract/") ? application(u, path.substring(15)) : null;
				if (a != null) {
					type = "text/html; charset=UTF-8";
					b = ("<html><body><h3>借款合同</h3><p>借款人：" + u.get("realname") + "（" + u.get("idcard_no") + "）</p><p>借款金额："
							+ a.get("amount") + "元，分" + a.get("tenor") + "期，每期还款" + a.get("month_pay") + "元，还款账户：" + a.get("bank_name")
							+ "（" + a.get("bank_card4") + "）</p></body></html>").getBytes(StandardCharsets.UTF_8);
				}
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (b != null) out.write(b);
		}
	}

	/** multipart/form-data: text fields as Strings, file parts as byte[] (their file name under "<name>.filename"). */
	private static Map<String, Object> multipart(HttpExchange ex) throws IOException {
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(StubServer.body(ex), StandardCharsets.ISO_8859_1);
		Map<String, Object> m = new HashMap<>();
		for (String part : body.split(Pattern.quote("--" + ct.substring(ct.indexOf("boundary=") + 9)))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!name.find()) continue;
			byte[] v = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
			boolean isFile = file.find();
			if (isFile) m.put(name.group(1) + ".filename", file.group(1));
			m.put(name.group(1), isFile ? v : new String(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	/**
	 * A document picture goes to the slot with its attachId, in whichever of the caller's applications holds it. The
	 * last missing one moves A12 to A9 and A10 to A3.
	 */
	private Map<String, Object> attachUp(Map<String, Object> p) {
		Map<String, Object> u = s.users.get(p.get("user_id"));
		if (u == null) return fail(-1, "请先登录");
		byte[] f = (byte[]) p.get("attachFile");
		Map<String, Object> app = null, att = null;
		for (Map<String, Object> a : list(u, "applications"))
			for (Map<String, Object> d : list(a, "attachs"))
				if (d.get("attachId").equals(p.get("attachId"))) {
					app = a;
					att = d;
				}
		if (att == null) return fail(-1, "附件不存在");
		if (!att.get("attachType").equals(p.get("attachType"))) return fail(-1, "附件类型错误");
		if (f == null || f.length == 0) return fail(-1, "请上传图片");
		String key = s.newId() + ".png";
		files.put(key, f);
		att.putAll(map("attachName", p.getOrDefault("attachFile.filename", key), "attachSize", String.valueOf(f.length), "attachURL",
				"http://127.0.0.1:" + s.getPort() + "/file/attach/" + key));
		int have = 0;
		for (Map<String, Object> d : list(app, "attachs")) if (!"".equals(d.get("attachURL"))) have++;
		if (have == TYPES.length) app.put("status", "A12".equals(app.get("status")) ? "A9" : "A10".equals(app.get("status")) ? "A3" : app.get("status"));
		Map<String, Object> r = ok("上传成功");
		r.putAll(att);
		return r;
	}
}
