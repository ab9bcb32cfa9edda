package com.norvitor.customerapp.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitatix.utils.tools.ContinuationClickUtils;
import com.mitatix.utils.tools.MySharedPreferences;
import com.norvitor.customerapp.MainActivity;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.TestServer;
import com.norvitor.customerapp.account.ui.LoginRegisterActivity;
import com.norvitor.customerapp.me.bank.ui.MeBankListActivity;
import com.norvitor.customerapp.me.identity.IdentityActivity;
import com.norvitor.customerapp.me.identity.MeDetailsInfo;
import com.norvitor.customerapp.webview.MeHelpWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;

/** The Me tab opens its screens (login first when logged out); J35 my QR code; J37 a static help page. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	private static MeMainActivity meTab() {
		MainActivity main = TestServer.startMain();
		main.findViewById(R.id.tab_me).performClick();
		return (MeMainActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private static Intent tap(MeMainActivity me, int id) {
		ContinuationClickUtils.initLastClickTime();
		me.findViewById(id).performClick();
		return shadowOf(me).getNextStartedActivity();
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		TestServer.get();
		new MySharedPreferences(RuntimeEnvironment.getApplication()).setFirstEnter(false);
		MeMainActivity me = meTab();
		assertEquals("登录/注册", ((TextView) me.findViewById(R.id.mobileTv)).getText().toString());
		assertEquals(LoginRegisterActivity.class.getName(), tap(me, R.id.billTv).getComponent().getClassName());

		TestServer.login("13800000431");
		me = meTab();
		assertEquals("138****0431", ((TextView) me.findViewById(R.id.mobileTv)).getText().toString());
		int[] rows = { R.id.applyTv, R.id.appointmentTv, R.id.billTv, R.id.thisMonthTv, R.id.allPayTv, R.id.repayInstructTv,
				R.id.bankTv, R.id.identityTv, R.id.detailsTv, R.id.setTv };
		Class<?>[] screens = { MeApplyActivity.class, MeAppointmentActivity.class, MeBillActivity.class,
				MeThisMountPayActivity.class, MeallPayActivity.class, RepayInstructActivity.class, MeBankListActivity.class,
				IdentityActivity.class, MeDetailsInfo.class, MeAcountsetActivity.class };
		for (int k = 0; k < rows.length; k++) {
			Intent i = tap(me, rows[k]);
			assertEquals(screens[k].getName(), i.getComponent().getClassName());
		}
		assertEquals("MeMain", tap(me, R.id.identityTv).getStringExtra("flag"));
	}

	@Test
	public void qrCodeAndStaticPages() throws Exception {
		TestServer.login("13800000432");
		new MySharedPreferences(RuntimeEnvironment.getApplication()).setUsername("张小明");
		MeMainActivity me = meTab();
		tap(me, R.id.qrTv);
		TestServer.await(() -> shadowOf(me).peekNextStartedActivity() != null);
		ErWeiMaActivity qr = Robolectric.buildActivity(ErWeiMaActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
		assertEquals("**明", ((TextView) qr.findViewById(R.id.name)).getText().toString());
		ImageView img = (ImageView) qr.findViewById(R.id.two_demention_code_img);
		TestServer.await(() -> img.getDrawable() != null); // the image the server serves

		tap(me, R.id.helpTv);
		TestServer.await(() -> shadowOf(me).peekNextStartedActivity() != null);
		MeHelpWebViewActivity help = Robolectric.buildActivity(MeHelpWebViewActivity.class,
				shadowOf(me).getNextStartedActivity()).setup().get();
		assertEquals("帮助中心", ((TextView) help.findViewById(R.id.titleTv)).getText().toString());
		assertTrue(page(help).contains("忘记登录密码"));

		RepayInstructActivity notes = Robolectric.buildActivity(RepayInstructActivity.class, tap(me, R.id.repayInstructTv)).setup().get();
		TestServer.await(() -> shadowOf((WebView) notes.findViewById(R.id.webView)).getLastLoadedUrl() != null);
		assertTrue(page(notes).contains("余额充足"));
	}

	/** The text of the page the screen's WebView loaded. */
	private static String page(android.app.Activity a) throws Exception {
		String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
