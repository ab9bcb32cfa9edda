/*
 * Robolectric tests of the application and appointment lists, fed by records written straight into
 * the logged-in user's data on the stub server. login() keeps the server and the user record, and
 * add() appends a record with default fields to one of that user's lists. pull() and pick() drive
 * the pull-to-refresh listener and the title's filter menu without real gestures. The tests cover
 * paging and filtering, the detail screen picked by each status, and the appointment list. They
 * also cover cancelling an appointment with a reason.
 */
package com.norvitor.customerapp.me.ui;

import static com.norvitor.customerapp.TestServer.click;
import static com.norvitor.customerapp.TestServer.fromMeTab;
import static com.norvitor.customerapp.TestServer.next;
import static com.norvitor.customerapp.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatix.utils.diy.pulltorefresh.PullToRefreshLayout;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.TestServer;
import com.norvitor.customerapp.firstpage.ui.SignOrderActivity;
import com.norvitor.stubserver.CashActions;
import com.norvitor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** J19 my applications and their detail screens, J20 my appointments, J21 cancelling an appointment. */
@RunWith(RobolectricTestRunner.class)
public class MyApplyTest {
	/**
	 * Both are set by login(), which must run before add() is used.
	 */
	private StubServer s;
	private Map<String, Object> user;

	private void login(String mobile) throws Exception {
		s = TestServer.get();
		TestServer.login(mobile);
		user = s.userByMobile(mobile);
	}

	/**
	 * kv holds name/value pairs that overwrite the defaults, for example "area_name", "海淀区"
	 * replaces 朝阳区. An odd count throws at kv[i + 1].
	 */
	private Map<String, Object> add(String key, String status, String... kv) {
		Map<String, Object> a = StubServer.map("order_id", s.newId(), "buz_type", "B001", "status", status,
				"amount", "5000", "tenor", "12", "area_name", "朝阳区", "deal_time", "2026-12-20", "order_time", "2026-12-18",
				"bank_name", "工商银行", "bank_card4", "1234", "back_remark", "资料不全", "repay_day", "15", "contract_id", "C1");
		for (int i = 0; i < kv.length; i += 2) a.put(kv[i], kv[i + 1]);
		// The record goes into the user's map on the server, and the same map is returned, so a
		// test can later read fields the app has changed, as j21 does with status.
		StubServer.list(user, key).add(a);
		return a;
	}

	private static PullToRefreshLayout.OnRefreshListener pull(Activity a) {
		// mListener is a private field of the layout; reading it lets a test call onLoadMore
		// directly instead of dragging the list.
		return ReflectionHelpers.getField(a.findViewById(R.id.refresh_view), "mListener");
	}

	private static void pick(CheckBox title, int item) {
		// Checking the title opens its popup; the latest popup's content is taken as the menu, and
		// item is passed as both position and id.
		title.setChecked(true);
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, item, item);
	}

	/** The status label of the first appointment row shown. */
	private static String status1(ListView list) {
		// Null while no row is laid out, so an await using it keeps polling rather than throwing.
		return list.getChildAt(0) == null ? null : text(list.getChildAt(0), R.id.status1);
	}

	@Test
	public void j19ListFilterAndPageOn() throws Exception {
		login("13800000191");
		// 21 A3 records plus 1 A4 make 22. The first page shows 20 and the next load adds the
		// remaining 2. A third load finds nothing and only shows the toast.
		for (int i = 0; i < 21; i++) add("applications", "A3");
		add("applications", "A4");
		MeApplyActivity act = fromMeTab(R.id.applyTv, MeApplyActivity.class);
		ListView list = (ListView) act.findViewById(R.id.yListView);
		TestServer.await(() -> list.getCount() == 20);
		pull(act).onLoadMore((PullToRefreshLayout) act.findViewById(R.id.refresh_view));
		TestServer.await(() -> list.getCount() == 22);
		pull(act).onLoadMore((PullToRefreshLayout) act.findViewById(R.id.refresh_view));
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());

		CheckBox title = (CheckBox) act.findViewById(R.id.titleTv);
		pick(title, 2);
		assertEquals(0, list.getCount()); // the list view is told at once that the rows are gone
		assertEquals("拒绝", title.getText().toString());
		// With 拒绝 picked only the one A4 record matches.
		TestServer.await(() -> list.getCount() == 1);
		pick(title, 5); // 其他: nothing but A3/A4 here
		// With no matching record the empty-state view is shown in place of rows.
		TestServer.await(() -> act.findViewById(R.id.noapply).isShown());
	}

	@Test
	public void statusRoutesToItsDetailScreen() throws Exception {
		login("13800000192");
		// The bill's contract C1 matches add()'s default contract_id, and its one plan gives the
		// repaying screen's plan list its single entry checked below.
		Map<String, Object> bill = StubServer.map("contract_id", "C1", "tenor", "12");
		StubServer.list(bill, "plans").add(StubServer.map("plan_id", "P1", "plan_tenor", "1", "payment_date", "2027-01-15",
				"current_payment", "450.00", "status", "A0"));
		StubServer.list(user, "bills").add(bill);
		// Each row holds a status, the screen it should open, a view on that screen and its
		// expected text. Amount 5000 shows as ￥5,000.00, bank 工商银行 with card 1234 as 工商银行(尾号1234),
		// and repay day 15 as 月还款日：15日.
		Object[][] rows = { { "A3", MeApplyReviewingActivity.class, R.id.amount, "￥5,000.00" },
				{ "A4", MeApplyRefusedActivity.class, R.id.orderInstruct, "资料不全" },
				{ "A10", MeApplyResubmitActivity.class, R.id.orderInstruct, "提示：资料不全" },
				{ "A11", MeApplyFailActivity.class, R.id.accountName, "工商银行(尾号1234)" },
				{ "A5", MeRepayingDetails.class, R.id.repay_day, "月还款日：15日" },
				{ "A6", MeAlreadyRepayDetails.class, R.id.repay_day, "月还款日：15日" },
				{ "A1", MePosCancleOrderActivity.class, R.id.areaName, "朝阳区" },
				{ "A2", MeAlreadyCancleDetails.class, R.id.areaName, "朝阳区" },
				{ "A9", SignOrderActivity.class, 0, null } };
		// Records are added from last to first because the test expects the list to show the
		// newest first, so list position i matches rows[i].
		for (int i = rows.length - 1; i >= 0; i--) { // the back office returns, refuses or fails A10, A4, A11 with a remark
			String st = (String) rows[i][0];
			// A4, A10 and A11 are created as A3 and then moved by setStatus, which also supplies
			// the remark. back_remark is emptied so any remark shown comes from that move.
			Map<String, Object> a = add("applications", st.matches("A4|A1[01]") ? "A3" : st, "is_self_sign", "0", "back_remark", "");
			CashActions.setStatus(s, (String) a.get("order_id"), st, "资料不全");
		}
		MeApplyActivity act = fromMeTab(R.id.applyTv, MeApplyActivity.class);
		ListView list = (ListView) act.findViewById(R.id.yListView);
		TestServer.await(() -> list.getCount() == rows.length);
		for (int i = 0; i < rows.length; i++) {
			list.performItemClick(null, i, i);
			// The A9 row has no expected text; only the start of the signing screen is checked and
			// nothing is built.
			if (rows[i][3] == null) {
				TestServer.started(SignOrderActivity.class);
				continue;
			}
			@SuppressWarnings("unchecked")
			Activity d = next((Class<Activity>) rows[i][1]);
			TextView tv = (TextView) d.findViewById((Integer) rows[i][2]);
			Object want = rows[i][3];
			// Detail text may arrive after a server call, so each field is polled for.
			TestServer.await(() -> tv.getText().toString().equals(want));
			if (d instanceof MeRepayingDetails)
				assertEquals(1, ((ExpandableListView) d.findViewById(R.id.yListView)).getCount());
		}
	}

	@Test
	public void j20ListMyAppointments() throws Exception {
		login("13800000193");
		add("bookings", "A2");
		// A1 is added second, so it is the first row, which is why 海淀区 is at child 0.
		add("bookings", "A1", "area_name", "海淀区");
		MeAppointmentActivity act = fromMeTab(R.id.appointmentTv, MeAppointmentActivity.class);
		ListView list = (ListView) act.findViewById(R.id.yListView);
		TestServer.await(() -> list.getCount() == 2);
		assertEquals("海淀区", text(list.getChildAt(0), R.id.areaName));
		pick((CheckBox) act.findViewById(R.id.titleTv), 2); // 已取消
		// After the filter only the A2 booking, still in 朝阳区, remains; the test waits until its
		// label reads 已取消.
		TestServer.await(() -> list.getCount() == 1 && "已取消".equals(status1(list)));
		list.performItemClick(null, 0, 0);
		assertEquals("朝阳区", text(next(MeAlreadyCancleDetails.class), R.id.areaName));
	}

	@Test
	public void j21CancelAnAppointmentWithAReason() throws Exception {
		login("13800000194");
		Map<String, Object> booking = add("bookings", "A1");
		MeAppointmentActivity list = fromMeTab(R.id.appointmentTv, MeAppointmentActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.yListView);
		TestServer.await(() -> rows.getCount() == 1);
		rows.performItemClick(null, 0, 0);
		MePosCancleOrderActivity order = next(MePosCancleOrderActivity.class);
		click(order, R.id.cancle);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// The reason screen is built from the intent the order screen started. The controller is
		// kept so that the screen can be destroyed at the end.
		ActivityController<MeCancelReasonActivity> shown = Robolectric.buildActivity(MeCancelReasonActivity.class,
				TestServer.started(MeCancelReasonActivity.class)).setup();
		MeCancelReasonActivity reason = shown.get();

		reason.findViewById(R.id.submit).performClick(); // no reason picked: refused, the screen stays
		// A fixed second passes so that a refused submit has had time to finish the screen or
		// change the booking, had it done either.
		long t = System.currentTimeMillis() + 1000;
		TestServer.await(() -> System.currentTimeMillis() > t);
		assertFalse(reason.isFinishing());
		// The server record is unchanged, so no cancel request took effect.
		assertEquals("A1", booking.get("status"));

		// The second option's text is what the server stores as cancel_reason below.
		reason.findViewById(R.id.radioButton2).performClick();
		reason.findViewById(R.id.submit).performClick();
		TestServer.await(reason::isFinishing);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("费率有点高，还款可能困难", booking.get("cancel_reason"));
		// Once cancelled, the order screen closes and the list shows the booking as 已取消.
		TestServer.await(() -> order.isFinishing() && "已取消".equals(status1(rows)));
		shown.destroy(); // the closed screen no longer hears connectivity changes
		// No receiver of the reason screen's inner receiver type may stay registered after
		// destroy.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(w.broadcastReceiver instanceof MeCancelReasonActivity.ConnectionChangeReceiver);
	}
}
