// Stands in for the backend's "my applications / my appointments" actions.
package com.norvitor.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norvitor.stubserver.StubServer.fail;
import static com.norvitor.stubserver.StubServer.list;
import static com.norvitor.stubserver.StubServer.ok;

/**
 * MyApply, MyTenorOrder, MeApplyDetail, MeApplyCancel over the caller's lists (oldest first, listed newest first):
 * <ul>
 * <li>"applications": maps of string fields as MyApply sends them (order_id, buz_type, buz_name, area_name, order_time,
 * sale_name, sale_mobile, status, amount, deal_time, month_pay, repay_day, tenor, current_tenor, is_self_sign, channel,
 * channel_desc, purpose, bank_card4, bank_name, apply_sn, idcard_no) plus back_remark, and for A5/A6 contract_id,
 * account_status, delinquency_day, pre_termination_date. Status codes: A1 booked .. A12 (see notes/api.md §13);
 * an A1 application is a booking shown in 我的申请 and can be cancelled.</li>
 * <li>"bookings": {order_id, buz_type, buz_name, area_code, area_name, order_time, status A1/A2, deal_time}.</li>
 * </ul>
 * An A5/A6 application's plans are those of the user's bill (in "bills") with the same contract_id.
 */
public class ApplyActions {

	/** Filter ids of Constants.getApplyStatus: A0 all, A3..A6 that status, A7 every other status. */
	private static final List<String> OWN_FILTERS = Arrays.asList("A3", "A4", "A5", "A6");

	public static void register(StubServer s) {
		s.register("MyApply", (p, srv) -> page(p, srv, "applications"));
		s.register("MyTenorOrder", (p, srv) -> page(p, srv, "bookings"));
		s.register("MeApplyDetail", ApplyActions::detail);
		s.register("MeApplyCancel", ApplyActions::cancel);
	}

	private static boolean matches(String filter, String status) {
		if ("A0".equals(filter)) return true;
		if ("A7".equals(filter)) return !OWN_FILTERS.contains(status);
		return filter.equals(status);
	}

	private static Map<String, Object> page(Map<String, String> p, StubServer s, String key) {
		Map<String, Object> u = s.user(p);
		if (u == null) return fail(-1, "请先登录");
		String filter = p.get("bs_type") == null ? "A0" : p.get("bs_type");
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> a : list(u, key)) if (matches(filter, (String) a.get("status"))) all.add(a);
		Collections.reverse(all);
		int page = Math.max(1, Integer.parseInt(p.get("page"))), limit = Integer.parseInt(p.get("limit"));
		int from = Math.min((page - 1) * limit, all.size()), to = Math.min(from + limit, all.size());
		return ok("", "items", all.subList(from, to), "firstPage", page == 1, "hasNextPage", to < all.size(),
				"nextPage", String.valueOf(page + 1));
	}

	private static Map<String, Object> find(Map<String, Object> u, String key, String id) {
		for (Map<String, Object> a : list(u, key)) if (a.get("order_id").equals(id)) return a;
		return null;
	}

	private static Map<String, Object> detail(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		Map<String, Object> a = u == null ? null : find(u, "applications", p.get("order_id"));
		if (a == null) return fail(-1, "申请不存在");
		Map<String, Object> apply = new LinkedHashMap<>(a);
		apply.put("curr_tenor", a.get("current_tenor"));
		List<Map<String, Object>> plans = new ArrayList<>();
		for (Map<String, Object> bill : list(u, "bills")) {
			if (a.get("contract_id") == null || !a.get("contract_id").equals(bill.get("contract_id"))) continue;
			for (Map<String, Object> pl : list(bill, "plans")) {
				Map<String, Object> m = new LinkedHashMap<>(pl);
				m.put("curr_payment", pl.get("current_payment"));
				m.put("curr_tenor", pl.get("current_tenor"));
				m.put("tenor", bill.get("tenor"));
				plans.add(m);
			}
		}
		apply.put("plans", plans);
		return ok("", "apply", apply);
	}

	/** Only a booked (A1) order can be cancelled, and only with a reason; it becomes A2 (已取消). */
	private static Map<String, Object> cancel(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		if (u == null) return fail(-1, "请先登录");
		Map<String, Object> o = find(u, "bookings", p.get("order_id"));
		if (o == null) o = find(u, "applications", p.get("order_id"));
		if (o == null) return fail(-1, "预约不存在");
		if (!"A1".equals(o.get("status")) || !"A1".equals(p.get("status"))) return fail(-1, "该预约不能取消");
		String reason = p.get("cancel_reason");
		if (reason == null || reason.isEmpty()) return fail(-1, "请选择取消原因");
		o.put("status", "A2");
		o.put("cancel_reason", reason);
		o.put("other_reason", p.get("other_reason") == null ? "" : p.get("other_reason"));
		o.put("cancel_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return ok("取消成功");
	}
}
