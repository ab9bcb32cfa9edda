// Stands in for the backend's home-page and version-check actions.
package com.norvitor.stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static com.norvitor.stubserver.StubServer.list;
import static com.norvitor.stubserver.StubServer.map;
import static com.norvitor.stubserver.StubServer.ok;

/**
 * Launcher (home page data), init (version check) and the released version's package.
 * Per-user state read here: "bills" (each with "plans" {payment_date yyyy-MM-dd, current_payment, status; A3 = repaid}),
 * "messages" (status "0" = unread) and "read_notices" ({id} of notices the user has read).
 */
public class HomeActions {
	private static final String APK = "/download/app.apk";

	public static void register(StubServer s) {
		s.register("Launcher", HomeActions::launcher);
		s.register("init", (p, srv) -> ok("", "version_update", srv.version != null ? srv.version
				: map("id", "", "title", "", "content", "当前已是最新版本", "url", "", "type", "0", "version", srv.appVersion, "c", "", "ch", "")));
		s.route(APK, ex -> { // the released version's package: a small stand-in file (the app writes it and hands it to the installer)
			String version = (String) (s.version == null ? s.appVersion : s.version.get("version"));
			StubServer.reply(ex, 200, "application/vnd.android.package-archive", ("stand-in package of version " + version).getBytes("UTF-8"));
		});
	}

	/** Adds a promotion to the home page's list: its text, its picture and the page it opens. */
	public static Map<String, Object> promotion(StubServer s, String desc, String imageUrl, String pageUrl) {
		Map<String, Object> a = map("activity_desc", desc, "activity_index", String.valueOf(s.activities.size() + 1),
				"activity_url", imageUrl, "activity_url_1", pageUrl);
		s.activities.add(a);
		return a;
	}

	/** Publishes a newer app version with its notes, an update the user may put off (type 0), downloaded from this server. */
	public static void release(StubServer s, String version, String notes) {
		String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.getPort() + APK;
		s.version = map("id", s.newId(), "title", "", "content", notes, "url", url, "type", "0", "version", version, "c", "", "ch", "");
	}

	private static Map<String, Object> launcher(Map<String, String> p, StubServer s) {
		Map<String, Object> u = s.user(p);
		int person = 0, notice = s.notices.size();
		Map<String, Object> r = ok("");
		if (u != null) {
			for (Map<String, Object> m : list(u, "messages")) if ("0".equals(m.get("status"))) person++;
			for (Map<String, Object> n : s.notices)
				for (Map<String, Object> read : list(u, "read_notices")) if (read.get("id").equals(n.get("id"))) notice--;
			r.put("authidentity", u.get("authidentity"));
			r.put("monthRepay", monthRepay(u).toPlainString());
		}
		r.put("msg_count", String.valueOf(person + notice));
		r.put("msg_person_count", String.valueOf(person));
		r.put("msg_notice_count", String.valueOf(notice));
		r.put("msg_new", String.valueOf(person + notice > 0));
		r.put("newNotice", !s.notices.isEmpty());
		r.put("noticeContent", s.notices.isEmpty() ? "" : s.notices.get(s.notices.size() - 1).get("title"));
		r.put("version_new", s.version != null ? s.version.get("version") : s.appVersion);
		r.put("versionObj", map("type", s.version != null ? s.version.get("type") : "2"));
		r.put("activitys", s.activities);
		return r;
	}

	/** Unpaid instalments due up to the end of this month, over all of the user's bills. */
	private static BigDecimal monthRepay(Map<String, Object> u) {
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		BigDecimal sum = new BigDecimal("0.00");
		for (Map<String, Object> bill : list(u, "bills"))
			for (Map<String, Object> plan : list(bill, "plans"))
				if (!"A3".equals(plan.get("status")) && ((String) plan.get("payment_date")).substring(0, 7).compareTo(month) <= 0)
					sum = sum.add(new BigDecimal((String) plan.get("current_payment")));
		return sum.setScale(2, RoundingMode.HALF_UP);
	}
}
