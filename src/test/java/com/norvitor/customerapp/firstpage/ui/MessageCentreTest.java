/*
 * Robolectric tests of the message centre opened from the home tab, with messages and a notice put
 * on the stub server through InfoActions. openCentre waits for the home page's unread dot and
 * opens the centre. tab advances the looper clock and returns the centre's current child screen.
 * tapRow waits for the list's rows before clicking one. The notice is removed in finally because
 * all tests share the server.
 */
package com.norvitor.customerapp.firstpage.ui;

import static com.norvitor.customerapp.TestServer.click;
import static com.norvitor.customerapp.TestServer.next;
import static com.norvitor.customerapp.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.TestServer;
import com.norvitor.stubserver.InfoActions;
import com.norvitor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

/** J32: the message centre from the home tab; reading a message and a notice drops the unread counts. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	/** Opens the message centre from the home tab once the home page has its counts (dot shown or not). */
	private NotigacationActivity openCentre(boolean dot) throws Exception {
		FirstPageMainActivity home = TestServer.home();
		TestServer.await(() -> home.findViewById(R.id.tips).getVisibility() == (dot ? View.VISIBLE : View.GONE));
		click(home, R.id.message);
		return next(NotigacationActivity.class);
	}

	private static Activity tab(NotigacationActivity centre) {
		// idleFor moves the looper's clock one second, so delayed tasks run as well; a plain idle
		// would leave them pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list's delayed first refresh
		return centre.getLocalActivityManager().getCurrentActivity();
	}

	/** Waits for n rows in the tab's list, then taps row i (from 0; the list has a header and a footer). */
	private static void tapRow(Activity tab, int n, int i) throws Exception {
		ListView list = (ListView) tab.findViewById(R.id.yListView);
		// Rows are counted on the wrapped adapter, without the header and footer around it.
		// Position i + 1 skips the header, so i = 0 clicks the first data row.
		TestServer.await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == n);
		list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, 0);
	}

	@Test
	public void readMessageAndNotice() throws Exception {
		StubServer s = TestServer.get();
		TestServer.login("13800000401");
		Map<String, Object> u = s.userByMobile("13800000401");
		InfoActions.message(s, u, "审核通知", "您的申请已提交");
		InfoActions.message(s, u, "还款提醒", "本月账单已出");
		Map<String, Object> notice = InfoActions.notice(s, "新春活动", "活动期间借款免手续费", "");
		try {
			NotigacationActivity centre = openCentre(true);
			Activity personal = tab(centre);
			// text1 shows the unread count, which is 2 after the two messages added above.
			assertEquals("2", text(personal, R.id.text1));
			tapRow(personal, 2, 0);
			NotifacationDetailActivity detail = next(NotifacationDetailActivity.class);
			TestServer.await(() -> "本月账单已出".equals(text(detail, R.id.yewu_tv))); // newest first

			// The notice tab is chosen by clicking its view directly, and tab() then returns the
			// screen that click selected.
			centre.findViewById(R.id.activity_msg).performClick();
			Activity acts = tab(centre);
			assertEquals("1", text(acts, R.id.text1));
			tapRow(acts, 1, 0);
			ActivityNoticeDetailActivity nd = next(ActivityNoticeDetailActivity.class);
			assertEquals("活动期间借款免手续费", text(nd, R.id.yewu_tv));
			// Opening the notice must be recorded on the server as read by this user, as one entry
			// in read_notices.
			TestServer.await(() -> StubServer.list(u, "read_notices").size() == 1);

			// Opened again: one personal message left unread, and 全部设为已读 clears it.
			personal = tab(openCentre(true));
			assertEquals("1", text(personal, R.id.text1));
			// text3 marks all messages read; the read bar has to hide, and a centre opened
			// afterwards shows no dot.
			personal.findViewById(R.id.text3).performClick();
			View bar = personal.findViewById(R.id.readRlay);
			TestServer.await(() -> bar.getVisibility() == View.GONE);
			openCentre(false);

			FirstPageMainActivity home = TestServer.home();
			View noticeBar = home.findViewById(R.id.notice_view);
			// The home page shows the notice bar once the server has answered; its close icon must
			// have a picture and must hide the bar at once.
			TestServer.await(() -> noticeBar.getVisibility() == View.VISIBLE);
			assertNotNull(((ImageView) home.findViewById(R.id.notice_close)).getDrawable());
			click(home, R.id.notice_close);
			assertEquals(View.GONE, noticeBar.getVisibility());
		} finally {
			// Removing the notice keeps it out of other tests that share the server.
			s.notices.remove(notice);
		}
	}

	@Test
	public void emptyListShowsEmptyView() throws Exception {
		TestServer.login("13800000402");
		// A user with no messages sees the empty view, and the list is hidden.
		Activity personal = tab(openCentre(false));
		TestServer.await(() -> personal.findViewById(R.id.no_message).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, personal.findViewById(R.id.yListView).getVisibility());
	}
}
