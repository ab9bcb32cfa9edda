/*
 * Robolectric tests of the payment demo's MainActivity. pay() registers a PayService binder for
 * binding, builds the demo and taps pay. It then returns either a toast the demo showed at once,
 * or the toast shown after PaymentActivity is run to its finish and its result is handed back. The
 * static PayService.answerPaid decides whether the service reports a payment, and it is reset
 * after each test. The gateway's orders and keys on the stub server are checked or changed to
 * cover the gateway path and a bad signature. The WeChat path skips the binding and answers
 * through its own screen.
 */
package com.selbelix.paymd.vnbpaysdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.norvitor.customerapp.TestServer;
import com.norvitor.stubserver.StubServer;
import com.selbelix.paymd.R;
import com.yintong.secure.service.PayService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J38 (LianLian through the gateway) and J39 (WeChat) from the demo's own launcher. */
@RunWith(RobolectricTestRunner.class)
public class PayDemoTest {

	/**
	 * answerPaid is static and outlives a test, so it goes back to false after each one.
	 */
	@After
	public void unpaid() {
		PayService.answerPaid = false;
	}

	/** Taps "pay", runs the started screen (if any) until it answers, hands its answer back; the demo's toast. */
	private String pay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric binds no services by itself; this hands the binder from PayService.onBind to
		// any bindService call for that component.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PayService.class),
				Robolectric.setupService(PayService.class).onBind(null));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clearing toasts first means the wait below can only be ended by a toast from this tap.
		ShadowToast.reset();
		main.findViewById(R.id.pay).performClick();
		ShadowActivity demo = shadowOf(main);
		TestServer.await(() -> demo.peekNextStartedActivityForResult() != null || ShadowToast.getTextOfLatestToast() != null);
		ShadowActivity.IntentForResult started = demo.getNextStartedActivityForResult();
		// No screen started means the demo answered at once with a toast, as it does when the
		// gateway refuses the data.
		if (started == null)
			return ShadowToast.getTextOfLatestToast();
		assertEquals(PaymentActivity.class.getName(), started.intent.getComponent().getClassName());
		return answer(main, started.intent, PaymentActivity.class);
	}

	private String answer(MainActivity main, Intent request, Class<? extends Activity> screen) throws Exception {
		Activity pay = Robolectric.buildActivity(screen, request).setup().get();
		TestServer.await(pay::isFinishing);
		// Robolectric does not return results on its own; receiveResult passes the finished
		// screen's code and intent to the demo's onActivityResult.
		shadowOf(main).receiveResult(request, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void payThroughGatewayAndLianLianIsUnpaid() throws Exception {
		StubServer server = TestServer.get();
		// Counting the gateway's orders before the tap proves the tap made exactly one.
		int before = server.gateway.orders.size();
		assertEquals("用户中途取消支付", pay());
		assertEquals(before + 1, server.gateway.orders.size());
	}

	@Test
	public void wechatIsUnpaid() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.wechat).performClick();
		// The WeChat path needs no service binding, so the demo is built here without pay().
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("用户取消", answer(main, request, WechatActivity.class));
	}

	@Test
	public void gatewayRefusesBadSignatureAndPaidServiceAnswersSuccess() throws Exception {
		StubServer server = TestServer.get();
		// A wrong key for VNBDEMO makes the signature check fail. The finally block puts the right
		// key back for the payment that follows and for other tests.
		server.gateway.keys.put("VNBDEMO", "OTHER_KEY");
		try {
			assertEquals("支付数据错误", pay());
		} finally {
			server.gateway.keys.put("VNBDEMO", "YOUR_KEY");
		}
		// Set only after the key is restored, so this payment passes the gateway and the service
		// reports it paid.
		PayService.answerPaid = true;
		assertEquals("支付成功", pay());
	}
}
