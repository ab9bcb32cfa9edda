/*
 * Robolectric tests of the Me tab against the stub server. rowsOpenTheirScreens first checks the
 * logged-out state: a login prompt in place of the number, and a row tap that leads to login.
 * After logging in, it checks the masked number and that each row opens its own screen.
 * qrCodeAndStaticPages checks the QR screen's masked name and its served image. It then reads the
 * help page and the repayment-notes page by fetching the URL each WebView was given.
 */
package com.norvitor.customerapp.me.ui;

import static com.norvitor.customerapp.TestServer.click;
import static com.norvitor.customerapp.TestServer.meTab;
import static com.norvitor.customerapp.TestServer.next;
import static com.norvitor.customerapp.TestServer.prefs;
import static com.norvitor.customerapp.TestServer.started;
import static com.norvitor.customerapp.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.TestServer;
import com.norvitor.customerapp.account.ui.LoginRegisterActivity;
import com.norvitor.customerapp.me.bank.ui.MeBankListActivity;
import com.norvitor.customerapp.me.identity.IdentityActivity;
import com.norvitor.customerapp.me.identity.MeDetailsInfo;
import com.norvitor.customerapp.webview.MeHelpWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;

/** The Me tab opens its screens (login first when logged out); J35 my QR code; J37 a static help page. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		TestServer.get();
		prefs().setFirstEnter(false);
		Activity me = meTab();
		// Before any login the number row holds the login prompt, and a tap on a row that needs an
		// account starts the login screen instead.
		assertEquals("登录/注册", text(me, R.id.mobileTv));
		click(me, R.id.billTv);
		started(LoginRegisterActivity.class);

		TestServer.login("13800000431");
		me = meTab();
		// The number keeps its first three and last four digits: 13800000431 becomes 138****0431.
		assertEquals("138****0431", text(me, R.id.mobileTv));
		// rows[k] must open screens[k], so both arrays stay the same length (ten) and in the same
		// order.
		int[] rows = { R.id.applyTv, R.id.appointmentTv, R.id.billTv, R.id.thisMonthTv, R.id.allPayTv, R.id.repayInstructTv,
				R.id.bankTv, R.id.identityTv, R.id.detailsTv, R.id.setTv };
		Class<?>[] screens = { MeApplyActivity.class, MeAppointmentActivity.class, MeBillActivity.class,
				MeThisMountPayActivity.class, MeallPayActivity.class, RepayInstructActivity.class, MeBankListActivity.class,
				IdentityActivity.class, MeDetailsInfo.class, MeAcountsetActivity.class };
		for (int k = 0; k < rows.length; k++) {
			click(me, rows[k]);
			started(screens[k]);
		}
		// The identity row is tapped again so that the extra carried by its intent can be read
		// from what started() returns.
		click(me, R.id.identityTv);
		assertEquals("MeMain", started(IdentityActivity.class).getStringExtra("flag"));
	}

	@Test
	public void qrCodeAndStaticPages() throws Exception {
		TestServer.login("13800000432");
		// The name is set after login and before the tab is built; for this three-character name
		// the first two characters show as stars, giving "**明".
		prefs().setUsername("张小明");
		Activity me = meTab();
		click(me, R.id.qrTv);
		ErWeiMaActivity qr = next(ErWeiMaActivity.class);
		assertEquals("**明", text(qr, R.id.name));
		ImageView img = (ImageView) qr.findViewById(R.id.two_demention_code_img);
		// The code image arrives from the server later, so the test polls for a drawable.
		TestServer.await(() -> img.getDrawable() != null); // the image the server serves

		click(me, R.id.helpTv);
		MeHelpWebViewActivity help = next(MeHelpWebViewActivity.class);
		assertEquals("帮助中心", text(help, R.id.titleTv));
		assertTrue(page(help).contains("忘记登录密码"));

		click(me, R.id.repayInstructTv);
		RepayInstructActivity notes = next(RepayInstructActivity.class);
		// The notes screen gives its WebView a URL only later, unlike the help screen, so the test
		// waits for a non-null URL before reading the page.
		TestServer.await(() -> shadowOf((WebView) notes.findViewById(R.id.webView)).getLastLoadedUrl() != null);
		assertTrue(page(notes).contains("余额充足"));
	}

	/** The text of the page the screen's WebView loaded. */
	private static String page(Activity a) throws Exception {
		String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
		// The page is fetched over a real connection to the URL the WebView shadow recorded, and
		// the whole body is read as one string.
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
