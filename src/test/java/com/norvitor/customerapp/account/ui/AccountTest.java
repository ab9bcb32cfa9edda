/*
 * Robolectric tests of account flows against the stub server: registration with gesture creation,
 * login on a new and on a known device, turning the gesture lock on and off, unlocking it, login
 * and trade password resets, the update check, and log-out. Each screen the app starts is picked
 * up with TestServer.next, which fails when the next started screen is of another class, or times
 * out when none starts. The helpers drive the gesture pad, the password eye, mobile entry and the
 * reset forms. Every test uses its own mobile because TestServer starts the server once per JVM
 * and all tests share it.
 */
package com.norvitor.customerapp.account.ui;

import static com.norvitor.customerapp.TestServer.awaitToast;
import static com.norvitor.customerapp.TestServer.click;
import static com.norvitor.customerapp.TestServer.code;
import static com.norvitor.customerapp.TestServer.dialogMessage;
import static com.norvitor.customerapp.TestServer.next;
import static com.norvitor.customerapp.TestServer.prefs;
import static com.norvitor.customerapp.TestServer.text;
import static com.norvitor.customerapp.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.mitatix.utils.diy.VersionAlertDialog;
import com.norvitor.customerapp.MainActivity;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.TestServer;
import com.norvitor.customerapp.firstpage.ui.FirstPageMainActivity;
import com.norvitor.customerapp.me.identity.IdentityActivity;
import com.norvitor.customerapp.me.ui.MeAcountsetActivity;
import com.norvitor.customerapp.me.ui.MeSafeSetActivity;
import com.norvitor.stubserver.HomeActions;
import com.norvitor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Account jobs J3-J13, each from the screen the user starts on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** Clicks a button of the latest MyAlertDialog after checking its message. */
	private static void dialog(String message, int button) {
		// Checking the message first makes sure the click lands on the expected dialog and not on
		// some other dialog that is still the latest one.
		assertEquals(message, dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** Drags a finger over the gesture pad's dots (0-8, row by row). */
	private static void draw(Activity a, int... dots) {
		View v = a.findViewById(R.id.lockView);
		// The pad is measured and laid out at 300x300 by hand, so dot d sits in the centre of a
		// 100-pixel cell at x = 50 + (d mod 3)·100, y = 50 + (d / 3)·100; for example, dot 5 is at
		// (250, 150).
		v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 300, 300);
		// The loop runs dots.length + 1 times: a down on the first dot, moves over the rest, then
		// an up on the last dot again through the Math.min clamp. For dots 0,1,2 this gives down
		// (50,50), move (150,50), move (250,50), up (250,50). At least one dot is needed, because
		// an empty array would read index -1.
		for (int i = 0; i <= dots.length; i++) {
			int d = dots[Math.min(i, dots.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50 + d % 3 * 100, 50 + d / 3 * 100, 0));
		}
	}

	/** Taps the show-password eye, which has its picture: the password shows. */
	private static void reveal(Activity a, int eye, int field) {
		// The eye must have a picture before it is clicked, so a missing icon fails the test even
		// when the click works.
		assertNotNull(((ImageView) a.findViewById(eye)).getDrawable());
		click(a, eye);
		// HideReturnsTransformationMethod makes the field show its characters as typed, which is
		// how a revealed password appears.
		assertTrue(((EditText) a.findViewById(field)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
	}

	/** 填写手机号 as the logged-out home tiles open it; the reply opens registration or login. */
	private static void enterMobile(String mobile) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class);
		i.putExtra("flag", "");
		i.putExtra("skipLoginFlag", "back");
		LoginRegisterActivity lr = Robolectric.buildActivity(LoginRegisterActivity.class, i).setup().get();
		// The button is disabled until a mobile is typed; type runs the main looper so the change
		// in the field reaches the button.
		assertFalse(lr.findViewById(R.id.registerBtn).isEnabled());
		type(lr, R.id.mobileEdt, mobile);
		assertTrue(lr.findViewById(R.id.registerBtn).isEnabled());
		// The server's answer for this mobile decides the next screen: toLogin expects
		// LoginActivity for a registered number, and registerThenCreateGesture expects
		// RegisterStep2Activity for a new one.
		click(lr, R.id.registerBtn);
	}

	private static LoginActivity toLogin(String mobile) throws Exception {
		enterMobile(mobile);
		return next(LoginActivity.class);
	}

	private static MeSafeSetActivity toSafeSet(String mobile) throws Exception {
		// TestServer.login registers and logs in through the server, so the settings screens open
		// for a logged-in user.
		TestServer.login(mobile);
		MeAcountsetActivity set = Robolectric.buildActivity(MeAcountsetActivity.class).setup().get();
		click(set, R.id.safeLay);
		return next(MeSafeSetActivity.class);
	}

	/** Opens a reset screen from row, sends its SMS code, then submits psw cut to five characters (refused) and psw. */
	private static <T extends Activity> T reset(Activity from, int row, Class<T> cls, String mobile, String sms, String psw,
			String tooShort, String done) throws Exception {
		click(from, row);
		T a = next(cls);
		reveal(a, R.id.looKPsw, R.id.passwordEdt);
		click(a, R.id.codeBtn);
		// code() waits until the server has sent a code of this type to this mobile, which happens
		// only after codeBtn asked for it.
		type(a, R.id.codeEdt, code(mobile, sms));
		// The first five characters are taken, so new123 becomes new12 and 246800 becomes 24680;
		// the form must refuse that with tooShort. psw therefore needs at least five characters.
		type(a, R.id.passwordEdt, psw.substring(0, 5));
		click(a, R.id.submitBtn);
		awaitToast(tooShort);
		type(a, R.id.passwordEdt, psw);
		click(a, R.id.submitBtn);
		awaitToast(done);
		return a;
	}

	@Test
	public void registerThenCreateGesture() throws Exception {
		String m = "13900000401";
		enterMobile(m);
		RegisterStep2Activity reg = next(RegisterStep2Activity.class);
		reveal(reg, R.id.looKPsw, R.id.passwordEdt);
		click(reg, R.id.codeBtn);
		// The real code is kept for later, while a wrong code, 1234, and a five-character password
		// go in first, so that both refusals can be checked in turn.
		String code = code(m, "SMS_REG");
		type(reg, R.id.codeEdt, "1234");
		type(reg, R.id.passwordEdt, "abc12");
		// Submit stays disabled until the checkbox is ticked, even when both fields are filled.
		assertFalse(reg.findViewById(R.id.submitBtn).isEnabled());
		click(reg, R.id.checkBox);
		assertTrue(reg.findViewById(R.id.submitBtn).isEnabled());
		click(reg, R.id.submitBtn);
		awaitToast("密码至少输入6位");
		type(reg, R.id.passwordEdt, "abc123");
		click(reg, R.id.submitBtn);
		awaitToast("验证码错误");
		type(reg, R.id.codeEdt, code);
		click(reg, R.id.submitBtn);

		// Only the right code completes registration; by then the user must be logged in and sent
		// on to create a gesture.
		GesturePassCreateActivity g = next(GesturePassCreateActivity.class);
		assertTrue(prefs().getIsLogin());
		// Three dots are refused outright. The 4-dot pattern is then taken as the first drawing,
		// and the different 5-dot pattern, given as the confirmation, is refused.
		draw(g, 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", text(g, R.id.tipTv));
		draw(g, 0, 1, 2, 5);
		draw(g, 0, 1, 2, 5, 8);
		assertEquals("与上次绘制不一致，请重新绘制", text(g, R.id.tipTv));
		// Drawing the same pattern twice sets the gesture; coming from registration, this opens
		// the identity screen with flag reg.
		draw(g, 0, 3, 6, 7);
		draw(g, 0, 3, 6, 7);
		assertEquals("reg", next(IdentityActivity.class).getIntent().getStringExtra("flag"));
		assertTrue(prefs().getIsOpenGesture());
		assertEquals(m, prefs().getGesterMobile());
	}

	@Test
	public void loginOnNewDeviceThenSameDevice() throws Exception {
		String m = "13900000402";
		TestServer.login(m);
		// After logging out, prefs are made to show another number as last checked and last logged
		// in, so m is new to this device.
		prefs().exitSys();
		prefs().setAccount("13900000400"); // the number this device checked last
		prefs().setMobile("13900000400"); // and logged in last, whose messages are cached here
		// An empty file of cached messages is created; it must be gone once a different number has
		// tried to log in, even when that try fails.
		RuntimeEnvironment.getApplication().openFileOutput("norvitor_notifacation.txt", 0).close();
		LoginActivity login = toLogin(m);
		reveal(login, R.id.looKPsw, R.id.passwordEdt);
		// An empty password and then a wrong one each have to give their own toast before the
		// right password is tried.
		click(login, R.id.submitBtn);
		awaitToast("请输入密码");
		type(login, R.id.passwordEdt, "abc999");
		click(login, R.id.submitBtn);
		awaitToast("密码错误");
		assertFalse(RuntimeEnvironment.getApplication().getFileStreamPath("norvitor_notifacation.txt").exists()); // not shown to this user
		type(login, R.id.passwordEdt, "abc123");
		click(login, R.id.submitBtn);

		// On this device the right password leads to the device check, not to the home page.
		DeviceJudgeActivity dev = next(DeviceJudgeActivity.class);
		FirstPageMainActivity home = TestServer.home(); // a restart instead of the code does not log in
		TestServer.await(() -> "请先登录".equals(text(home, R.id.balanceTv)));
		// Submitting without a code is refused; the SMS_DLSBJY code is then requested, read from
		// the server and typed.
		click(dev, R.id.submitBtn);
		awaitToast("请输入验证码");
		click(dev, R.id.codeBtn);
		type(dev, R.id.codeEdt, code(m, "SMS_DLSBJY"));
		click(dev, R.id.submitBtn);
		// Passing the device check leads to gesture creation with flag Login, and it records m as
		// the account of this device.
		assertEquals("Login", next(GesturePassCreateActivity.class).getIntent().getStringExtra("flag"));
		assertEquals(m, prefs().getAccount());

		// On the second login the device is known, so the right password goes straight to gesture
		// creation and skips the device check.
		login = toLogin(m);
		type(login, R.id.passwordEdt, "abc123");
		click(login, R.id.submitBtn);
		GesturePassCreateActivity g = next(GesturePassCreateActivity.class);
		assertEquals("Login", g.getIntent().getStringExtra("flag"));
		draw(g, 2, 4, 6, 7);
		draw(g, 2, 4, 6, 7);
		next(MainActivity.class);
	}

	@Test
	public void gestureOnOffAndUnlockAtStart() throws Exception {
		MeSafeSetActivity safe = toSafeSet("13900000403");
		// Turning the switch on opens gesture creation with flag SafeSet; after two matching
		// drawings that screen finishes instead of starting another one.
		click(safe, R.id.gestureSlip);
		GesturePassCreateActivity g = next(GesturePassCreateActivity.class);
		assertEquals("SafeSet", g.getIntent().getStringExtra("flag"));
		draw(g, 0, 4, 8, 5);
		draw(g, 0, 4, 8, 5);
		assertTrue(g.isFinishing());

		// With a gesture set, a new launcher start first opens the unlock screen. A wrong pattern
		// shows a tip there, and only the right one lets MainActivity start.
		TestServer.startMain();
		GesturePassUnlockActivity u = next(GesturePassUnlockActivity.class);
		draw(u, 0, 4, 8, 7);
		assertEquals("手势密码错误，请重新绘制", text(u, R.id.tipTv));
		draw(u, 0, 4, 8, 5);
		next(MainActivity.class);

		// A newly built settings screen shows the switch on, and clicking it clears the gesture
		// setting in prefs.
		safe = Robolectric.buildActivity(MeSafeSetActivity.class).setup().get();
		assertTrue(((ToggleButton) safe.findViewById(R.id.gestureSlip)).isChecked());
		click(safe, R.id.gestureSlip);
		assertFalse(prefs().getIsOpenGesture());

		// The setting is turned back on by hand only to reach the unlock screen's forgot link,
		// which logs the user out and opens mobile entry with flag forgetpwd.
		prefs().setIsOpenGesture(true);
		u = Robolectric.buildActivity(GesturePassUnlockActivity.class).setup().get();
		click(u, R.id.forgetTv);
		assertEquals("forgetpwd", next(LoginRegisterActivity.class).getIntent().getStringExtra("flag"));
		assertFalse(prefs().getIsLogin());
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		String m = "13900000404";
		TestServer.login(m);
		// The user logs out so that the forgot-password row is reached from the login screen.
		prefs().exitSys();
		ForgetPasswordActivity f = reset(toLogin(m), R.id.forgetPassTv, ForgetPasswordActivity.class, m, "SMS_CZDLMM", "new123",
				"请输入6-16位密码", "重置密码成功");
		assertTrue(f.isFinishing());
		// The password stored on the server is checked as well, which shows the reset went through
		// the request and not only through a toast.
		assertEquals("new123", TestServer.get().userByMobile(m).get("password"));
	}

	@Test
	public void changeLoginPassword() throws Exception {
		String m = "13900000405";
		MeSafeSetActivity safe = toSafeSet(m);
		click(safe, R.id.resetLoginPassLay);
		ModificationLoginPsdActivity mod = next(ModificationLoginPsdActivity.class);
		reveal(mod, R.id.NewlooKPsw, R.id.NewpasswordEdt);
		click(mod, R.id.codeBtn);
		type(mod, R.id.codeEdt, code(m, "SMS_CZDLMM"));
		type(mod, R.id.NewpasswordEdt, "xyz789");
		click(mod, R.id.submitBtn);
		awaitToast("密码修改成功,请重新登录");
		// After a password change the user must log in again, so mobile entry opens with flag
		// modifyPwd.
		assertEquals("modifyPwd", next(LoginRegisterActivity.class).getIntent().getStringExtra("flag"));
		assertEquals("xyz789", TestServer.get().userByMobile(m).get("password"));
	}

	@Test
	public void setThenResetTradePassword() throws Exception {
		String m = "13900000406";
		MeSafeSetActivity safe = toSafeSet(m);
		click(safe, R.id.resetTransactionPassLay);
		// With no trade password set yet, the reset row shows this dialog, and its negative button
		// leads to setting a trade password.
		dialog("您还未设置交易密码,请先设置", R.id.negativeButton);
		SetTradePsdMainActivity first = next(SetTradePsdMainActivity.class);
		((EditText) ((ViewGroup) first.findViewById(R.id.password)).getChildAt(0)).setText("135790");
		SetTradePsdStep2Activity second = next(SetTradePsdStep2Activity.class);
		EditText again = (EditText) ((ViewGroup) second.findViewById(R.id.password)).getChildAt(0);
		// A mismatch only shows a toast and leaves step two open, so the right digits can be typed
		// again in the same field.
		again.setText("135791");
		awaitToast("两次输入不一致,请重新输入");
		again.setText("135790");
		awaitToast("交易密码设置成功");
		// Step two ends with result code 768; delivering that result to step one must make step
		// one finish as well.
		assertEquals(768, shadowOf(second).getResultCode());
		shadowOf(first).receiveResult(second.getIntent(), 768, null);
		assertTrue(first.isFinishing());
		assertEquals("1", prefs().getQueryBuyPassword());

		// The trade password reset uses the same helper, with 24680 as the refused case and 246800
		// as the accepted one.
		reset(safe, R.id.resetTransactionPassLay, ReSetTradePswActivity.class, m, "SMS_CZJYMM", "246800", "请输入6位数字交易密码",
				"重置交易密码成功");
		assertEquals("246800", TestServer.get().userByMobile(m).get("trade_password"));
	}

	/** 设置 from the Me tab of a new launcher, once its home page has heard whether a newer version is out. */
	private static MeAcountsetActivity settings(boolean newer) throws Exception {
		Activity me = TestServer.meTab();
		if (newer) { // the home page offers the update first; the user puts it off
			TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof VersionAlertDialog && ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
		} else TestServer.await(() -> "false".equals(prefs().getVersonState()));
		click(me, R.id.setTv);
		MeAcountsetActivity set = next(MeAcountsetActivity.class);
		assertEquals(newer ? View.VISIBLE : View.GONE, set.findViewById(R.id.newVersion).getVisibility()); // the badge
		return set;
	}

	@Test
	public void updateCheckThenLogOutFromMePage() throws Exception {
		TestServer.login("13900000407");
		MeAcountsetActivity set = settings(false);
		// The hotline number shown in settings comes from the server's reply, so it is awaited.
		TestServer.await(() -> "000-0000-0000".equals(text(set, R.id.hotlineTv)));

		StubServer s = TestServer.get();
		click(set, R.id.versionLay);
		awaitToast("当前已是最新版本");
		// A release of 1.1 is published on the shared server; the finally block clears s.version
		// so that later tests see no update.
		HomeActions.release(s, "1.1", "修复问题");
		try {
			MeAcountsetActivity newer = settings(true);
			click(newer, R.id.versionLay);
			TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof VersionAlertDialog && ShadowDialog.getLatestDialog().isShowing());
			dialog("修复问题", R.id.positiveButton); // 立即更新: the package is downloaded and handed to the installer
			// Accepting the update downloads the package. The install intent must be ACTION_VIEW
			// on a file in the app's external files folder that holds the bytes the server served.
			TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("stand-in package of version 1.1", new String(Files.readAllBytes(Paths.get(install.getData().getPath())), "UTF-8"));
			assertTrue(install.getData().getPath().startsWith(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath())); // the app's own folder
		} finally {
			s.version = null;
		}

		// Confirming log-out clears the login state and starts MainActivity again.
		click(set, R.id.exitAPP);
		dialog("您确认退出登录吗?", R.id.positiveButton);
		assertFalse(prefs().getIsLogin());
		next(MainActivity.class);
	}
}
