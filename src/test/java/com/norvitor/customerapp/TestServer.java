package com.norvitor.customerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.mitatix.utils.net.RequestNet;
import com.mitatix.utils.tools.ContinuationClickUtils;
import com.mitatix.utils.tools.MySharedPreferences;
import com.norvitor.customerapp.account.bean.User;
import com.norvitor.customerapp.firstpage.ui.FirstPageMainActivity;
import com.norvitor.customerapp.service.LoginService;
import com.norvitor.customerapp.service.LoginView;
import com.norvitor.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the stand-in server, started once per JVM on the port of the app's server_url setting. */
public class TestServer {
	private static StubServer server;

	public static synchronized StubServer get() throws Exception {
		if (server == null) {
			server = new StubServer();
			server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
		}
		return server;
	}

	/**
	 * Starts the launcher as the system does. LocalActivityManager (the tab host's child screens) asks
	 * the SDK-sandbox check of SDK 35, which reads a system context that Robolectric leaves unset: the
	 * check's flag is turned off here.
	 */
	public static MainActivity startMain() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs the main looper until done holds (Volley delivers its replies there), for at most 10 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Registers mobile through the server's SMS check and logs in with LoginService, as the login screen does on a
	 * device that has checked that number.
	 */
	public static void login(String mobile) throws Exception {
		StubServer s = get();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		RequestNet net = new RequestNet(act);
		AtomicReference<JSONObject> reply = new AtomicReference<>();
		net.verify(mobile, "SMS_REG", reply::set, e -> { });
		await(() -> reply.get() != null);
		reply.set(null);
		net.Reg(mobile, "abc123", s.lastCode(mobile, "SMS_REG"), reply::set, e -> { });
		await(() -> reply.get() != null);
		new MySharedPreferences(act).setFirstEnter(false);
		new MySharedPreferences(act).setAccount(mobile);
		new LoginService(new LoginView() {
			public void onLoadingSuccess(String msg) { }
			public void onSuccess(User user) { }
			public void showError(String err) { }
		}, act).getLogin(mobile, "abc123");
		await(() -> new MySharedPreferences(act).getIsLogin() && mobile.equals(new MySharedPreferences(act).getMobile()));
	}

	/** The home tab of a newly started launcher. */
	public static FirstPageMainActivity home() {
		return (FirstPageMainActivity) startMain().getLocalActivityManager().getCurrentActivity();
	}

	/** The Me tab of a newly started launcher. */
	public static Activity meTab() {
		MainActivity main = startMain();
		click(main, R.id.tab_me);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Opens a row of the Me tab; returns the screen it starts. */
	public static <T extends Activity> T fromMeTab(int row, Class<T> cls) throws InterruptedException {
		click(meTab(), row);
		return next(cls);
	}

	/** Clicks as a user would: the app's double-click guard cleared first, then the main looper run. */
	public static void click(View v) {
		ContinuationClickUtils.initLastClickTime();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the middle of v as a finger would: the touch goes through its window to whichever view takes it there. */
	public static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		ContinuationClickUtils.initLastClickTime();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The message of the latest dialog (a MyAlertDialog). */
	public static String dialogMessage() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogMessage);
	}

	/**
	 * The next screen the app started, started from any context (waiting for the reply that starts it), checked
	 * to be cls.
	 */
	public static Intent started(Class<?> cls) throws InterruptedException {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		await(() -> app.peekNextStartedActivity() != null);
		Intent i = app.getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The next screen started, checked and created as the system would. */
	public static <T extends Activity> T next(Class<T> cls) throws InterruptedException {
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	/** Waits until a toast with that text has shown (the latest toast can be overtaken by a later reply). */
	public static void awaitToast(String text) throws InterruptedException {
		await(() -> ShadowToast.showedToast(text));
	}

	/** The SMS code of that type the server sent mobile last, once it has sent one. */
	public static String code(String mobile, String type) throws Exception {
		StubServer s = get();
		await(() -> s.lastCode(mobile, type) != null);
		return s.lastCode(mobile, type);
	}

	public static MySharedPreferences prefs() {
		return new MySharedPreferences(RuntimeEnvironment.getApplication());
	}
}
