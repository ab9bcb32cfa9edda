/*
 * Walks the identity check, contact phone and home address screens under Robolectric, driving
 * views through TestServer helpers and then reading the stub server's stored user. setUp fetches
 * the shared StubServer and clears the first-enter preference before every test, and each test
 * logs in its own mobile. An identity submit leads either to the bind-card screen or, for a user
 * the stub holds store business for, to InformationVerify, where a phone and SMS code finish the
 * check. List screens need their delayed pull-refresh run through refresh, or a pause and resume,
 * before their contents are awaited.
 */
package com.norvitor.customerapp.me.identity;

import static com.norvitor.customerapp.TestServer.awaitToast;
import static com.norvitor.customerapp.TestServer.click;
import static com.norvitor.customerapp.TestServer.code;
import static com.norvitor.customerapp.TestServer.fromMeTab;
import static com.norvitor.customerapp.TestServer.next;
import static com.norvitor.customerapp.TestServer.text;
import static com.norvitor.customerapp.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mitatix.utils.diy.wheel.widget.WheelView;
import com.norvitor.customerapp.MainActivity;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.TestServer;
import com.norvitor.customerapp.me.bank.ui.MeBankAddStep1Activity;
import com.norvitor.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J29 identity check, J30 contact phones, J31 home address, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {
	/**
	 * The stub server shared through TestServer; the tests read stored user records from it.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		TestServer.prefs().setFirstEnter(false);
	}

	/** Fills the identity screen's name and ID number and submits them. */
	private static void submit(IdentityActivity a, String name, String idNo) {
		type(a, R.id.nameEdt, name);
		// The ID number goes into the field whose id is passwordEdt.
		type(a, R.id.passwordEdt, idNo);
		click(a, R.id.submitBtn);
	}

	@Test
	public void verifyIdentityAsNewAndAsExistingCustomer() throws Exception {
		TestServer.login("13800000501");
		IdentityActivity id = fromMeTab(R.id.identityTv, IdentityActivity.class);
		submit(id, "张三", "110105198001011238");
		Intent bank = next(MeBankAddStep1Activity.class).getIntent();
		assertEquals("true", server.userByMobile("13800000501").get("authidentity"));
		// The bind screen is opened with flag 4, the submitted ID number and flag2 MeMain.
		assertEquals(4, bank.getIntExtra("flag", 0));
		assertEquals("110105198001011238", bank.getStringExtra("idcard_no"));
		assertEquals("MeMain", bank.getStringExtra("flag2"));

		// a customer from the stores, at registration's identity step
		TestServer.login("13800000502");
		// The "reg" flag starts the identity screen as the registration step.
		Intent reg = new Intent(RuntimeEnvironment.getApplication(), IdentityActivity.class).putExtra("flag", "reg");
		IdentityActivity id2 = Robolectric.buildActivity(IdentityActivity.class, reg).setup().get();
		submit(id2, "李四", "440106198512304561");
		InformationVerify info = next(InformationVerify.class);
		// The business summary arrives asynchronously, so the amount is polled before the other
		// fields are checked.
		TestServer.await(() -> "￥12,346".equals(text(info, R.id.amount)));
		assertEquals("刷卡分期", text(info, R.id.tradeType));
		assertEquals("办理日期：2016-03-18", text(info, R.id.date));
		type(info, R.id.telEdt, "13900000002");
		click(info, R.id.codeBtn);
		// Reads the last SMS_VERIDENTITY code the server sent to the phone typed above.
		type(info, R.id.codeEdt, code("13900000002", "SMS_VERIDENTITY"));
		click(info, R.id.submitBtn);
		awaitToast("认证成功");
		TestServer.started(MainActivity.class);

		// the personal details show what was stored
		MeDetailsInfo d = fromMeTab(R.id.detailsTv, MeDetailsInfo.class);
		TestServer.await(() -> "李四".equals(text(d, R.id.name)));
		assertEquals("女", text(d, R.id.sex));
		assertEquals("1985年12月30日", text(d, R.id.birthDay));
		// The stored ID number is shown with only its first four and last four digits visible.
		assertEquals("4401**********4561", text(d, R.id.identityID));
	}

	@Test
	public void identityMistakesAreRefused() throws Exception {
		TestServer.login("13800000504");
		// The identity screen is built directly with flag MeMain, and only the ID number is typed,
		// so the missing name is refused first.
		IdentityActivity id = Robolectric.buildActivity(IdentityActivity.class, new Intent().putExtra("flag", "MeMain")).setup().get();
		type(id, R.id.passwordEdt, "110105198001011238");
		click(id, R.id.submitBtn);
		awaitToast("请输入姓名");
		// Differs from the accepted number only in its last character, which the format check
		// refuses.
		submit(id, "张三", "110105198001011239");
		awaitToast("身份证号码格式不正确");
		// a store customer must answer on the phone given in the store
		submit(id, "王芳", "33010619900715002X");
		InformationVerify info = next(InformationVerify.class);
		type(info, R.id.telEdt, "13800000504");
		type(info, R.id.codeEdt, "123456");
		click(info, R.id.submitBtn);
		// The login mobile is refused because it is not the phone stored for the store business;
		// the code is not judged yet.
		awaitToast("手机号与办理业务时预留的手机号不一致");
		type(info, R.id.telEdt, "13900000003");
		click(info, R.id.submitBtn);
		// With the stored phone the check reaches the code, and 123456 is refused.
		awaitToast("验证码错误");
		// None of the refused attempts marked the user as certified.
		assertEquals("false", server.userByMobile("13800000504").get("authidentity"));
	}

	/** Lets the list's delayed pull-refresh run. */
	private static void refresh() {
		// One second of simulated time lets the delayed pull-refresh run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void addContactPhoneAndMakeItDefault() throws Exception {
		TestServer.login("13800000503");
		MeDetailsInfo details = fromMeTab(R.id.detailsTv, MeDetailsInfo.class);
		click(details, R.id.telLay);
		MeTelListActivity tels = next(MeTelListActivity.class);
		refresh();
		TestServer.await(() -> "13800000503".equals(text(tels, R.id.defaultTel)));

		click(tels, R.id.addTelBtn);
		MeAddTelActivity add = next(MeAddTelActivity.class);
		// Ten digits are refused before any code is requested.
		type(add, R.id.telEdt, "1370000000");
		click(add, R.id.codeBtn);
		awaitToast("请输入正确的手机号码");
		type(add, R.id.telEdt, "13700000001");
		click(add, R.id.codeBtn);
		String code = code("13700000001", "SMS_AMOBILE");
		// Whichever of 000000 and 111111 differs from the sent code makes the first confirm fail.
		type(add, R.id.codeEdt, code.equals("000000") ? "111111" : "000000");
		click(add, R.id.confirmBtn);
		awaitToast("验证码错误");
		type(add, R.id.codeEdt, code);
		click(add, R.id.confirmBtn);
		TestServer.await(add::isFinishing);
		// The phone list started the add screen for a result; the test answers it with RESULT_OK
		// by hand, as nothing delivers it otherwise.
		shadowOf(tels).receiveResult(shadowOf(tels).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		refresh();
		ListView list = (ListView) tels.findViewById(R.id.yListView);
		TestServer.await(() -> list.getAdapter().getCount() == 2); // the pull header and the new number
		assertEquals("13700000001", text(list.getAdapter().getView(1, null, list), R.id.mobile));

		click(tels, R.id.revise_tv);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ListView choices = (ListView) dialog.findViewById(R.id.ylistView);
		// Position 2 of the dialog's list is chosen; the last wait shows it is the new number.
		choices.performItemClick(null, 2, 0);
		click(dialog.findViewById(R.id.confirmTv));
		awaitToast("更换成功");
		refresh();
		TestServer.await(() -> "13700000001".equals(text(tels, R.id.defaultTel)));
	}

	@Test
	public void addHomeAddressThroughThePickers() throws Exception {
		TestServer.login("13800000505");
		MeDetailsInfo details = fromMeTab(R.id.detailsTv, MeDetailsInfo.class);
		click(details, R.id.homeAddressLay);
		// The address list is built from the intent the click started, and its controller is kept
		// for the pause and resume below.
		ActivityController<MeAddressListActivity> listCtl = Robolectric.buildActivity(MeAddressListActivity.class,
				TestServer.started(MeAddressListActivity.class)).setup();
		MeAddressListActivity addresses = listCtl.get();
		click(addresses, R.id.addAdreessBtn);
		MeAddAddressActivity add = next(MeAddAddressActivity.class);
		type(add, R.id.addressDetails, "科技园1号");
		click(add, R.id.submitBtn);
		// A detail line alone is refused until a region is picked.
		TestServer.await(() -> "请选择所在地区".equals(text(add, R.id.errorTipsTV)));

		click(add, R.id.selectLay);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Idling lays the dialog out so the wheel has a height to measure.
		shadowOf(Looper.getMainLooper()).idle();
		WheelView province = (WheelView) dialog.findViewById(R.id.id_year);
		// h is a fifth of the wheel's height; dragging from 4h up to h spans three such steps, and
		// the assertion expects the wheel to move three items.
		int h = province.getHeight() / 5;
		long t = SystemClock.uptimeMillis();
		province.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 4 * h, 0));
		province.onTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 10, h, 0));
		province.onTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 10, h, 0));
		assertEquals(3, province.getCurrentItem()); // dragged up three rows: 广东省
		((WheelView) dialog.findViewById(R.id.id_month)).setCurrentItem(1);
		((WheelView) dialog.findViewById(R.id.id_day)).setCurrentItem(1);
		// Confirming joins the chosen province, city and district into the region text.
		dialog.findViewById(R.id.confirmTv).performClick();
		assertEquals("广东省深圳市南山区", text(add, R.id.select_area));
		click(add, R.id.submitBtn);
		TestServer.await(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// Cycling the list screen through pause and resume comes before the wait for the new
		// address row.
		listCtl.pause().resume();
		ListView list = (ListView) addresses.findViewById(R.id.yListView);
		TestServer.await(() -> list.getAdapter().getCount() == 1);
		// The address row shows the region and the typed detail joined without a separator.
		assertEquals("广东省深圳市南山区科技园1号", text(list.getAdapter().getView(0, null, list), R.id.address));
	}
}
