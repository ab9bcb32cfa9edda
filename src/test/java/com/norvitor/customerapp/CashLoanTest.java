/*
 * Drives the cash-loan screens under Robolectric against the stub server. applyFromTab goes from
 * the cash tab through the borrow, repayment-account and base-information screens, and the tests
 * then upload document photos, sign the contract, resubmit a returned application and check input
 * mistakes. The StubServer s and the BaseInfoActivity base are shared fields set by the helpers,
 * so submit() works only after applyFromTab has run in the same test. Assertions read screen text
 * and toasts as well as the server's stored user, application, attachment and bill maps.
 */
package com.norvitor.customerapp;

import static com.norvitor.customerapp.TestServer.awaitToast;
import static com.norvitor.customerapp.TestServer.click;
import static com.norvitor.customerapp.TestServer.code;
import static com.norvitor.customerapp.TestServer.dialogMessage;
import static com.norvitor.customerapp.TestServer.next;
import static com.norvitor.customerapp.TestServer.prefs;
import static com.norvitor.customerapp.TestServer.text;
import static com.norvitor.customerapp.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatix.utils.diy.MyAlertDialog2;
import com.mitatix.utils.diy.dialog.BankListDialog;
import com.mitatix.utils.diy.dialog.RepaymentTypeDialog;
import com.mitatix.utils.diy.wheel.widget.WheelView;
import com.norvitor.customerapp.cash.ui.ApplyHuiTodayLoanActivity;
import com.norvitor.customerapp.cash.ui.BankCityActivity;
import com.norvitor.customerapp.cash.ui.BankOfDepositActivity;
import com.norvitor.customerapp.cash.ui.BankProvinceActivity;
import com.norvitor.customerapp.cash.ui.BaseInfoActivity;
import com.norvitor.customerapp.cash.ui.BorrowMoneyActivity;
import com.norvitor.customerapp.cash.ui.DatumSupplyActivity;
import com.norvitor.customerapp.cash.ui.MyAreaDialog;
import com.norvitor.customerapp.cash.ui.MyDate1Dialog;
import com.norvitor.customerapp.cash.ui.RepaymentAccountActivity;
import com.norvitor.customerapp.firstpage.bean.ApplyHuiTodayLoanBean;
import com.norvitor.customerapp.cash.ui.ResubmitActivity;
import com.norvitor.customerapp.posloan.ui.GoOrderActivity;
import com.norvitor.stubserver.CashActions;
import com.norvitor.customerapp.firstpage.ui.AlreadySubmitActivity;
import com.norvitor.customerapp.me.ui.MeBillActivity;
import com.norvitor.customerapp.firstpage.ui.PreViewActivity;
import com.norvitor.customerapp.firstpage.ui.SignOrderActivity;
import com.mitatix.camera.activity.RectCameraActivity;
import com.norvitor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** J14 cash-loan application, J36 document photos, J18 signing, and the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CashLoanTest {
	/**
	 * Set by certified(). Each test reads the server's stored user, application and bill maps
	 * through it.
	 */
	private StubServer s;
	/**
	 * Kept by applyFromTab so that submit() can press 提交 again on the same filled form and create
	 * a second application.
	 */
	private BaseInfoActivity base;

	/** A logged-in user with the real-name check passed and one unverified card, as the bank-card screens leave them. */
	private void certified(String mobile) throws Exception {
		prefs().setFirstEnter(false);
		TestServer.login(mobile);
		s = TestServer.get();
		// The stub server's record for this mobile is changed in place, so the screens later show
		// the real name 张三 and a passed identity check.
		Map<String, Object> u = s.userByMobile(mobile);
		u.put("realname", "张三");
		u.put("mask_realname", "*三");
		u.put("idcard_no", "110101199001011234");
		u.put("authidentity", "true");
		// One ICBC card ending 4567 with is_verify 0. The account screen's card picker lists it
		// first, and its SMS code is requested there.
		StubServer.list(u, "cards").add(StubServer.map("id", "c1", "card_no", "6222020200001234567", "card_no_4", "4567", "bank_code", "ICBC",
				"bank_name", "工商银行", "card_icon", "", "mobile", mobile, "is_verify", "0"));
	}

	/** Waits for a picker of that class, turns its wheel to index and confirms. */
	static void pick(Class<? extends Dialog> cls, int wheel, int index) throws Exception {
		// Both checks are needed: the latest dialog must be of the wanted class and already
		// showing, so an older dialog still on top is not used.
		TestServer.await(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		// wheel 0 means the dialog's default selection is confirmed unchanged.
		if (wheel != 0) ((WheelView) d.findViewById(wheel)).setCurrentItem(index);
		click(d.findViewById(R.id.confirmTv));
	}

	/** A row of a list screen (after its header), once the list has come. */
	static void row(Activity a, int position) throws Exception {
		// Lets 600 ms of main-looper time pass so delayed work on the list screen runs before the
		// list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ListView l = a.findViewById(R.id.yListView);
		// Waiting for more than two items keeps the click from landing before the server's rows
		// arrive. Positions count the header, so position 1 is the first loaded row.
		TestServer.await(() -> l.getAdapter().getCount() > 2);
		l.performItemClick(null, position, 0);
	}

	/** J14 from the cash tab up to the documents step: 6000 元 in 12 instalments for 日常消费 to the ICBC card. */
	DatumSupplyActivity applyFromTab(String mobile) throws Exception {
		certified(mobile);
		MainActivity main = TestServer.startMain();
		click(main, R.id.tab_cash);
		// The cash tab runs inside the main screen's LocalActivityManager, so the tab screen is
		// taken from there, not from a started intent.
		ApplyHuiTodayLoanActivity tab = (ApplyHuiTodayLoanActivity) main.getLocalActivityManager().getCurrentActivity();
		// Waiting for the real name means the certified user's data has been shown before 下一步 is
		// pressed.
		TestServer.await(() -> "张三".equals(text(tab, R.id.real_name_tv)));
		click(tab, R.id.nextBtn);

		BorrowMoneyActivity borrow = next(BorrowMoneyActivity.class);
		// The 20,000.00 recommended limit comes from the server. Waiting for it means the borrow
		// screen's data has loaded before the amount is typed.
		TestServer.await(() -> "20,000.00".equals(text(borrow, R.id.recommend_limit_tv)));
		type(borrow, R.id.borrow_money_et, "6000");
		click(borrow, R.id.stages_tv);
		// Index 3 of the tenor wheel is 12 instalments here, as the stored application later shows
		// tenor 12.
		pick(RepaymentTypeDialog.class, R.id.id_year, 3);
		TestServer.await(() -> !"0.00".equals(text(borrow, R.id.first_pay_tv)));
		// The first instalment, 700.08, is 120.00 above the monthly 580.08. signAfterDocuments
		// finds the same two figures in the bill plans.
		assertEquals("700.08", text(borrow, R.id.first_pay_tv));
		assertEquals("580.08", text(borrow, R.id.month_pay_tv));
		click(borrow, R.id.borrow_purpose);
		// Index 0 of the purpose wheel is 日常消费, the purpose the stored application shows.
		pick(RepaymentTypeDialog.class, R.id.id_year, 0);
		click(borrow, R.id.nextBtn);

		RepaymentAccountActivity account = next(RepaymentAccountActivity.class);
		click(account, R.id.repayment_account_tv);
		// Confirms the card list's first entry, the ICBC card from certified().
		pick(BankListDialog.class, 0, 0);
		click(account, R.id.codeBtn);
		// The SMS code is read back from the stub server by mobile and code type SMS_VBCARD, so no
		// code is typed by hand.
		type(account, R.id.code_edt, code(mobile, "SMS_VBCARD"));
		click(account, R.id.province_tv);
		// Row 1 in the province, city and branch lists each picks the first loaded entry. Together
		// they give the branch 工商银行北京分行营业部 asserted below.
		row(next(BankProvinceActivity.class), 1);
		click(account, R.id.city_tv);
		row(next(BankCityActivity.class), 1);
		click(account, R.id.bank_tv);
		row(next(BankOfDepositActivity.class), 1);
		assertEquals("工商银行北京分行营业部", text(account, R.id.bank_tv));
		click(account, R.id.nextBtn);

		base = next(BaseInfoActivity.class);
		TestServer.await(() -> "张三".equals(text(base, R.id.name_text)));
		// Every picker on the base screen is confirmed with its default selection (wheel 0).
		click(base, R.id.idcard_vaild);
		pick(MyDate1Dialog.class, 0, 0);
		click(base, R.id.are_address);
		pick(MyAreaDialog.class, 0, 0);
		click(base, R.id.company_address);
		pick(MyAreaDialog.class, 0, 0);
		click(base, R.id.parent_rel);
		pick(RepaymentTypeDialog.class, 0, 0);
		// form[i] is typed into ids[i]. The two arrays must keep the same length and order, twelve
		// fields each.
		String[] form = { "12345678", "东四十条1号", "惠花科技", "朝阳路2号", "李四", "13900000001", "姐姐", "张五", "13900000002", "同事", "王六",
				"13900000003" };
		int[] ids = { R.id.qq_nbr, R.id.street_edt, R.id.company_name, R.id.company_detail_address, R.id.parent_name, R.id.parent_number,
				R.id.relatives_rel, R.id.relatives_name, R.id.relatives_phone, R.id.contact_rel, R.id.contact_name, R.id.contact_phone };
		for (int i = 0; i < ids.length; i++) type(base, ids[i], form[i]);
		return submit();
	}

	/** 提交 on the base information screen. */
	DatumSupplyActivity submit() throws Exception {
		click(base, R.id.nextBtn);
		// No location fix comes here: the screen's own dialog lets the user go on.
		assertEquals("请到设置中允许惠花访问位置权限", dialogMessage());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
		// next() returns the activity the click started: the documents screen of the application
		// just submitted.
		return next(DatumSupplyActivity.class);
	}

	@Test
	public void applyFromCashTab() throws Exception {
		DatumSupplyActivity datum = applyFromTab("13800000071");
		// The first stored application is the one this test created. Its order id must be the
		// applySn handed to the documents screen.
		Map<String, Object> a = StubServer.list(s.userByMobile("13800000071"), "applications").get(0);
		assertEquals(a.get("order_id"), datum.getIntent().getStringExtra("applySn"));
		// A12 is the status right after the base information is submitted, before any document is
		// uploaded. The other fields are the amount, tenor, instalments, purpose and branch chosen
		// in applyFromTab.
		assertEquals("A12 6000.00 12 580.08 700.08 日常消费 工商银行北京分行营业部",
				String.join(" ", "" + a.get("status"), "" + a.get("amount"), "" + a.get("tenor"), "" + a.get("month_pay"), "" + a.get("first_pay"),
						"" + a.get("purpose"), "" + a.get("bank_branch")));
	}

	/** J36: each document photo from the camera goes up through the preview; from the preview again it replaces that document. */
	static void upload(DatumSupplyActivity datum, int... rows) throws Exception {
		// rows holds view ids of the document rows, not list positions.
		for (int row : rows) {
			// Waits until the latest dialog, such as one left by the previous upload, has closed
			// before the next row is clicked.
			TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
			click(datum, row);
			PreViewActivity pre = next(PreViewActivity.class);
			click(pre, R.id.revise_tv);
			Dialog choice = ShadowDialog.getLatestDialog();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			click(choice.findViewById(R.id.camera));
			// The camera screen is not run. Only its start intent is taken so a result can be sent
			// back to the preview.
			Intent cam = TestServer.started(RectCameraActivity.class);
			File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + row + ".png");
			Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			// Filling the bitmap with the row's id as a colour makes each document's image differ,
			// so re-uploading a row sends new content.
			b.eraseColor(row);
			try (FileOutputStream out = new FileOutputStream(photo)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// Delivers RESULT_OK with the photo's path under photoPath to the preview, as if the
			// camera screen had returned it.
			shadowOf(pre).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("photoPath", photo.getPath()));
			// The preview finishes once the upload is done. Idling the looper then lets the
			// documents screen update its row text.
			TestServer.await(pre::isFinishing);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** With two applications waiting, each documents screen fills its own application. */
	@Test
	public void replaceDocumentPhoto() throws Exception {
		// A second submit() on the same base form creates a second application with its own
		// documents screen, other.
		DatumSupplyActivity datum = applyFromTab("13800000072"), other = submit();
		upload(datum, R.id.idFrontTv, R.id.idBackTv, R.id.idHandTv);
		List<Map<String, Object>> apps = StubServer.list(s.userByMobile("13800000072"), "applications");
		Map<String, Object> a = apps.get(0), a2 = apps.get(1);
		// After three uploads the first application goes from A12 to A9. The second stays at A12,
		// and its screen still shows the front photo as not uploaded.
		assertEquals("A9 A12 身份证正面：未上传", a.get("status") + " " + a2.get("status") + " " + text(other, R.id.idFrontTv));
		upload(other, R.id.idHandTv);
		// Only the hand-held photo, attachment 2, went up for the second application. Its back
		// photo, attachment 1, is still empty, so the uploads did not mix between applications.
		assertEquals("", StubServer.list(a2, "attachs").get(1).get("attachURL"));
		assertEquals(false, "".equals(StubServer.list(a2, "attachs").get(2).get("attachURL")));
		// back is the stored map itself, so after the re-upload the same map is read again for the
		// new values.
		Map<String, Object> back = StubServer.list(a, "attachs").get(1);
		Object id = back.get("attachId"), url = back.get("attachURL");
		assertEquals("身份证反面：已上传", text(datum, R.id.idBackTv));
		upload(datum, R.id.idBackTv);
		// Uploading the back photo again keeps three attachments and the same attachId. Only the
		// URL changes, checked against the one saved before.
		assertEquals(3, StubServer.list(a, "attachs").size());
		assertEquals(id, back.get("attachId"));
		assertEquals(false, url.equals(back.get("attachURL")));
	}

	/** J18 in the application flow: documents, then the contract signed with the SMS code; a wrong code is refused. */
	@Test
	public void signAfterDocuments() throws Exception {
		DatumSupplyActivity datum = applyFromTab("13800000073");
		upload(datum, R.id.idFrontTv, R.id.idBackTv, R.id.idHandTv);
		click(datum, R.id.nextBtn);
		SignOrderActivity sign = next(SignOrderActivity.class);
		Map<String, Object> u = s.userByMobile("13800000073"), a = StubServer.list(u, "applications").get(0);
		TestServer.await(() -> !"".equals(ReflectionHelpers.getField(sign, "verify_code"))); // the sign info has come
		click(sign, R.id.agreement_check);
		click(sign, R.id.nextBtn);
		Dialog d = ShadowDialog.getLatestDialog();
		click(d.findViewById(R.id.codeBtn));
		((TextView) d.findViewById(R.id.code_edt)).setText("000000".equals(code("13800000073", "SMS_SIGN")) ? "111111" : "000000");
		assertTrue(d.findViewById(R.id.nextBtn).isEnabled()); // a typed code can be submitted
		click(d.findViewById(R.id.nextBtn));
		TestServer.await(() -> !d.isShowing());
		// A wrong code closes the dialog and leaves the 验证码错误 toast. A second press of 下一步 then
		// opens a new code dialog.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		click(sign, R.id.nextBtn);
		Dialog d2 = ShadowDialog.getLatestDialog();
		((TextView) d2.findViewById(R.id.code_edt)).setText(s.lastCode("13800000073", "SMS_SIGN"));
		click(d2.findViewById(R.id.nextBtn));
		next(AlreadySubmitActivity.class);
		assertEquals("签约成功", ShadowToast.getTextOfLatestToast());
		// Signing moves the application to A5 and creates the bill.
		assertEquals("A5", a.get("status"));
		List<Map<String, Object>> plans = StubServer.list(StubServer.list(u, "bills").get(0), "plans");
		// Twelve plans: the first is 700.08, the next 580.08, and the last 580.07, one cent less
		// than the others.
		assertEquals("12 700.08 580.08 580.07", plans.size() + " " + plans.get(0).get("current_payment") + " "
				+ plans.get(1).get("current_payment") + " " + plans.get(11).get("current_payment"));
		// the signed loan is the contract that the home 主动还款 tile shows
		click(TestServer.home().findViewById(R.id.repayment_tv));
		MeBillActivity bills = next(MeBillActivity.class);
		// One second of looper time lets the bill screen's delayed load run before its contract
		// count is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestServer.await(() -> "您还有1个还款中的合同".equals(text(bills, R.id.contractNumTv)));
	}

	/** A returned application (A10) shows the remark; sending the documents again puts it back under review (A3). */
	@Test
	public void resubmitReturnedApplication() throws Exception {
		applyFromTab("13800000075");
		Map<String, Object> a = StubServer.list(s.userByMobile("13800000075"), "applications").get(0);
		// CashActions changes the stored application on the server side, setting status A10 and
		// the remark.
		CashActions.setStatus(s, (String) a.get("order_id"), "A10", "身份证照片不清晰");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ResubmitActivity.class).putExtra("OID", (String) a.get("order_id"))
				.putExtra("ERROR", "身份证照片不清晰");
		// ResubmitActivity is built directly with the OID and ERROR extras. The remark line shows
		// ERROR's text after 退回原因：.
		ResubmitActivity re = Robolectric.buildActivity(ResubmitActivity.class, i).setup().get();
		assertEquals("退回原因：身份证照片不清晰", text(re, R.id.remarkTv));
		click(re, R.id.nextBtn);
		DatumSupplyActivity datum = next(DatumSupplyActivity.class);
		upload(datum, R.id.idFrontTv, R.id.idBackTv, R.id.idHandTv);
		// The status is back to A3 once the three uploads are done, before 下一步 is pressed.
		assertEquals("A3", a.get("status"));
		click(datum, R.id.nextBtn);
		assertEquals("资料已提交", ShadowToast.getTextOfLatestToast());
	}

	/** Mistakes the screens and the server catch: an uncertified user (-18 offers an appointment), no amount, too small an amount, no tenor. */
	@Test
	public void loanMistakes() throws Exception {
		prefs().setFirstEnter(false);
		TestServer.login("13800000074");
		MainActivity main = TestServer.startMain();
		click(main, R.id.tab_cash);
		// The uncertified user's cash tab answers with a dialog. Its message is checked, and its
		// positive button must start GoOrderActivity.
		TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("您还未完成实名认证，暂不能申请惠金贷，可先预约办理分期业务", dialogMessage());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
		TestServer.started(GoOrderActivity.class);

		// The same user is then certified, and the borrow screen is built directly so only its own
		// input rules are tested.
		certified("13800000074");
		BorrowMoneyActivity borrow = Robolectric.buildActivity(BorrowMoneyActivity.class).setup().get();
		TestServer.await(() -> "20,000.00".equals(text(borrow, R.id.recommend_limit_tv)));
		click(borrow, R.id.nextBtn);
		assertEquals("借款金额不能为空", ShadowToast.getTextOfLatestToast());
		type(borrow, R.id.borrow_money_et, "500");
		click(borrow, R.id.stages_tv);
		// 500 is under the 1000 lower bound. The message comes after the tenor is tapped, so
		// awaitToast waits for it.
		awaitToast("借款金额须在1000至20000元之间");
		type(borrow, R.id.borrow_money_et, "6000");
		// A valid 6000 with no tenor chosen is still refused at 下一步.
		click(borrow, R.id.nextBtn);
		assertEquals("请选择分期数", ShadowToast.getTextOfLatestToast());
	}

	/** A new city after manual entry was turned on for a city without branches brings the branch list back: 下一步 asks to choose one. */
	@Test
	public void branchListAfterManualEntry() throws Exception {
		certified("13800000076");
		// An empty ApplyHuiTodayLoanBean is enough to open the screen. The SMS code is typed
		// freely, since 下一步 is pressed only to see the branch check.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RepaymentAccountActivity.class).putExtra("bean", new ApplyHuiTodayLoanBean());
		RepaymentAccountActivity account = Robolectric.buildActivity(RepaymentAccountActivity.class, i).setup().get();
		click(account, R.id.repayment_account_tv);
		pick(BankListDialog.class, 0, 0);
		type(account, R.id.code_edt, "123456");
		click(account, R.id.province_tv);
		// Province row 4 and city row 1 give 广东省 广州市. For that city the branch tap opens the
		// manual-entry dialog instead of a list.
		row(next(BankProvinceActivity.class), 4);
		click(account, R.id.city_tv);
		row(next(BankCityActivity.class), 1);
		assertEquals("广东省 广州市", text(account, R.id.province_tv) + " " + text(account, R.id.city_tv));
		click(account, R.id.bank_tv);
		TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog2);
		assertEquals("未找到对应支行,请手动输入支行名称", dialogMessage());
		// Confirming this dialog turns on manual branch entry for 广州市.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
		click(account, R.id.city_tv);
		// City row 2 is 深圳市. Choosing a new city brings the branch list back, so 下一步 asks for a
		// branch again instead of accepting manual text.
		row(next(BankCityActivity.class), 2);
		click(account, R.id.nextBtn);
		assertEquals("深圳市 请选择开户支行", text(account, R.id.city_tv) + " " + ShadowToast.getTextOfLatestToast());
	}
}
