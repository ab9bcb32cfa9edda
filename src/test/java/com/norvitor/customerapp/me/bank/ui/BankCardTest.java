/*
 * Drives the card-binding screens under Robolectric against a stub server and checks both what the
 * screens show and what the server stored. Each test first calls certify, which logs a mobile in
 * and binds its first card by calling RequestNet directly, then walks a screen flow by clicking
 * views. The helpers wait on TestServer.await for replies, toasts, finishing screens or list row
 * counts. pickBank and the scanner step start no real activity: they read Robolectric's
 * started-for-result record, build that screen from its intent and hand its result back with
 * receiveResult.
 */
package com.norvitor.customerapp.me.bank.ui;

import static com.norvitor.customerapp.TestServer.awaitToast;
import static com.norvitor.customerapp.TestServer.next;
import static com.norvitor.customerapp.TestServer.text;
import static com.norvitor.customerapp.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.intsig.ccrengine.ISCardScanActivity;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.diy.dialog.SelectAccountDialog;
import com.mitatix.utils.net.RequestNet;
import com.norvitor.customerapp.MainActivity;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.TestServer;
import com.norvitor.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** J26 certification with card binding, J27 add a card, J28 change a contract's card, and the binding checks. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
	/**
	 * The ID number certify binds with; certifyWithCardFromHomeTile also types it on a second
	 * account, so two accounts claim the same number.
	 */
	static final String ID = "11010519491231002X";

	@Test
	public void certifyWithCardFromHomeTile() throws Exception {
		certify("13900000060", "6217000000000000012"); // another account already holds the ID number
		TestServer.login("13900000061");
		MainActivity main = TestServer.startMain();
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.cash_tv).performClick();
		CertificationBankAddActivity c = next(CertificationBankAddActivity.class);
		type(c, R.id.name, "张三");
		// A three-character ID number makes the first submit fail the format check before the
		// valid number is tried.
		type(c, R.id.idNum, "123");
		type(c, R.id.cardNum, "6222020200112345679");
		pickBank(c);
		type(c, R.id.codeEdt, code(c, "13900000061"));
		submitExpecting(c, "身份证号格式不正确");
		assertTrue(c.findViewById(R.id.toNext).isEnabled()); // the user can correct it and submit again
		type(c, R.id.idNum, ID);
		c.findViewById(R.id.toNext).performClick();
		// After the valid submit a MyAlertDialog appears, and the binding finishes only once its
		// positive button is pressed.
		TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // 是
		TestServer.await(c::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("true", TestServer.prefs().getAuthidentity());
		// After the binding, the stub server records status "0" on the account that certified with
		// this ID number first.
		assertEquals("0", TestServer.get().userByMobile("13900000060").get("status"));
	}

	@Test
	public void addCardFromCardList() throws Exception {
		certify("13900000062", "6228480012345678903");
		MeBankListActivity list = TestServer.fromMeTab(R.id.bankTv, MeBankListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.yListView);
		// One row is expected: the card bound by certify.
		awaitRows(lv, 1);
		list.findViewById(R.id.rightBtn).performClick();
		MeBankAddStep1Activity add = next(MeBankAddStep1Activity.class);
		assertEquals("张三", text(add, R.id.name));
		bind(add, "13900000062", "6236680000000001231");
		awaitRows(lv, 2); // reloaded on the meBankListChange broadcast
		// Row indexes count only the wrapped adapter's rows, so index 1 is the second card, shown
		// masked down to its last four digits.
		assertEquals("**** **** **** 1231", text(adapter(lv).getView(1, null, lv), R.id.Card_no));
	}

	@Test
	public void changeContractCard() throws Exception {
		certify("13900000063", "6222020200110000003");
		Map<String, Object> u = TestServer.get().userByMobile("13900000063");
		// Seeds a contract straight into the stub server's bills list, tied to the user's main
		// card, so the card row offers one bound contract.
		StubServer.list(u, "bills").add(StubServer.map("contract_id", "C63", "contract_code", "HT063", "buz_type", "A001",
				"buz_name", "现金贷", "amount", "5000", "deal_time", "2024-01-02", "card_id", u.get("main_card")));
		// The card list is built directly here rather than opened from the Me tab.
		MeBankListActivity list = Robolectric.buildActivity(MeBankListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.yListView);
		awaitRows(lv, 1);
		adapter(lv).getView(0, null, lv).findViewById(R.id.contractNum).performClick(); // 已绑定1条合同信息>>
		ContractActivity contracts = next(ContractActivity.class);
		ListView cl = (ListView) contracts.findViewById(R.id.yListView);
		awaitRows(cl, 1);
		adapter(cl).getView(0, null, cl).findViewById(R.id.changeBank).performClick();
		ChangeBankActivity change = next(ChangeBankActivity.class);
		change.findViewById(R.id.newBankCodeTv).performClick();
		TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof SelectAccountDialog);
		ListView first = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		first.getAdapter().getView(1, null, first).findViewById(R.id.otherBankLay).performClick(); // a new card, flag 6
		bind(next(MeBankAddStep1Activity.class), "13900000063", "6217000000000004006");
		change.findViewById(R.id.newBankCodeTv).performClick();
		// Waits until the reopened picker lists three rows, so the card bound just before can be
		// picked.
		TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof SelectAccountDialog
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getCount() == 3);
		SelectAccountDialog pick = (SelectAccountDialog) ShadowDialog.getLatestDialog();
		ListView cards = (ListView) pick.findViewById(R.id.listView);
		// Position 1 selects the second row of the picker.
		cards.performItemClick(null, 1, 1);
		pick.findViewById(R.id.confimBtn).performClick();
		change.findViewById(R.id.submitBtn).performClick();
		// This submitBtn belongs to the confirmation dialog that the screen's own submit opens.
		TestServer.click(ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn));
		awaitToast("更换成功");
		// Index 1 of the stub's cards list is the card bound in this test, and the contract's
		// card_id must now point to it.
		assertEquals(StubServer.list(u, "cards").get(1).get("id"), StubServer.list(u, "bills").get(0).get("card_id"));
	}

	@Test
	public void bindingChecksAndScannerCancel() throws Exception {
		certify("13900000064", "6228480012300000002");
		// Opens the bind screen directly with flag 2 and the certified holder's name and ID, as if
		// it had come from elsewhere in the app.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MeBankAddStep1Activity.class)
				.putExtra("flag", 2).putExtra("idcard_no", ID).putExtra("card_holder", "张三");
		MeBankAddStep1Activity a = Robolectric.buildActivity(MeBankAddStep1Activity.class, i).setup().get();
		// With no card number typed, the first check that fails is the empty number.
		a.findViewById(R.id.toNext).performClick();
		assertEquals("请输入您的银行卡号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.cardNum, "62220202");
		// Grants these permissions up front so that the scan button starts the scanner.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		a.findViewById(R.id.scanCard).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
		// The scanner is built from the intent the screen started, and its result code and intent
		// are passed back unchanged.
		ISCardScanActivity scanner = Robolectric.buildActivity(ISCardScanActivity.class, scan.intent).setup().get();
		shadowOf(a).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		// The number typed before the scan survives the scanner's result; spaces the field inserts
		// are stripped before comparing.
		assertEquals("62220202", text(a, R.id.cardNum).replace(" ", ""));
		a.findViewById(R.id.toNext).performClick();
		assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
		pickBank(a);
		submitExpecting(a, "银行卡号格式不正确"); // too short
		type(a, R.id.cardNum, "6222020200112345");
		submitExpecting(a, "银行卡号格式不正确"); // 16 digits failing the Luhn check
		type(a, R.id.cardNum, "6222020200112345687");
		code(a, "13900000064");
		// Types whichever of 000000 and 111111 differs from the code the server sent, so the code
		// is wrong whatever the server generated.
		type(a, R.id.codeEdt, "000000".equals(TestServer.get().lastCode("13900000064", "SMS_BCARD")) ? "111111" : "000000");
		submitExpecting(a, "短信验证码错误");
		// No refused attempt added a card: only the one from certify is stored.
		assertEquals(1, StubServer.list(TestServer.get().userByMobile("13900000064"), "cards").size());
	}

	// ---------- helpers ----------

	/** Logs mobile in and binds its first card (so its identity is 张三 / ID) through RequestNet. */
	private static void certify(String mobile, String card) throws Exception {
		TestServer.login(mobile);
		RequestNet net = new RequestNet(RuntimeEnvironment.getApplication());
		AtomicReference<JSONObject> reply = new AtomicReference<>();
		// The error callbacks do nothing, so each await below depends on a success reply.
		net.verify(mobile, "SMS_BCARD", reply::set, e -> { });
		TestServer.await(() -> reply.get() != null);
		// Cleared so the next await waits for the bind reply rather than seeing the verify reply.
		reply.set(null);
		// Bank code 0102 and 中国工商银行 match the bank that pickBank selects in the screen flows.
		net.MeBankCardInfoAdd("0102", card, mobile, TestServer.get().lastCode(mobile, "SMS_BCARD"), ID, "张三", "中国工商银行", reply::set, e -> { });
		TestServer.await(() -> reply.get() != null);
		// A result of 0 is the server's success answer.
		assertEquals(0, reply.get().getInt("result"));
	}

	/** Fills a bind-card screen (bank, number, code) and submits it; the screen closes on success. */
	private static void bind(MeBankAddStep1Activity a, String mobile, String card) throws Exception {
		type(a, R.id.cardNum, card);
		pickBank(a);
		type(a, R.id.codeEdt, code(a, mobile));
		a.findViewById(R.id.toNext).performClick();
		TestServer.await(a::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// Drains the main looper so work queued by the finished screen, such as the card list's
		// reload, runs before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void submitExpecting(Activity a, String toast) throws Exception {
		// Resetting first keeps awaitToast from matching an older identical toast, as when two
		// submits in a row both expect 银行卡号格式不正确.
		ShadowToast.reset();
		a.findViewById(R.id.toNext).performClick();
		awaitToast(toast);
	}

	/** 获取验证码, then the code the server sent. */
	private static String code(Activity a, String mobile) throws Exception {
		a.findViewById(R.id.codeBtn).performClick();
		// The button turns disabled once the request has gone through, so the server holds the
		// code before lastCode reads it.
		TestServer.await(() -> !((TextView) a.findViewById(R.id.codeBtn)).isEnabled());
		return TestServer.get().lastCode(mobile, "SMS_BCARD");
	}

	/** 开户行 → KaiHuBankListActivity (BankList) → the first bank, handed back as the screen's result. */
	private static void pickBank(Activity a) throws Exception {
		a.findViewById(R.id.select_area).performClick();
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		KaiHuBankListActivity banks = Robolectric.buildActivity(KaiHuBankListActivity.class, req.intent).setup().get();
		ListView lv = (ListView) banks.findViewById(R.id.yListView);
		// Waits for the bank list to finish loading its 15 rows.
		awaitRows(lv, 15);
		// Clicks position 1, which the assertion below shows comes back as 中国工商银行.
		lv.performItemClick(null, 1, 1);
		shadowOf(a).receiveResult(req.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
		assertEquals("中国工商银行", text(a, R.id.select_area));
	}

	/** Lets a list's delayed pull-refresh run, then waits for n rows. */
	private static void awaitRows(ListView lv, int n) throws Exception {
		// 600 ms of simulated time lets the list's delayed pull-refresh fire before the row count
		// is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		TestServer.await(() -> adapter(lv).getCount() == n);
	}

	private static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Unwraps header and footer views so counts and getView indexes cover the data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
