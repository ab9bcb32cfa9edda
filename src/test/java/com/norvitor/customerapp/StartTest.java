package com.norvitor.customerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mitatix.utils.tools.MySharedPreferences;
import com.norvitor.customerapp.firstpage.ui.FirstPageMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 first-run guide and J2 home screen, from MainActivity as the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunGuideLeadsToMain() {
		MainActivity main = TestServer.startMain();
		Intent guideIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		((ViewPager) guide.findViewById(R.id.guide_vwp)).setCurrentItem(3);
		guide.findViewById(R.id.guide_vwp).findViewById(R.id.into).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertEquals(false, new MySharedPreferences(guide).getFirstEnter());
	}

	private TextView homeBalance() throws Exception {
		MainActivity main = TestServer.startMain();
		FirstPageMainActivity home = (FirstPageMainActivity) main.getLocalActivityManager().getCurrentActivity();
		return (TextView) home.findViewById(R.id.balanceTv);
	}

	@Test
	public void homeShowsLoginPromptThenServerAnswer() throws Exception {
		TestServer.get();
		MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
		prefs.setFirstEnter(false);
		assertEquals("请先登录", homeBalance().getText().toString());

		TestServer.login("13800000001");
		TextView balance = homeBalance();
		TestServer.await(() -> "暂无账单哦".equals(balance.getText().toString()));
	}
}
