package com.norvitor.customerapp.me.ui;

import static com.norvitor.customerapp.TestServer.awaitToast;
import static com.norvitor.customerapp.TestServer.click;
import static com.norvitor.customerapp.TestServer.dialogMessage;
import static com.norvitor.customerapp.TestServer.fromMeTab;
import static com.norvitor.customerapp.TestServer.next;
import static com.norvitor.customerapp.TestServer.text;
import static com.norvitor.customerapp.TestServer.type;
import static com.norvitor.stubserver.StubServer.list;
import static com.norvitor.stubserver.StubServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitatix.utils.diy.dialog.PayDetalsDialog;
import com.mitatix.utils.diy.dialog.SelectAccountDialog;
import com.mitatix.utils.diy.wheel.widget.WheelView;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.TestServer;
import com.norvitor.customerapp.firstpage.ui.FirstPageMainActivity;
import com.norvitor.stubserver.StubServer;
import com.yintong.secure.service.PayService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J22 bills and a contract's plan, J23 online repayment, J24 early settlement, J25 bank auto-debit booking. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
	private StubServer s;
	private Map<String, Object> u;

	@After
	public void unpaid() {
		PayService.answerPaid = false;
	}

	/** A certified user logged in, with trade password 123456 and one bound card. */
	private void user(String mobile) throws Exception {
		s = TestServer.get();
		TestServer.login(mobile);
		u = s.userByMobile(mobile);
		u.put("realname", "张三");
		u.put("idcard_no", "110101199003071234");
		u.put("authidentity", "true");
		u.put("trade_password", "123456");
		list(u, "cards").add(map("id", s.newId(), "bank_code", "0102", "bank_name", "工商银行", "card_no", "6222020200112233445", "mobile", mobile));
		TestServer.prefs().setAuthidentity("true");
		TestServer.prefs().setQueryBuyPassword("1");
	}

	/** A signed 6000.00 loan in 6 instalments of 1030.00, the first 3 repaid; the 4th falls due in `days` days. */
	private Map<String, Object> contract(int days) {
		return contract(days, 6);
	}

	/** The same with n instalments: a loan of n × 1000.00. */
	private Map<String, Object> contract(int days, int n) {
		List<Map<String, Object>> plans = new ArrayList<>();
		for (int i = 0; i < n; i++)
			plans.add(map("payment_date", LocalDate.now().plusDays(days).plusMonths(i - 3).toString(), "current_payment", "1030.00", "status", i < 3 ? "A3" : "A0"));
		Map<String, Object> b = map("contract_id", s.newId(), "contract_code", "HT" + s.newId(), "buz_type", "B001", "buz_name", "惠金贷",
				"amount", n * 1000 + ".00", "deal_time", LocalDate.now().minusMonths(3).toString(), "card_id", list(u, "cards").get(0).get("id"), "plans", plans);
		list(u, "bills").add(b);
		return b;
	}

	/** The bill list (opened from the home tile), waiting for n contracts, then the details of the first. */
	private MyBillDetailsActivity details(int n) throws Exception {
		click(TestServer.home(), R.id.repayment_tv);
		MeBillActivity bills = next(MeBillActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestServer.await(() -> text(bills, R.id.contractNumTv).equals("您还有" + n + "个还款中的合同"));
		ListView list = (ListView) bills.findViewById(R.id.yListView);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		MyBillDetailsActivity d = next(MyBillDetailsActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestServer.await(() -> text(d, R.id.typeTv).equals("惠金贷"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return d;
	}

	/** Has the pay service (LianLian's stand-in) bound when a screen asks for it. */
	private static void payService() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PayService.class),
				Robolectric.setupService(PayService.class).onBind(null));
	}

	/** Taps the card shown in a's card row; the picker of the user's cards opens. */
	private static void pickCard(Activity a, int card) throws Exception {
		TestServer.tap(a.findViewById(card));
		TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof SelectAccountDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	/** In the card picker on top of pay, 其它银行卡支付 with the first bank and card number no; pay gets its result. */
	private static void otherCard(Activity pay, String no) throws Exception {
		ListView cards = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		cards.getAdapter().getView(cards.getAdapter().getCount() - 1, null, cards).findViewById(R.id.otherBankLay).performClick();
		OtherBankPayActivity other = next(OtherBankPayActivity.class);
		click(other, R.id.cancle);
		assertEquals("请选择开户银行", text(other, R.id.errorTipsTV));
		TestServer.await(() -> !other.bankCodeList.isEmpty());
		click(other, R.id.changeTv);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv).performClick(); // the first bank
		type(other, R.id.codeEt, no);
		click(other, R.id.cancle);
		shadowOf(pay).receiveResult(other.getIntent(), shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
		assertEquals("尾号" + no.substring(no.length() - 4), text(pay, R.id.bankEndNumTv));
	}

	/** Types the trade password into the dialog on top (or d). */
	private static Dialog password(String psw) {
		return password(ShadowDialog.getLatestDialog(), psw);
	}

	private static Dialog password(Dialog d, String psw) {
		((EditText) ((ViewGroup) d.findViewById(R.id.password)).getChildAt(0)).setText(psw);
		return d;
	}

	/** Waits for the password dialog's check mark, then for the 2 s it shows before going on. */
	private static void ticked(Dialog psw) throws Exception {
		TestServer.await(() -> psw.findViewById(R.id.roundLay).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** Enters a wrong trade password on the screen's pay button; the dialog offers a retry. Returns the password dialog. */
	private static Dialog wrongPassword(Activity a, String psw) throws Exception {
		click(a, R.id.cancle);
		Dialog d = password(psw);
		TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage) != null);
		assertEquals("交易密码错误,请重试", dialogMessage());
		return d;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void viewBillsAndPlan() throws Exception {
		user("13800001001");
		Map<String, Object> b = contract(0, 12);
		FirstPageMainActivity home = TestServer.home();
		TestServer.await(() -> "¥1030.00".equals(text(home, R.id.balanceTv)));
		assertNotNull(((ImageView) home.findViewById(R.id.hidOrShowImg)).getDrawable());
		click(home, R.id.hidOrShowImg);
		assertEquals("＊ ＊ ＊ ＊ ＊ ＊", text(home, R.id.balanceTv));
		MyBillDetailsActivity d = details(1);
		assertEquals("合同编号:" + b.get("contract_code"), text(d, R.id.dateTv));
		assertEquals("￥1030.00", text(d, R.id.check_total_fee));
		MeallPayActivity all = fromMeTab(R.id.allPayTv, MeallPayActivity.class); // 全部账单
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestServer.await(() -> all.list.size() == 1);
		((ListView) all.findViewById(R.id.yListView)).performItemClick(null, 1, 0);
		MeallDetailsActivity one = next(MeallDetailsActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestServer.await(() -> text(one, R.id.moneyTv).equals("￥12000.00   分12期"));
		ListView plans = (ListView) one.findViewById(R.id.yListeView);
		assertEquals(12, plans.getAdapter().getCount() - plans.getHeaderViewsCount() - plans.getFooterViewsCount()); // one row a plan
		assertEquals("已还款", text(plans.getAdapter().getView(1, null, plans), R.id.detals_item_type));
		TestServer.tap(one.findViewById(R.id.submitBtn)); // 提前还款, on screen under the 12 plans: due today, so online only
		assertEquals("9120.00", text(next(OnlineRepaymentActibity.class), R.id.paymentAmount));
	}

	@Test
	public void repayThisMonthOnlineUnpaidThenPaid() throws Exception {
		user("13800001002");
		Map<String, Object> b = contract(0);
		payService();
		MyBillDetailsActivity d = details(1);
		click(d, R.id.repayBtn);
		MeThisMounthOnlineRepayActivity repay = next(MeThisMounthOnlineRepayActivity.class);
		assertEquals("1030.00", text(repay, R.id.paymentAmount));
		wrongPassword(repay, "000000");
		ShadowDialog.getLatestDialog().dismiss();
		pickCard(repay, R.id.bankEndNumTv); // pay with a card of another bank
		otherCard(repay, "6228480000000000017");
		for (boolean paid : new boolean[] {false, true}) {
			PayService.answerPaid = paid;
			ShadowToast.reset();
			click(repay, R.id.cancle);
			ticked(password("123456"));
			TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(paid ? "支付成功" : "支付失败", ShadowToast.getTextOfLatestToast());
		}
		Map<String, Object> plan = list(b, "plans").get(3);
		TestServer.await(() -> "A3".equals(plan.get("status")));
		assertEquals("failed", list(u, "repay_orders").get(0).get("status"));
		assertEquals("6228480000000000017", list(u, "repay_orders").get(1).get("card_no"));
		assertTrue(repay.isFinishing());
	}

	@Test
	public void settleEarlyOnline() throws Exception {
		user("13800001003");
		Map<String, Object> b = contract(0), a = map("order_id", s.newId(), "status", "A5"); // a: the application signed
		list(u, "applications").add(a);
		b.put("order_id", a.get("order_id"));
		MyBillDetailsActivity d = details(1);
		click(d, R.id.rightBtn); // the next instalment is due today: no bank debit, online only
		OnlineRepaymentActibity online = next(OnlineRepaymentActibity.class);
		assertEquals("3060.00", text(online, R.id.paymentAmount)); // principal 3000 + interest 30 + 1 % fee
		pickCard(online, R.id.bankEndNumTv);
		otherCard(online, "6227000000000006010"); // settled with a card of another bank
		click(online, R.id.moneyTip);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PayDetalsDialog);
		click(online, R.id.cancle);
		password("123456");
		TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.codeEdt) != null);
		Dialog confirm = ShadowDialog.getLatestDialog();
		((EditText) confirm.findViewById(R.id.codeEdt)).setText(s.lastCode("13800001003", "SMS_CPPAY"));
		confirm.findViewById(R.id.positiveButton).performClick();
		awaitToast("还款成功");
		for (Map<String, Object> plan : list(b, "plans")) assertEquals("A3", plan.get("status"));
		assertEquals("A6", a.get("status")); // 已还清
		assertEquals("6227000000000006010", list(u, "repay_orders").get(0).get("card_no")); // the card on screen was charged
		TestServer.started(MeBillActivity.class);
	}

	@Test
	public void bookBankAutoDebit() throws Exception {
		user("13800001004");
		Map<String, Object> b = contract(20);
		MyBillDetailsActivity d = details(1);
		click(d, R.id.rightBtn);
		assertEquals("请选择还款方式", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick(); // 银行预约代扣
		OrderBankActivity order = next(OrderBankActivity.class);
		String tomorrow = LocalDate.now().plusDays(1).toString();
		assertEquals(tomorrow, text(order, R.id.moneyTip));
		list(u, "cards").add(map("id", s.newId(), "bank_code", "0105", "bank_name", "建设银行", "card_no", "6217000000000005566", "mobile", "13800001004"));
		pickCard(order, R.id.bankEndNum);
		Dialog cards = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) cards.findViewById(R.id.listView);
		TestServer.await(() -> rows.getAdapter().getCount() == 3); // two cards and the footer
		rows.performItemClick(null, 1, 0);
		cards.findViewById(R.id.confimBtn).performClick();
		assertEquals("尾号5566", text(order, R.id.bankEndNum));
		LocalDate later = LocalDate.now().plusDays(2); // a new date: the reply shows the contract's card again
		click(order, R.id.moneyTip);
		Dialog date = ShadowDialog.getLatestDialog();
		((WheelView) date.findViewById(R.id.id_year)).setCurrentItem(later.getYear() - LocalDate.now().getYear());
		((WheelView) date.findViewById(R.id.id_month)).setCurrentItem(later.getMonthValue() - 1);
		((WheelView) date.findViewById(R.id.id_day)).setCurrentItem(later.getDayOfMonth() - 1);
		date.findViewById(R.id.confirmTv).performClick();
		TestServer.await(() -> text(order, R.id.bankEndNum).equals("尾号3445"));
		Dialog psw = wrongPassword(order, "654321");
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // 重试
		ticked(password(psw, "123456"));
		assertEquals(657, shadowOf(order).getResultCode());
		assertEquals(map("date", later.toString(), "amount", "3060.00", "bank_name", "工商银行", "card_no", "6222020200112233445"), b.get("book")); // the card on screen
	}

	@Test
	public void thisMonthNoneThenRepay() throws Exception {
		user("13800001005");
		MeThisMountPayActivity month = Robolectric.buildActivity(MeThisMountPayActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestServer.await(() -> month.findViewById(R.id.no_bill).getVisibility() == View.VISIBLE);
		list(contract(0), "plans").get(3).put("status", "A3"); // this month's instalment already repaid, listed first
		contract(0);
		MeThisMountPayActivity bills = fromMeTab(R.id.thisMonthTv, MeThisMountPayActivity.class); // 本月应还
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestServer.await(() -> bills.list.size() == 2);
		ListView rows = (ListView) bills.findViewById(R.id.yListView);
		assertEquals("惠金贷-第4期 (共6期)", text(rows.getAdapter().getView(2, null, rows), R.id.Tenor));
		((CheckBox) rows.getAdapter().getView(2, null, rows).findViewById(R.id.checkCurrentItem)).setChecked(true);
		TestServer.await(() -> ((CheckBox) bills.findViewById(R.id.checkAll)).isChecked()); // 全选 ticks itself
		click(bills, R.id.checkAll); // unticked: nothing is left to pay
		click(bills, R.id.repayBtn);
		awaitToast("请选择要还款的账单");
		click(bills, R.id.checkAll); // 全选 passes over the repaid row to the due one
		click(bills, R.id.repayBtn);
		MeThisMounthOnlineRepayActivity repay = next(MeThisMounthOnlineRepayActivity.class);
		assertEquals("1030.00 (尾号3445)", text(repay, R.id.paymentAmount) + " " + text(repay, R.id.bankEndNumTv));
		wrongPassword(repay, "000000"); // 确定 reaches the trade password
	}

	@Test
	public void thisMonthTwoContractsOverdue() throws Exception {
		user("13800001006");
		payService();
		Map<String, Object> b1 = contract(-1), b2 = contract(-1);
		MeThisMountPayActivity bills = fromMeTab(R.id.thisMonthTv, MeThisMountPayActivity.class); // 本月应还
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestServer.await(() -> bills.findViewById(R.id.overDueLay).getVisibility() == View.VISIBLE);
		TestServer.tap(bills.findViewById(R.id.total_fee)); // the overdue box opens the overdue bills
		TestServer.started(MeOverDueListActivity.class);
		ListView rows = (ListView) bills.findViewById(R.id.yListView);
		for (int i = 1; i <= bills.list.size(); i++) // this month's instalments too, on a day that has them
			((CheckBox) rows.getAdapter().getView(i, null, rows).findViewById(R.id.checkCurrentItem)).setChecked(true);
		click(bills, R.id.repayBtn);
		MeThisMounthOnlineRepayActivity repay = next(MeThisMounthOnlineRepayActivity.class); // both contracts' plans priced
		PayService.answerPaid = true;
		click(repay, R.id.cancle);
		ticked(password("123456"));
		awaitToast("支付成功");
		TestServer.await(() -> "A3".equals(list(b1, "plans").get(3).get("status")) && "A3".equals(list(b2, "plans").get(3).get("status")));
	}

	@Test
	public void nothingDueNoRepayment() throws Exception {
		user("13800001007");
		contract(40); // the next instalment falls after this month
		MyBillDetailsActivity d = details(1);
		assertEquals("￥0.00", text(d, R.id.check_total_fee));
		click(d, R.id.repayBtn);
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no quote asked for
		awaitToast("无待还选项");
	}
}
