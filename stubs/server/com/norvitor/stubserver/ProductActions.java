// Stands in for the backend's instalment-product actions: POS instalments (分期预约/分期试算) and the HuiCheng cash instalment (惠金贷).
package com.norvitor.stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norvitor.stubserver.StubServer.fail;
import static com.norvitor.stubserver.StubServer.list;
import static com.norvitor.stubserver.StubServer.map;
import static com.norvitor.stubserver.StubServer.ok;

/**
 * BuzTypeList, BusinessArea, TenorList, TenorCalculatorV1, TenorProductOrder, HuiChInto, HuichCalculator, HuiChOrder.
 * Products, their tenors and rates, and the areas where they are handled come from products.txt.
 * Bookings are kept per user: POS appointments in "bookings" (MyTenorOrder rows, status A1 = booked),
 * HuiCheng bookings in "applications" (MyApply rows, status A1). Both need the user's trade password, kept in the
 * user's "trade_password" field (set by SetBuyPassword); a wrong one answers -25.
 * <p>
 * Trial formula (flat monthly fee, equal instalments): loan L = price - down payment (B001 takes the amount
 * itself), n tenors, monthly fee rate r, one-off service fee rate f:
 * monthly payment = L / n + L * r; first instalment = monthly payment + L * f (2 decimals, half up).
 * The POS trial gives the range over the product's lowest..highest rate; a HuiCheng customer already holds a
 * granted limit and gets the lowest rate.
 */
public class ProductActions {
	// product: [_, buz_type, buz_desc, tenors, rate min-max %, fee %, min down payment %, do_method, city ids]
	private static final Map<String, String[]> products = new LinkedHashMap<>();
	// city: [_, city_id, city_name, district_id:district_name,...]
	private static final Map<String, String[]> cities = new LinkedHashMap<>();
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	public static void register(StubServer s) {
		try {
			for (String line : StubServer.resource("products.txt").split("\n")) {
				String[] f = line.trim().split("\\|");
				if (f[0].equals("product")) products.put(f[1], f);
				else if (f[0].equals("city")) cities.put(f[1], f);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.register("BuzTypeList", (p, srv) -> {
			List<Object> items = new ArrayList<>();
			for (String[] pr : products.values()) items.add(map("buz_type", pr[1], "buz_desc", pr[2]));
			return ok("", "items", items);
		});
		s.register("BusinessArea", (p, srv) -> {
			String[] pr = products.get(p.get("buz_type"));
			if (pr == null) return fail(-1, "请先选择预约产品类型");
			List<Object> items = new ArrayList<>();
			for (String id : pr[8].split(",")) {
				List<Object> districts = new ArrayList<>();
				for (String d : cities.get(id)[3].split(",")) districts.add(map("district_id", d.split(":")[0], "district_name", d.split(":")[1]));
				items.add(map("city_id", id, "city_name", cities.get(id)[2], "districts", districts));
			}
			return ok("", "items", items);
		});
		s.register("TenorList", (p, srv) -> {
			String[] pr = products.get(p.get("buz_type"));
			if (pr == null) return fail(-1, "请先选择预约产品类型");
			List<Object> tenors = new ArrayList<>();
			for (String t : pr[3].split(",")) tenors.add(map("name", t + "期", "value", t));
			return ok("", "tenors", tenors);
		});
		s.register("TenorCalculatorV1", ProductActions::trial);
		s.register("HuichCalculator", (p, srv) -> {
			String[] pr = products.get("B001");
			BigDecimal amount = money(p.get("amount")), first = money(p.get("first_pay"));
			if (!tenorOk(pr, p.get("tenor"))) return fail(-1, "请选择分期数");
			if (amount == null || first == null || amount.compareTo(first) <= 0) return fail(-1, "请输入正确的借款金额");
			int n = Integer.parseInt(p.get("tenor"));
			BigDecimal loan = amount.subtract(first), rate = new BigDecimal(pr[4].split("-")[0]);
			return ok("", "first_pay", firstPay(loan, n, rate, pr), "month_pay", scale(monthPay(loan, n, rate)), "tenor", p.get("tenor"));
		});
		s.register("HuiChInto", (p, srv) -> {
			Map<String, Object> u = srv.user(p);
			if (u == null) return fail(-1, "请先登录");
			// the card shown is the user's first bound card, if any
			Map<String, Object> card = list(u, "cards").isEmpty() ? map() : list(u, "cards").get(0);
			return ok("", "do_method", products.get("B001")[7], "bank_name", card.getOrDefault("bank_name", ""),
					"bank_card_4", card.getOrDefault("card_no_4", ""));
		});
		s.register("TenorProductOrder", (p, srv) -> order(p, srv, false));
		s.register("HuiChOrder", (p, srv) -> order(p, srv, true));
	}

	private static Map<String, Object> trial(Map<String, String> p, StubServer s) {
		String[] pr = products.get(p.get("buz_type"));
		if (pr == null) return fail(-1, "请选择产品类型");
		if (!tenorOk(pr, p.get("tenor"))) return fail(-1, "请选择分期数");
		BigDecimal loan = money(p.get("amount"));
		if (!"B001".equals(pr[1])) {
			BigDecimal price = money(p.get("price")), first = money(p.get("first_pay"));
			if (price == null || first == null) return fail(-1, "请输入商品金额和首付金额");
			if (price.compareTo(first) < 0) return fail(-1, "商品金额不能小于首付金额");
			if (first.multiply(HUNDRED).compareTo(price.multiply(new BigDecimal(pr[6]))) < 0)
				return fail(-1, "首付金额不能低于商品金额的" + pr[6] + "%");
			loan = price.subtract(first);
		}
		if (loan == null || loan.signum() <= 0) return fail(-1, "借款金额须大于0");
		int n = Integer.parseInt(p.get("tenor"));
		BigDecimal low = new BigDecimal(pr[4].split("-")[0]), high = new BigDecimal(pr[4].split("-")[1]);
		return ok("", "first_pay1", firstPay(loan, n, low, pr), "first_pay2", firstPay(loan, n, high, pr),
				"month_pay1", scale(monthPay(loan, n, low)), "month_pay2", scale(monthPay(loan, n, high)), "amount", scale(loan));
	}

	/** Books a POS appointment, or a HuiCheng one (which also takes the amount and tenor, within the user's limit). */
	private static Map<String, Object> order(Map<String, String> p, StubServer s, boolean huicheng) {
		Map<String, Object> u = s.user(p);
		if (u == null) return fail(-1, "请先登录");
		String[] pr = products.get(p.get("buz_type"));
		if (pr == null) return fail(-1, "请选择预约产品类型");
		String area = area(pr, p.get("city_id"), p.get("district_id"));
		if (area == null) return fail(-1, "该区域暂不办理此产品");
		String date = date(p.get("date"));
		if (date == null) return fail(-1, "只能选择未来一周内的日期");
		BigDecimal amount = money(p.get("amount"));
		if (huicheng) {
			if (amount == null || amount.signum() <= 0) return fail(-1, "请输入借款金额");
			if (amount.compareTo(new BigDecimal((String) u.get("huich_limit"))) > 0) return fail(-1, "金额不能超过借款额度");
			if (!tenorOk(pr, p.get("tenor"))) return fail(-1, "请选择分期数");
		}
		if (u.get("trade_password") == null) return fail(-1, "您还未设置交易密码,请先设置");
		if (!u.get("trade_password").equals(p.get("trade_password"))) return fail(-25, "交易密码错误");
		String id = s.newId(), now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Map<String, Object> o = map("order_id", id, "buz_type", pr[1], "buz_name", pr[2], "area_code", p.get("district_id"),
				"area_name", area, "order_time", now, "userid", u.get("id"), "status", "A1", "deal_time", date);
		if (huicheng) {
			o.put("amount", scale(amount));
			o.put("tenor", p.get("tenor"));
			o.put("month_pay", scale(monthPay(amount, Integer.parseInt(p.get("tenor")), new BigDecimal(pr[4].split("-")[0]))));
			o.put("apply_sn", id);
		}
		list(u, huicheng ? "applications" : "bookings").add(o);
		return ok("预约成功");
	}

	/** "city-district" as the area picker shows it, if the product is handled there; else null. */
	private static String area(String[] pr, String cityId, String districtId) {
		if (!Arrays.asList(pr[8].split(",")).contains(cityId)) return null;
		for (String d : cities.get(cityId)[3].split(","))
			if (d.split(":")[0].equals(districtId)) return cities.get(cityId)[2] + "-" + d.split(":")[1];
		return null;
	}

	/** The booking day as yyyy-MM-dd if it lies between today and today + 7 (the picker sends e.g. 2024-3-7); else null. */
	private static String date(String d) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
		f.setLenient(false);
		try {
			Date day = f.parse(d), today = f.parse(f.format(new Date()));
			Calendar last = Calendar.getInstance();
			last.setTime(today);
			last.add(Calendar.DATE, 7);
			return day.before(today) || day.after(last.getTime()) ? null : new SimpleDateFormat("yyyy-MM-dd").format(day);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean tenorOk(String[] pr, String tenor) {
		return Arrays.asList(pr[3].split(",")).contains(tenor);
	}

	private static BigDecimal money(String v) {
		try {
			return new BigDecimal(v);
		} catch (Exception e) {
			return null;
		}
	}

	/** L / n + L * r% */
	private static BigDecimal monthPay(BigDecimal loan, int n, BigDecimal ratePct) {
		return loan.divide(new BigDecimal(n), 10, RoundingMode.HALF_UP).add(loan.multiply(ratePct).divide(HUNDRED));
	}

	/** the monthly payment plus the one-off service fee L * f% */
	private static String firstPay(BigDecimal loan, int n, BigDecimal ratePct, String[] pr) {
		return scale(monthPay(loan, n, ratePct).add(loan.multiply(new BigDecimal(pr[5])).divide(HUNDRED)));
	}

	private static String scale(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
