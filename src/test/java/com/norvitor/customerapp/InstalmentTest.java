/*
 * Runs the instalment screens under Robolectric against the stub server: the trial calculation,
 * the POS booking with its product, area, date and trade-password checks, and the HuiCheng booking
 * within a granted limit. Small helpers wait for dialogs a server reply opens, turn wheels and
 * type into the first EditText of the password grid. booked() enters the right trade password,
 * waits for the success tick, then builds the started list screen and waits for it to show one
 * booking. Figures come from the stub server and are checked both on screen and in the stored user
 * maps.
 */
package com.norvitor.customerapp;

import static com.norvitor.customerapp.TestServer.awaitToast;
import static com.norvitor.customerapp.TestServer.dialogMessage;
import static com.norvitor.customerapp.TestServer.home;
import static com.norvitor.customerapp.TestServer.next;
import static com.norvitor.customerapp.TestServer.prefs;
import static com.norvitor.customerapp.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mitatix.utils.diy.dialog.RepaymentTypeDialog;
import com.mitatix.utils.diy.wheel.widget.WheelView;
import com.norvitor.customerapp.account.ui.SetTradePsdMainActivity;
import com.norvitor.customerapp.account.ui.SetTradePsdStep2Activity;
import com.norvitor.customerapp.firstpage.ui.FirstPageMainActivity;
import com.norvitor.customerapp.huichengloan.ui.GoHcOrderActivity;
import com.norvitor.customerapp.huichengloan.ui.HuiChengLoanMainActivity;
import com.norvitor.customerapp.me.ui.MeApplyActivity;
import com.norvitor.customerapp.me.ui.MeAppointmentActivity;
import com.norvitor.customerapp.posloan.ui.GoOrderActivity;
import com.norvitor.customerapp.posloan.ui.MyPosTermsSelectDialog;
import com.norvitor.customerapp.posloan.ui.PosAreaDialog;
import com.norvitor.customerapp.posloan.ui.PosOrderPswDialog;
import com.norvitor.customerapp.posloan.ui.TrialActivity;
import com.norvitor.stubserver.AccountActions;
import com.norvitor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

/** J15 HuiCheng booking, J16 POS booking, J17 trial calculation, from the home tiles and tab 2. */
@RunWith(RobolectricTestRunner.class)
public class InstalmentTest {

	/** Waits for a dialog of the given class (a server reply opens it) and returns it. */
	private static Dialog dialog(Class<?> cls) throws Exception {
		// A dialog counts only once it is of the class and its confirmTv can be found, so one
		// still being set up is not returned.
		TestServer.await(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	private static void wheel(Dialog d, int id, int item) {
		((WheelView) d.findViewById(id)).setCurrentItem(item);
	}

	/** Types into the trade-password grid; six digits send the booking. */
	private static void password(Dialog d, String psw) {
		((EditText) ((ViewGroup) d.findViewById(R.id.password)).getChildAt(0)).setText(psw);
	}

	/**
	 * Uses the same grid as password(), but on a full screen; the two set-password steps use it.
	 */
	private static void typeGrid(Activity a, String psw) {
		((EditText) ((ViewGroup) a.findViewById(R.id.password)).getChildAt(0)).setText(psw);
	}

	/**
	 * Puts a trade password and the buyable flag straight on the server's user record, and marks
	 * in prefs that the password was queried.
	 */
	private static Map<String, Object> userWithTradePassword(String mobile) throws Exception {
		TestServer.login(mobile);
		Map<String, Object> u = TestServer.get().userByMobile(mobile);
		u.put("trade_password", "135790"); // as SetBuyPassword stores it
		u.put("buyable", "1");
		prefs().setQueryBuyPassword("1");
		return u;
	}

	/** Enters the right trade password; after the tick the screen opens the list (cls) that shows the one booking. */
	private static Intent booked(Dialog psw, Class<? extends Activity> cls) throws Exception {
		password(psw, "135790");
		// roundLay turning visible shows the password was accepted. Two seconds of looper time
		// then let the tick finish and the next screen start.
		TestServer.await(() -> psw.findViewById(R.id.roundLay).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent i = TestServer.started(cls);
		// The list screen is built from the captured intent so that its own server request runs
		// before the one-row check.
		Activity list = Robolectric.buildActivity(cls, i).setup().get();
		TestServer.await(() -> ((ListView) list.findViewById(R.id.yListView)).getCount() == 1);
		return i;
	}

	@Test
	public void trialShowsServerFigures() throws Exception {
		TestServer.get();
		prefs().setFirstEnter(false);
		FirstPageMainActivity home = home();
		home.findViewById(R.id.fenqishisuan_tv).performClick();
		TrialActivity trial = next(TrialActivity.class);
		trial.findViewById(R.id.order_select_product).performClick();
		click(dialog(RepaymentTypeDialog.class), R.id.confirmTv); // 惠e贷 A001
		((EditText) trial.findViewById(R.id.moneyEdt)).setText("5000");
		((EditText) trial.findViewById(R.id.firstPayTv)).setText("."); // a down payment still being typed
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) trial.findViewById(R.id.firstPayTv)).setText("1000");
		shadowOf(Looper.getMainLooper()).idle();
		// The loan amount is the goods price minus the down payment: 5000 - 1000 = 4000. The
		// earlier "." must not have broken this.
		assertEquals("4000", text(trial, R.id.borrow_money_myedt));
		trial.findViewById(R.id.termNumLay).performClick();
		Dialog terms = dialog(MyPosTermsSelectDialog.class);
		wheel(terms, R.id.id_month, 3); // 3, 6, 9, 12
		click(terms, R.id.confirmTv);
		trial.findViewById(R.id.loginBtn).performClick();
		// The figures follow from 4000/12 = 333.33: adding 0.60% of 4000 (24) or 0.90% (36) gives
		// 357.33 and 369.33, and the 1% fee of 40 makes 397.33 and 409.33.
		TestServer.await(() -> trial.findViewById(R.id.train_resu_lay).getVisibility() == View.VISIBLE);
		// 4000/12 + 4000 x 0.60%..0.90% a month, plus a 1% fee with the first instalment
		assertEquals("￥357.33", text(trial, R.id.month_minMoney));
		assertEquals("￥369.33", text(trial, R.id.month_maxMoney));
		assertEquals("￥397.33", text(trial, R.id.first_minMoney));
		assertEquals("￥409.33", text(trial, R.id.first_maxMoney));
		((EditText) trial.findViewById(R.id.firstPayTv)).setText("6000");
		// A down payment of 6000 above the 5000 price is refused with this toast.
		awaitToast("商品金额不能小于首付金额");
		assertFalse(trial.findViewById(R.id.loginBtn).isEnabled()); // the old loan amount is not sent with it
	}

	@Test
	public void posBookingNeedsProductWeekAndTradePassword() throws Exception {
		TestServer.login("13800000016"); // no trade password yet
		Map<String, Object> u = TestServer.get().userByMobile("13800000016");
		FirstPageMainActivity home = home();
		home.findViewById(R.id.pos_tv).performClick();
		GoOrderActivity go = next(GoOrderActivity.class);
		go.findViewById(R.id.order_select_area).performClick();
		// The area cannot be picked before a product type is chosen.
		assertEquals("请先选择预约产品类型", ShadowToast.getTextOfLatestToast());
		go.findViewById(R.id.order_select_product).performClick();
		click(dialog(RepaymentTypeDialog.class), R.id.confirmTv);
		go.findViewById(R.id.order_select_area).performClick();
		click(dialog(PosAreaDialog.class), R.id.confirmTv);
		// The first area entry is 重庆市-渝中区, the name later stored on the booking.
		assertEquals("重庆市-渝中区", text(go, R.id.order_select_area));

		go.findViewById(R.id.order_select_date).performClick(); // about a year ahead
		Dialog date = ShadowDialog.getLatestDialog();
		// Year index 1 with the current month lands about a year ahead, outside the allowed week.
		wheel(date, R.id.id_year, 1);
		wheel(date, R.id.id_month, Calendar.getInstance().get(Calendar.MONTH));
		click(date, R.id.confirmTv);
		go.findViewById(R.id.submitBtn).performClick();
		// This error shows in the screen's tip line, not as a toast.
		assertEquals("只能选择未来一周内的日期", text(go, R.id.errorTipsTV));

		go.findViewById(R.id.order_select_date).performClick(); // today
		// Confirming the untouched wheels picks today's date.
		click(ShadowDialog.getLatestDialog(), R.id.confirmTv);
		go.findViewById(R.id.submitBtn).performClick();
		// Without a trade password, submit asks the user to set one first.
		assertEquals("您还未设置交易密码,请先设置", dialogMessage());
		click(ShadowDialog.getLatestDialog(), R.id.positiveButton); // 去设置
		typeGrid(next(SetTradePsdMainActivity.class), "135790");
		typeGrid(next(SetTradePsdStep2Activity.class), "135790");
		TestServer.awaitToast("交易密码设置成功");
		TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof PosOrderPswDialog); // the entry reopens
		Dialog psw = ShadowDialog.getLatestDialog();
		// A wrong password replaces the entry with an error dialog. After 重试, the test goes on
		// with the same psw dialog object.
		password(psw, "111111");
		TestServer.await(() -> ShadowDialog.getLatestDialog() != psw);
		assertEquals("交易密码错误,请重试", dialogMessage());
		click(ShadowDialog.getLatestDialog(), R.id.positiveButton); // 重试
		// the booking shows in my appointments
		assertEquals("order", booked(psw, MeAppointmentActivity.class).getStringExtra("jumpFlag"));
		Map<String, Object> booking = StubServer.list(u, "bookings").get(0);
		// The new booking is stored with status A1 and the chosen area name.
		assertEquals("A1", booking.get("status"));
		assertEquals("重庆市-渝中区", booking.get("area_name"));
	}

	@Test
	public void huichengBookingWithinLimit() throws Exception {
		Map<String, Object> u = userWithTradePassword("13800000015");
		MainActivity main = TestServer.startMain();
		main.findViewById(R.id.tab_huijin).performClick();
		assertEquals("您的惠金贷额度为零，办理惠e贷赚取您的专属额度吧", dialogMessage()); // a zero limit offers the POS loan
		click(ShadowDialog.getLatestDialog(), R.id.negativeButton);

		AccountActions.grantLimit(u, "20000.0"); // the lender grants a limit; the next login stores it
		TestServer.login("13800000015");
		// The granted limit reaches prefs only through the login reply, so the main screen is
		// started again after it.
		TestServer.await(() -> "20000.0".equals(prefs().getHuich_limit()));
		main = TestServer.startMain();
		main.findViewById(R.id.tab_huijin).performClick();
		// The HuiCheng tab runs inside the main screen's LocalActivityManager.
		HuiChengLoanMainActivity hc = (HuiChengLoanMainActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals("您当前可用额度为20000.0", text(hc, R.id.currentBalace));
		TestServer.await(() -> text(hc, R.id.do_method).equals("门店预约办理"));
		((EditText) hc.findViewById(R.id.productPrice)).setText("30000");
		hc.findViewById(R.id.toNext).performClick();
		// 30000 is over the 20000 limit and is refused before any calculation.
		assertEquals("金额不能超过借款额度", ShadowToast.getTextOfLatestToast());
		((EditText) hc.findViewById(R.id.productPrice)).setText("5000");
		hc.findViewById(R.id.fenqiLay).performClick();
		Dialog terms = dialog(MyPosTermsSelectDialog.class);
		wheel(terms, R.id.id_month, 1); // 6, 12, 18, 24
		click(terms, R.id.confirmTv);
		hc.findViewById(R.id.shisuan).performClick();
		// Waits for the trial reply to fill the tenor. From 5000/12 = 416.67, adding 0.80% of 5000
		// (40.00) gives 456.67, and the 2% fee of 100.00 makes 556.67.
		TestServer.await(() -> text(hc, R.id.qishu).equals("12"));
		assertEquals("456.67", text(hc, R.id.yueGong)); // 5000/12 + 5000 x 0.80%
		assertEquals("556.67", text(hc, R.id.thisMountPay)); // plus a 2% fee
		hc.findViewById(R.id.toNext).performClick();

		GoHcOrderActivity go = next(GoHcOrderActivity.class);
		go.findViewById(R.id.areaBtn).performClick();
		click(dialog(PosAreaDialog.class), R.id.confirmTv);
		go.findViewById(R.id.dateBtn).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.confirmTv);
		// Submit asks for confirmation. Its positive button opens the password entry, and booked()
		// types the password set in userWithTradePassword.
		go.findViewById(R.id.submitBtn).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.positiveButton);
		booked(ShadowDialog.getLatestDialog(), MeApplyActivity.class); // the booking shows in my applications
		Map<String, Object> apply = StubServer.list(u, "applications").get(0);
		// The booking is stored as an application, with the amount written to two decimals and
		// tenor 12.
		assertEquals("5000.00", apply.get("amount"));
		assertEquals("12", apply.get("tenor"));
	}
}
