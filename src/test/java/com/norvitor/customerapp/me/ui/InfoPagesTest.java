/*
 * Robolectric tests that drive the home tab against the shared stub server. The first test adds a
 * promotion, taps its row and checks that the web screen loads that promotion's HTML. The second
 * walks the service centre's rows in turn: the FAQ page, the product intro, the about page, the
 * WeChat follow page and the phone dial. Both tests reach the home screen through home(). Each web
 * screen is checked through loaded(), which reads the URL the WebView was given and fetches that
 * page from the server.
 */
package com.norvitor.customerapp.me.ui;

import static com.norvitor.customerapp.TestServer.next;
import static com.norvitor.customerapp.TestServer.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.TestServer;
import com.norvitor.customerapp.firstpage.ui.FirstPageMainActivity;
import com.norvitor.customerapp.webview.MeFocusWebViewActivity;
import com.norvitor.customerapp.webview.MeHJIntroduceWebViewActivity;
import com.norvitor.stubserver.HomeActions;
import com.norvitor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Map;
import java.util.Scanner;

/** J33 a home promotion and J34 the service centre with its info pages, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

	/**
	 * The server is fetched before the preference is set, and the preference is set before
	 * TestServer.home() is called, so the home screen is built with it already in place.
	 */
	private static FirstPageMainActivity home() throws Exception {
		TestServer.get();
		TestServer.prefs().setFirstEnter(false);
		return TestServer.home();
	}

	/** Builds the screen started next, and returns the URL its WebView loaded (after checking it serves the page). */
	private static String loaded(Class<? extends Activity> c, String text) throws Exception {
		Activity a = next(c);
		// Robolectric does not render pages; the WebView shadow only records the last URL passed
		// to it, which is read here.
		String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
		// The "\\A" delimiter makes Scanner hand back the whole body as one token; an empty body
		// would throw instead of failing the assertion.
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains(text));
		return url;
	}

	@Test
	public void homePromotionOpensItsPage() throws Exception {
		StubServer s = TestServer.get();
		// The image and the HTML are served from the stub server's own /static/ folder on
		// localhost, so both URLs resolve during the test.
		String base = "http://127.0.0.1:" + s.getPort() + "/static/";
		// The promotion is put on the server shared by all tests, so the finally block removes it
		// and later home screens see no extra row.
		Map<String, Object> act = HomeActions.promotion(s, "新手活动", base + "HH_ACT_IMAGE_XSHD.png", base + "HH_ACT_HTML_XSHD.html");
		try {
			FirstPageMainActivity home = home();
			ListView list = (ListView) home.findViewById(R.id.listView);
			// The list fills only after the server answers, so the test polls until exactly one
			// row is there.
			TestServer.await(() -> list.getAdapter().getCount() == 1);
			// performItemClick needs a row view, which getView(0, null, list) builds fresh for
			// position 0.
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			// Peek leaves the intent queued, so loaded() can still build that screen with next().
			assertEquals("活动", shadowOf(home).peekNextStartedActivity().getStringExtra("title"));
			assertEquals(base + "HH_ACT_HTML_XSHD.html", loaded(CommonWebViewActivity.class, "首期服务费减免"));
		} finally {
			s.activities.remove(act);
		}
	}

	@Test
	public void serviceCentreAndItsPages() throws Exception {
		FirstPageMainActivity home = home();
		home.findViewById(R.id.service_tv).performClick();
		MeAboutActivity about = next(MeAboutActivity.class);
		TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the FAQ address has come
		about.findViewById(R.id.problem_view).performClick();
		assertEquals("常见问题", shadowOf(about).peekNextStartedActivity().getStringExtra("title"));
		loaded(CommonWebViewActivity.class, "如何还款");

		// The product screen is built from the queue; tapping its image makes the second bottom
		// marker visible and hides the first.
		about.findViewById(R.id.producut_view).performClick();
		MeIntroductProActivity pro = next(MeIntroductProActivity.class);
		pro.findViewById(R.id.hjind_img).performClick();
		assertEquals(View.VISIBLE, pro.findViewById(R.id.bottim2_img).getVisibility());
		assertEquals(View.INVISIBLE, pro.findViewById(R.id.bottim1_img).getVisibility());

		about.findViewById(R.id.about_view).performClick();
		// The about page is only checked to be started, not built.
		started(MeHJIntroduceWebViewActivity.class);
		about.findViewById(R.id.weixin_view).performClick();
		MeFocusWebViewActivity focus = next(MeFocusWebViewActivity.class);
		assertNotNull(((ImageView) focus.findViewById(R.id.weixinImg)).getDrawable());
		assertEquals("微信公众号：惠花微信", TestServer.text(focus, R.id.weixinTv));

		about.findViewById(R.id.phone_view).performClick();
		// The call needs the dialog's confirm button. get (not peek) takes the dial intent off the
		// queue.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:000-0000-0000", dial.getDataString());
	}
}
