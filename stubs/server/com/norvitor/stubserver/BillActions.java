// Stands in for the backend's bill and repayment actions.
package com.norvitor.stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norvitor.stubserver.StubServer.fail;
import static com.norvitor.stubserver.StubServer.list;
import static com.norvitor.stubserver.StubServer.map;
import static com.norvitor.stubserver.StubServer.ok;

/**
 * Bills (MeContractBillV2, MePlanBillV2, MeContractBill, MeMonthBill) and repayments (RepaymentInto, Repayment,
 * CallBack, CpVerify, CpRepayment, RepaymentOrder). A contract is one of the user's "bills" {contract_id,
 * contract_code, order_id (the application signed: A6 once the contract is repaid in full), buz_type, buz_name,
 * amount (the loan), deal_time, card_id (a "cards" id: the debited card),
 * plans [{plan_id, payment_date yyyy-MM-dd, current_payment, status: A3 repaid, A4 being processed, else unpaid}],
 * book {date, amount, bank_name, card_no} once a bank debit is booked}. A plan's shown status follows from its date:
 * A5 overdue (0.05 % of the instalment a day), A0 due this month, A2 later; A1 while a debit is booked.
 * Monthly instalments are paid through LianLian ("repay_orders", settled by CallBack), early settlement through the
 * 中金 channel ("cp_payments", SMS_CPPAY code). Settling early needs 3 repaid instalments and costs 1 % of the
 * remaining principal; a booked debit needs its date at least 3 days before the next due date.
 */
@SuppressWarnings("unchecked")
public class BillActions {
	private static final BigDecimal ZERO = new BigDecimal("0.00");

	public static void register(StubServer s) {
		s.register("MeContractBillV2", BillActions::contracts);
		s.register("MeContractBill", BillActions::contracts);
		s.register("MePlanBillV2", BillActions::plans);
		s.register("MeMonthBill", BillActions::month);
		s.register("RepaymentInto", BillActions::into);
		s.register("Repayment", (p, srv) -> pay(p, srv, false));
		s.register("CpVerify", (p, srv) -> pay(p, srv, true));
		s.register("CallBack", BillActions::callBack);
		s.register("CpRepayment", BillActions::cpRepayment);
		s.register("RepaymentOrder", BillActions::order);
	}

	// ---------- bills ----------

	/** MeContractBillV2 pages by page/limit; MeContractBill sends buz_type ("" = all) and gets every contract. */
	private static Map<String, Object> contracts(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		if (u == null) return fail(-1, "请先登录");
		List<Map<String, Object>> all = new ArrayList<>(), items = new ArrayList<>();
		for (Map<String, Object> b : list(u, "bills"))
			if (empty(p.get("buz_type")) || p.get("buz_type").equals(b.get("buz_type"))) all.add(b);
		int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : all.size();
		int from = p.containsKey("page") ? (Integer.parseInt(p.get("page")) - 1) * limit : 0;
		for (int i = from; i < Math.min(from + limit, all.size()); i++) {
			Map<String, Object> b = all.get(i), item = head(b);
			BigDecimal left = ZERO, fee = ZERO;
			long days = 0;
			for (Map<String, Object> pl : plans(b)) {
				if ("A3".equals(pl.get("status"))) continue;
				left = left.add(money(pl.get("current_payment")));
				fee = fee.add(fee(pl));
				days = Math.max(days, overdue(pl));
			}
			Map<String, Object> next = next(b, false);
			String st = status(b);
			item.put("status", st.equals("A0") && days > 0 ? "A5" : st);
			item.put("is_overdue", days > 0 ? "1" : "0");
			item.put("overdue_day", String.valueOf(days));
			item.put("overdue_fee", fee.toPlainString());
			item.put("month_pay", next == null ? "0.00" : money(next.get("current_payment")).toPlainString());
			item.put("repay_date", next == null ? last(b).get("payment_date") : next.get("payment_date"));
			item.put("amount", left.toPlainString());
			item.put("loanAmount", money(b.get("amount")).toPlainString());
			items.add(item);
		}
		return ok("", "hasNextPage", from + limit < all.size(), "bills", items);
	}

	private static Map<String, Object> plans(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p), b = u == null ? null : find(list(u, "bills"), "contract_id", p.get("contract_id"));
		if (b == null) return fail(-1, "合同不存在");
		Map<String, Object> bill = head(b), book = book(b);
		List<Map<String, Object>> rows = new ArrayList<>();
		int overdue = 0;
		BigDecimal fees = ZERO;
		for (Map<String, Object> pl : plans(b)) {
			Map<String, Object> row = row(b, pl);
			boolean due = row.get("status").equals("A0") || row.get("status").equals("A5");
			row.put("box_able", due ? "1" : "0");
			row.put("check_require", due ? "1" : "0");
			if (overdue(pl) > 0) {
				overdue++;
				fees = fees.add(fee(pl));
			}
			rows.add(row);
		}
		bill.put("status", status(b));
		bill.put("overdue_tenors", String.valueOf(overdue));
		bill.put("overdue_fees", fees.toPlainString());
		bill.put("amount", money(b.get("amount")).toPlainString());
		bill.put("direct_to", bookDate(b, "") == null ? "1" : "0");
		bill.put("book_date", book == null ? "" : book.get("date"));
		bill.put("book_amount", book == null ? "" : book.get("amount"));
		bill.put("book_bank_name", book == null ? "" : book.get("bank_name"));
		bill.put("book_bank_card_4", book == null ? "" : last4(book.get("card_no")));
		bill.put("bills", rows);
		return ok("", "bill", bill);
	}

	/** This month's instalments and the overdue ones (A0 here, to be repaid), over all contracts; -26 when there are none. */
	private static Map<String, Object> month(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		if (u == null) return fail(-1, "请先登录");
		List<Map<String, Object>> rows = new ArrayList<>(), late = new ArrayList<>();
		BigDecimal lateFee = ZERO;
		boolean open = false;
		LocalDate end = LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth());
		for (Map<String, Object> b : list(u, "bills"))
			for (Map<String, Object> pl : plans(b)) {
				Map<String, Object> row = row(b, pl);
				if (row.get("status").equals("A5")) {
					row.put("status", "A0"); // an overdue instalment still to be repaid (shown 逾期)
					row.put("overdue_tenors", "1");
					late.add(row);
					lateFee = lateFee.add(money(pl.get("current_payment"))).add(fee(pl));
				} else if (!date(pl).isBefore(LocalDate.now().withDayOfMonth(1)) && !date(pl).isAfter(end)) {
					rows.add(row);
					open |= row.get("status").equals("A0");
				}
			}
		int limit = Integer.parseInt(p.getOrDefault("limit", "10")), from = Math.min((Integer.parseInt(p.getOrDefault("page", "1")) - 1) * limit, rows.size());
		rows = rows.subList(from, Math.min(from + limit, rows.size())); // this month's instalments come a page at a time
		if (rows.isEmpty() && late.isEmpty()) return fail(-26, "本月暂无账单");
		return ok("", "bill", map("overdue_tenors", String.valueOf(late.size()), "overdue_tenors_repay", String.valueOf(late.size()),
				"overdue_fees", lateFee.toPlainString(), "total_fee", lateFee.toPlainString(), "is_payoff", open || !late.isEmpty() ? "0" : "1",
				"overdue_bills", late, "bills", rows));
	}

	// ---------- repayment ----------

	/** The quote: A0 the chosen instalments, A1 early settlement online, A2 the same by a booked bank debit. */
	private static Map<String, Object> into(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p), b = u == null ? null : find(list(u, "bills"), "contract_id", p.get("contract_id"));
		if (b == null) return fail(-1, "合同不存在");
		String type = p.get("type"), date = null;
		if (type.equals("A2") && (date = bookDate(b, p.get("date"))) == null)
			return fail(-1, empty(p.get("date")) ? "距还款日不足3天，暂不能预约银行代扣，请选择在线还款" : "请选择还款日3天以前的日期");
		Object q = quote(holding(u, b, type, p.get("plan_ids")), type.equals("A0") ? "A0" : "A1", p.get("plan_ids"));
		if (q instanceof String) return fail(-1, (String) q);
		Map<String, Object> r = card(u, b, null);
		r.putAll(ok("", "contract_id", b.get("contract_id"), "repay_date", date != null ? date : LocalDate.now().toString(),
				"repay_channle", type.equals("A0") ? "A0" : "A1"));
		r.putAll((Map<String, Object>) q);
		r.remove("plans");
		boolean busy = false;
		for (Map<String, Object> pl : plans(b)) busy |= "A4".equals(pl.get("status"));
		r.put("pay_on", String.valueOf(!busy));
		r.put("pay_msg", busy ? "您有一笔还款正在处理中，请稍后再试" : "");
		return r;
	}

	/** Repayment (LianLian: an order and its payObject) or CpVerify (中金: a payment and the SMS_CPPAY code). */
	private static Map<String, Object> pay(Map<String, String> p, StubServer s, boolean cp) {
		Map<String, Object> u = s.user(p);
		if (u == null) return fail(-1, "请先登录");
		if (!p.get("trade_password").equals(u.get("trade_password"))) return fail(-25, "交易密码错误");
		Map<String, Object> b = find(list(u, "bills"), "contract_id", p.get("contract_id"));
		Object q = b == null ? "合同不存在" : quote(holding(u, b, p.get("repay_method"), p.get("plan_ids")), p.get("repay_method"), p.get("plan_ids"));
		if (q instanceof String) return fail(-1, (String) q);
		Map<String, Object> c = card(u, b, p);
		if (c == null) return fail(-1, "请输入正确的银行卡号");
		String amount = (String) ((Map<String, Object>) q).get("amount"), no = (cp ? "CP" : "LL") + s.newId();
		if (cp) {
			if (!p.get("mobile").matches("1\\d{10}")) return fail(-1, "请输入正确的银行预留手机号");
			list(u, "cp_payments").add(map("payment_no", no, "contract_id", b.get("contract_id"), "plan_ids", p.get("plan_ids"),
					"repay_method", p.get("repay_method"), "card_no", c.get("card_no"), "mobile", p.get("mobile")));
			s.sendCode(p.get("mobile"), "SMS_CPPAY");
			return ok("验证码已发送", "paymentNo", no);
		}
		list(u, "repay_orders").add(map("order_no", no, "contract_id", b.get("contract_id"), "plan_ids", p.get("plan_ids"),
				"repay_method", p.get("repay_method"), "amount", amount, "card_no", c.get("card_no"), "status", "pending"));
		String order = StubServer.json(map("no_order", no, "dt_order", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")),
				"money_order", amount, "name_goods", b.get("buz_name") + "还款", "user_id", u.get("id"), "card_no", c.get("card_no"),
				"acct_name", c.get("card_holder"), "id_no", c.get("idcard_no")));
		return ok("", "orderNo", no, "payChannelNo", "LLPAY", "payObject", order);
	}

	/** The pay SDK's outcome: 0000 repays the order's instalments, 2008 leaves them being processed, else it failed. */
	private static Map<String, Object> callBack(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p), o = u == null ? null : find(list(u, "repay_orders"), "order_no", p.get("order_no"));
		if (o == null) return fail(-1, "订单不存在");
		if (o.get("status").equals("paid")) return ok("");
		String code = p.get("ret_code");
		Map<String, Object> b = find(list(u, "bills"), "contract_id", o.get("contract_id"));
		List<String> ids = ids((String) o.get("plan_ids"));
		for (Map<String, Object> c : holding(u, b, (String) o.get("repay_method"), (String) o.get("plan_ids"))) {
			for (Map<String, Object> pl : plans(c))
				if (!"A3".equals(pl.get("status")) && (o.get("repay_method").equals("A1") || ids.contains(pl.get("plan_id"))))
					pl.put("status", code.equals("0000") ? "A3" : code.equals("2008") ? "A4" : "A0");
			if (code.equals("0000")) c.remove("book");
			paidOff(u, c);
		}
		o.put("status", code.equals("0000") ? "paid" : code.equals("2008") ? "processing" : "failed");
		return ok("");
	}

	private static Map<String, Object> cpRepayment(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p), c = u == null ? null : find(list(u, "cp_payments"), "payment_no", p.get("payment_no"));
		if (c == null) return fail(-1, "支付单不存在");
		if (!s.checkCode((String) c.get("mobile"), "SMS_CPPAY", p.get("verify_code"))) return fail(-1, "验证码错误");
		Map<String, Object> b = find(list(u, "bills"), "contract_id", c.get("contract_id"));
		List<Map<String, Object>> bs = holding(u, b, (String) c.get("repay_method"), (String) c.get("plan_ids"));
		Object q = quote(bs, (String) c.get("repay_method"), (String) c.get("plan_ids"));
		if (q instanceof String) return fail(-1, (String) q);
		for (Map<String, Object> pl : (List<Map<String, Object>>) ((Map<String, Object>) q).get("plans")) pl.put("status", "A3");
		for (Map<String, Object> one : bs) {
			one.remove("book");
			paidOff(u, one);
		}
		list(u, "cp_payments").remove(c);
		list(u, "repay_orders").add(map("order_no", c.get("payment_no"), "contract_id", b.get("contract_id"), "plan_ids", c.get("plan_ids"),
				"repay_method", c.get("repay_method"), "amount", ((Map<String, Object>) q).get("amount"), "card_no", c.get("card_no"), "status", "paid"));
		return ok("");
	}

	/** A contract repaid in full leaves the application it was signed from 已还清 (A6). */
	private static void paidOff(Map<String, Object> u, Map<String, Object> b) {
		Map<String, Object> a = find(list(u, "applications"), "order_id", b.get("order_id"));
		if (a != null && status(b).equals("A3")) a.put("status", "A6");
	}

	/** Books a bank debit of the early-settlement amount on repay_date. */
	private static Map<String, Object> order(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		if (u == null) return fail(-1, "请先登录");
		if (!p.get("trade_password").equals(u.get("trade_password"))) return fail(-25, "交易密码错误");
		Map<String, Object> b = find(list(u, "bills"), "contract_id", p.get("contract_id"));
		Object q = b == null ? "合同不存在" : quote(Arrays.asList(b), "A1", "");
		if (q instanceof String) return fail(-1, (String) q);
		String date = bookDate(b, p.get("repay_date"));
		if (date == null) return fail(-1, "请选择还款日3天以前的日期");
		Map<String, Object> c = card(u, b, p);
		if (c == null) return fail(-1, "请输入正确的银行卡号");
		b.put("book", map("date", date, "amount", ((Map<String, Object>) q).get("amount"), "bank_name", c.get("bank_name"), "card_no", c.get("card_no")));
		return ok("预约成功");
	}

	/**
	 * Checks what method A0 (plan_ids, of the contracts bs) or A1/A2 (all unpaid of bs' only contract) pays and prices
	 * it: {plans, amount, tenors, plan_ids, sur_balance, prepay_fee, residue_fee, overdue_amount}; or the reason it
	 * can't be paid.
	 */
	private static Object quote(List<Map<String, Object>> bs, String method, String planIds) {
		for (Map<String, Object> c : bs) {
			String st = status(c);
			if (st.equals("A3")) return "合同已结清";
			if (st.equals("A1")) return "该合同已预约银行代扣";
			if (st.equals("A4")) return "提前结清处理中";
		}
		Map<String, Object> b = bs.get(0);
		List<Map<String, Object>> pls = new ArrayList<>();
		BigDecimal amount = ZERO, late = ZERO;
		if (method.equals("A0")) {
			List<String> ids = ids(planIds);
			for (Map<String, Object> c : bs) for (Map<String, Object> pl : plans(c)) {
				String shown = (String) row(c, pl).get("status");
				boolean due = shown.equals("A0") || shown.equals("A5"), chosen = ids.contains(pl.get("plan_id"));
				if (due && !chosen) return "请先还清逾期及本期账单";
				if (!chosen) continue;
				if (shown.equals("A4")) return "所选账单正在处理中";
				if (shown.equals("A3")) return "所选账单已还款";
				pls.add(pl);
				amount = amount.add(money(pl.get("current_payment"))).add(fee(pl));
			}
			if (pls.size() != ids.size() || pls.isEmpty()) return "请选择要还款的账单";
			return map("plans", pls, "amount", amount.toPlainString(), "tenors", String.valueOf(pls.size()), "plan_ids", planIds);
		}
		int repaid = 0;
		for (Map<String, Object> pl : plans(b)) if ("A3".equals(pl.get("status"))) repaid++;
		if (repaid < 3) return "成功还款3期以上才可申请提前还款哦!";
		BigDecimal per = money(b.get("amount")).divide(new BigDecimal(plans(b).size()), 2, RoundingMode.HALF_UP), rest = ZERO;
		Map<String, Object> next = next(b, true);
		for (Map<String, Object> pl : plans(b)) {
			if ("A3".equals(pl.get("status"))) continue;
			pls.add(pl);
			if (overdue(pl) > 0) late = late.add(money(pl.get("current_payment"))).add(fee(pl));
			else rest = rest.add(per);
		}
		BigDecimal residue = next == null ? ZERO : money(next.get("current_payment")).subtract(per).max(ZERO);
		BigDecimal prepay = rest.multiply(new BigDecimal("0.01")).setScale(2, RoundingMode.HALF_UP);
		amount = rest.add(residue).add(prepay).add(late);
		return map("plans", pls, "amount", amount.toPlainString(), "sur_balance", rest.toPlainString(), "prepay_fee", prepay.toPlainString(),
				"residue_fee", residue.toPlainString(), "overdue_amount", late.toPlainString(), "prepay_amount", rest.add(residue).add(prepay).toPlainString());
	}

	/** The contract b and, for method A0, every other contract of the user that holds one of plan_ids (本月应还 pays plans of several). */
	private static List<Map<String, Object>> holding(Map<String, Object> u, Map<String, Object> b, String method, String planIds) {
		List<Map<String, Object>> bs = new ArrayList<>(Arrays.asList(b));
		List<String> ids = ids(planIds);
		if ("A0".equals(method))
			for (Map<String, Object> c : list(u, "bills"))
				for (Map<String, Object> pl : plans(c))
					if (!bs.contains(c) && ids.contains(pl.get("plan_id"))) bs.add(c);
		return bs;
	}

	private static List<String> ids(String planIds) {
		return Arrays.asList(empty(planIds) ? new String[0] : planIds.split(","));
	}

	/**
	 * The paying card with the holder's details: p null gives the contract's card; otherwise the card the user chose
	 * (bank_id, or card_no), or, for CM2, a typed card of another bank (bank_code and a 16-19 digit number).
	 */
	private static Map<String, Object> card(Map<String, Object> u, Map<String, Object> b, Map<String, String> p) {
		List<Map<String, Object>> cards = list(u, "cards");
		Map<String, Object> c = p == null ? find(cards, "id", b.get("card_id")) : find(cards, "id", p.get("bank_id"));
		if (c == null && p != null) c = find(cards, "card_no", p.get("card_no"));
		if (c == null && p != null && "CM2".equals(p.get("card_method")) && !empty(p.get("bank_code")) && p.get("card_no").matches("\\d{16,19}"))
			c = map("id", "", "bank_name", "", "card_no", p.get("card_no"));
		if (c == null && p != null) return null;
		if (c == null) c = map("id", "", "bank_name", "", "card_no", "");
		String id = str(u.get("idcard_no")), name = str(u.get("realname")), mobile = str(u.get("mobile")), no = (String) c.get("card_no");
		String mMobile = mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
		return new LinkedHashMap<>(map("bank_id", c.get("id"), "bank_name", c.get("bank_name"), "card_no", no, "card_no_4", last4(no),
				"card_holder", name, "card_holder_mask", name.isEmpty() ? "" : "*" + name.substring(1), "idcard_no", id,
				"idcard_no_mask", id.length() == 18 ? id.substring(0, 4) + "**********" + id.substring(14) : id,
				"mobile", c.containsKey("mobile") ? c.get("mobile") : mobile, "mobile_mask", mMobile, "mask_mobile", mMobile));
	}

	// ---------- contract and plan views ----------

	/** Fields shared by a contract's list item and its detail. */
	private static Map<String, Object> head(Map<String, Object> b) {
		int repaid = 0;
		for (Map<String, Object> pl : plans(b)) if ("A3".equals(pl.get("status"))) repaid++;
		Object q = quote(Arrays.asList(b), "A1", "");
		return map("contract_id", b.get("contract_id"), "contract_code", b.get("contract_code"), "buz_type", b.get("buz_type"),
				"buz_name", b.get("buz_name"), "deal_time", b.get("deal_time"), "tenor", String.valueOf(plans(b).size()),
				"current_tenor", String.valueOf(repaid), "repay_day", String.valueOf(date(last(b)).getDayOfMonth()),
				"prepay_flag", q instanceof String ? "0" : "1", "prepay_desc", q instanceof String ? q : "");
	}

	/** A3 paid off, A1 debit booked, A4 every unpaid instalment being processed (a settlement), else A0 repaying. */
	private static String status(Map<String, Object> b) {
		boolean left = false, busy = true;
		for (Map<String, Object> pl : plans(b))
			if (!"A3".equals(pl.get("status"))) {
				left = true;
				busy &= "A4".equals(pl.get("status"));
			}
		return !left ? "A3" : book(b) != null ? "A1" : busy ? "A4" : "A0";
	}

	private static Map<String, Object> row(Map<String, Object> b, Map<String, Object> pl) {
		String st = (String) pl.get("status");
		long days = overdue(pl);
		LocalDate end = LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth());
		String shown = "A3".equals(st) || "A4".equals(st) ? st : book(b) != null ? "A1" : days > 0 ? "A5" : date(pl).isAfter(end) ? "A2" : "A0";
		return map("plan_id", pl.get("plan_id"), "plan_tenor", pl.get("plan_tenor"), "current_tenor", pl.get("plan_tenor"),
				"payment_date", pl.get("payment_date"), "current_payment", money(pl.get("current_payment")).toPlainString(), "status", shown,
				"overdue", String.valueOf(days), "is_overdue", days > 0 ? "1" : "0", "overdue_fee", fee(pl).toPlainString(),
				"buz_type", b.get("buz_type"), "contract_id", b.get("contract_id"), "tenor", String.valueOf(plans(b).size()),
				"repay_day", String.valueOf(date(pl).getDayOfMonth()), "deal_time", b.get("deal_time"));
	}

	/** The contract's plans, each given plan_id and plan_tenor when the loan did not name them. */
	private static List<Map<String, Object>> plans(Map<String, Object> b) {
		List<Map<String, Object>> l = list(b, "plans");
		for (int i = 0; i < l.size(); i++) {
			l.get(i).putIfAbsent("plan_id", b.get("contract_id") + "-" + (i + 1));
			l.get(i).putIfAbsent("plan_tenor", String.valueOf(i + 1));
		}
		return l;
	}

	/** The first unpaid instalment (not yet due only, or any). */
	private static Map<String, Object> next(Map<String, Object> b, boolean notOverdue) {
		for (Map<String, Object> pl : plans(b))
			if (!"A3".equals(pl.get("status")) && (!notOverdue || overdue(pl) == 0)) return pl;
		return null;
	}

	private static Map<String, Object> last(Map<String, Object> b) {
		return plans(b).get(plans(b).size() - 1);
	}

	private static Map<String, Object> book(Map<String, Object> b) {
		return (Map<String, Object>) b.get("book");
	}

	/** The booking date asked for ("" = tomorrow) if it is after today and 3 days before the next due date; else null. */
	private static String bookDate(Map<String, Object> b, String asked) {
		LocalDate d;
		try {
			d = empty(asked) ? LocalDate.now().plusDays(1) : LocalDate.parse(asked, DateTimeFormatter.ofPattern("yyyy-M-d")); // the date wheel sends 2027-1-5
		} catch (Exception e) {
			return null;
		}
		Map<String, Object> next = next(b, true);
		if (!d.isAfter(LocalDate.now()) || next != null && d.isAfter(date(next).minusDays(3))) return null;
		return d.toString();
	}

	private static LocalDate date(Map<String, Object> pl) {
		return LocalDate.parse((String) pl.get("payment_date"));
	}

	/** Days past the payment date of an unpaid instalment. */
	private static long overdue(Map<String, Object> pl) {
		return "A3".equals(pl.get("status")) ? 0 : Math.max(0, ChronoUnit.DAYS.between(date(pl), LocalDate.now()));
	}

	private static BigDecimal fee(Map<String, Object> pl) {
		return money(pl.get("current_payment")).multiply(new BigDecimal("0.0005")).multiply(new BigDecimal(overdue(pl))).setScale(2, RoundingMode.HALF_UP);
	}

	private static BigDecimal money(Object o) {
		return new BigDecimal(String.valueOf(o)).setScale(2, RoundingMode.HALF_UP);
	}

	private static String last4(Object no) {
		String s = str(no);
		return s.length() < 4 ? s : s.substring(s.length() - 4);
	}

	private static Map<String, Object> find(List<Map<String, Object>> l, String key, Object value) {
		for (Map<String, Object> m : l) if (value != null && value.equals(m.get(key))) return m;
		return null;
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
