// Stands in for the backend's message, notice, static-resource and about actions.
package com.norvitor.stubserver;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norvitor.stubserver.StubServer.fail;
import static com.norvitor.stubserver.StubServer.list;
import static com.norvitor.stubserver.StubServer.map;
import static com.norvitor.stubserver.StubServer.ok;

/**
 * Personal messages live in the user's "messages" list (status "0" = unread); notices in the server's
 * notices list, with the ids a user has read in the user's "read_notices". Reading one marks it read.
 * Static pages and images (static_resources.txt) are served from /static/&lt;key&gt;.html or .png.
 */
public class InfoActions {

	public static void register(StubServer s) {
		s.register("MessageCenter", signedIn((u, p, srv) -> {
			List<Map<String, Object>> all = new ArrayList<>(list(u, "messages"));
			Collections.reverse(all); // newest first
			return ok("", "items", page(all, p));
		}));
		s.register("MessageDetail", signedIn((u, p, srv) -> {
			for (Map<String, Object> m : list(u, "messages"))
				if (m.get("id").equals(p.get("msg_id"))) {
					if ("0".equals(m.get("status"))) read(m);
					return ok("", "message_detail", m);
				}
			return fail(-1, "消息不存在");
		}));
		s.register("MessageSetRead", signedIn((u, p, srv) -> {
			for (Map<String, Object> m : list(u, "messages")) if ("0".equals(m.get("status"))) read(m);
			return ok("");
		}));
		s.register("ActivityNotice", signedIn((u, p, srv) -> {
			List<Map<String, Object>> all = new ArrayList<>();
			for (int i = srv.notices.size() - 1; i >= 0; i--) {
				Map<String, Object> n = new LinkedHashMap<>(srv.notices.get(i));
				n.put("is_read", noticeRead(u, n.get("id")) ? "1" : "0");
				all.add(n);
			}
			return ok("", "items", page(all, p));
		}));
		s.register("ActivityNoticeDetail", signedIn((u, p, srv) -> {
			for (Map<String, Object> n : srv.notices)
				if (n.get("id").equals(p.get("notice_id"))) {
					readNotice(u, n.get("id"));
					return ok("", "notice", n);
				}
			return fail(-1, "公告不存在");
		}));
		s.register("ActivityNoticeSetRead", signedIn((u, p, srv) -> {
			for (Map<String, Object> n : srv.notices) readNotice(u, n.get("id"));
			return ok("");
		}));
		s.register("StaticResource", (p, srv) -> {
			String[] r = resource(p.get("tag_key"));
			if (r == null) return fail(-1, "资源不存在");
			String url = base(srv) + "/static/" + r[0] + (r[3].startsWith("png:") ? ".png" : ".html");
			return ok("", "resources", Collections.singletonList(map("resource_url", url, "resource_desc", r[1], "resource_index", "1")));
		});
		s.register("About", (p, srv) -> ok("", "huijin", "惠今", "weixin", "惠花微信", "current_version", srv.appVersion,
				"hotline", "000-0000-0000", "website", base(srv)));
		s.route("/static/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/static/".length());
			String[] r = resource(name.replaceFirst("\\.(html|png)$", ""));
			byte[] b;
			if (r == null || r[3].startsWith("png:") != name.endsWith(".png")) {
				b = "not found".getBytes("UTF-8");
				ex.sendResponseHeaders(404, b.length);
			} else {
				boolean png = name.endsWith(".png");
				b = png ? Base64.getDecoder().decode(r[3].substring(4)) : ("<html><head><meta charset=\"utf-8\"><title>" + r[2]
						+ "</title></head><body><h3>" + r[2] + "</h3>" + r[3] + "</body></html>").getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", png ? "image/png" : "text/html; charset=UTF-8");
				ex.sendResponseHeaders(200, b.length);
			}
			ex.getResponseBody().write(b);
			ex.close();
		});
	}

	interface UserAction {
		Map<String, Object> handle(Map<String, Object> u, Map<String, String> p, StubServer s) throws Exception;
	}

	/** An action for the logged-in caller only. */
	private static StubServer.Action signedIn(UserAction a) {
		return (p, s) -> s.user(p) == null ? fail(-1, "请先登录") : a.handle(s.user(p), p, s);
	}

	/** Sends a personal message to a user, as the server's other work (or a test) does. */
	public static Map<String, Object> message(StubServer s, Map<String, Object> u, String title, String content) {
		Map<String, Object> m = map("id", s.newId(), "title", title, "content", content, "status", "0", "read_time", "",
				"msg_type", "0", "create_time", now(), "user_id", u.get("id"), "publisher", "惠今");
		list(u, "messages").add(m);
		return m;
	}

	/** Publishes a notice to all users: text (content_type A0), or the page at htmlUrl (A1) when given. */
	public static Map<String, Object> notice(StubServer s, String title, String content, String htmlUrl) {
		String now = now();
		Map<String, Object> n = map("id", s.newId(), "title", title, "content", content, "html_url", htmlUrl,
				"content_type", htmlUrl.isEmpty() ? "A0" : "A1", "publish_time", now, "start_time", now, "end_time", "",
				"image_url", "", "remark", "", "msg_type", "1", "publisher", "惠今");
		s.notices.add(n);
		return n;
	}

	private static void read(Map<String, Object> m) {
		m.put("status", "1");
		m.put("read_time", now());
	}

	private static boolean noticeRead(Map<String, Object> u, Object id) {
		for (Map<String, Object> r : list(u, "read_notices")) if (r.get("id").equals(id)) return true;
		return false;
	}

	private static void readNotice(Map<String, Object> u, Object id) {
		if (!noticeRead(u, id)) list(u, "read_notices").add(map("id", id));
	}

	/** Page p.page (from 1) of p.limit rows. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> p) {
		int limit = Math.max(1, Integer.parseInt(p.getOrDefault("limit", "20")));
		int from = Math.max(0, Integer.parseInt(p.getOrDefault("page", "1")) - 1) * limit;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + limit));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String base(StubServer s) {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.getPort();
	}

	/** {key, desc, title, body} from static_resources.txt, or null. */
	private static String[] resource(String key) throws IOException {
		for (String line : StubServer.resource("static_resources.txt").split("\n"))
			if (line.startsWith(key + "|")) return line.split("\\|", 4);
		return null;
	}
}
