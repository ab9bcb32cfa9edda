package com.norvitor.customerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.mitatix.utils.net.RequestNet;
import com.mitatix.utils.tools.MySharedPreferences;
import com.norvitor.customerapp.account.bean.User;
import com.norvitor.customerapp.service.LoginService;
import com.norvitor.customerapp.service.LoginView;
import com.norvitor.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

	/** Registers mobile through the server's SMS check and logs in with LoginService, as the login screen does. */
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
		new LoginService(new LoginView() {
			public void onLoadingSuccess(String msg) { }
			public void onSuccess(User user) { }
			public void showError(String err) { }
		}, act).getLogin(mobile, "abc123");
		await(() -> new MySharedPreferences(act).getIsLogin() && mobile.equals(new MySharedPreferences(act).getMobile()));
	}
}
