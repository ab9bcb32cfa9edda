/*
 * Robolectric tests of the launcher's start. They cover the first-run guide handing over to
 * MainActivity, the home balance text before and after a login against the stub server, and tab
 * switching by intent extra and by broadcast. Each test goes through TestServer, which starts
 * MainActivity the way the system does and runs the main looper while it waits.
 */
package com.norvitor.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mitatix.utils.broadcast.MyBroadcast;
import com.norvitor.customerapp.firstpage.ui.FirstPageMainActivity;
import com.norvitor.customerapp.me.ui.MeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1 first-run guide and J2 home screen, from MainActivity as the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunGuideLeadsToMain() throws Exception {
		TestServer.startMain();
		GuideActivity guide = TestServer.next(GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.guide_vwp)).setCurrentItem(3);
		guide.findViewById(R.id.guide_vwp).findViewById(R.id.into).performClick();
		TestServer.started(MainActivity.class);
		// Finishing the guide must clear the first-enter flag; the other tests clear that flag by
		// hand so that they skip the guide.
		assertEquals(false, TestServer.prefs().getFirstEnter());
	}

	private TextView homeBalance() throws Exception {
		return (TextView) TestServer.home().findViewById(R.id.balanceTv);
	}

	@Test
	public void homeShowsLoginPromptThenServerAnswer() throws Exception {
		TestServer.get();
		// While this flag is set, startMain leads to the guide rather than the home tab, as
		// firstRunGuideLeadsToMain shows.
		TestServer.prefs().setFirstEnter(false);
		assertEquals("请先登录", homeBalance().getText().toString());

		TestServer.login("13800000001");
		TextView balance = homeBalance();
		// The text changes only after the home page's request to the server is answered on the
		// main looper, so it is polled rather than read once.
		TestServer.await(() -> "暂无账单哦".equals(balance.getText().toString()));
	}

	/** The tab comes from the "flag" extra (also on a new start) and from the pageJump broadcast's "page". */
	@Test
	public void tabFollowsFlagAndPageJump() throws Exception {
		TestServer.prefs().setFirstEnter(false);
		MainActivity main = TestServer.startMain();
		main.onNewIntent(new Intent(main, MainActivity.class).putExtra("flag", "3"));
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MeMainActivity);
		MyBroadcast.sendPageJump(main, "0");
		// The broadcast is handled through the looper, so the tab switch is awaited instead of
		// being asserted at once.
		TestServer.await(() -> main.getLocalActivityManager().getCurrentActivity() instanceof FirstPageMainActivity);
	}
}
