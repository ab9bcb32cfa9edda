/*
 * Hosts four tab pages as embedded child activities inside one ActivityGroup. onCreate either
 * hands off to the guide or builds the tab row and the matching intent list, then picks a tab.
 * setTab recolours the tabs and swaps the child's window into realtabcontent, and it is reached
 * from clicks, onNewIntent, the pageJump receiver and finishFromChild. Index i in tabs and in itts
 * must refer to the same page.
 */
package com.norvitor.customerapp;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.net.VersionBean;
import com.mitatix.utils.tools.MySharedPreferences;
import com.mitatix.utils.tools.Tools;
import com.norvitor.customerapp.account.ui.GesturePassUnlockActivity;
import com.norvitor.customerapp.cash.ui.ApplyHuiTodayLoanActivity;
import com.norvitor.customerapp.firstpage.ui.FirstPageMainActivity;
import com.norvitor.customerapp.huichengloan.ui.HuiChengLoanMainActivity;
import com.norvitor.customerapp.me.ui.MeMainActivity;

import java.util.ArrayList;

/**
 * Launcher and tab host: 首页, 现金贷, 惠金贷, 我的. The tab comes from the String extra "flag"
 * and from the pageJump broadcast's "page".
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup implements View.OnClickListener {
	private LinearLayout realtabcontent;
	private TextView[] tabs;
	/**
	 * Launch intents in tab order; setTab clamps indexes to this size.
	 */
	private ArrayList<Intent> itts = new ArrayList<Intent>();
	private int currIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MySharedPreferences prefs = new MySharedPreferences(this);
		// First start shows the guide, which opens this screen again.
		if (prefs.getFirstEnter()) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}
		// VersionBean keeps the first context it gets, so this must come before the home tab.
		VersionBean.getInstance(this);
		MyApplication.myApp.addActManager(this);
		setContentView(R.layout.activity_main_tab);
		realtabcontent = (LinearLayout) findViewById(R.id.realtabcontent);
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_cash),
				(TextView) findViewById(R.id.tab_huijin), (TextView) findViewById(R.id.tab_me) };
		for (TextView t : tabs) {
			t.setOnClickListener(this);
		}
		itts.add(new Intent(this, FirstPageMainActivity.class));
		Intent cash = new Intent(this, ApplyHuiTodayLoanActivity.class);
		// The cash page gets mFlag "tabPress" on every launch from here.
		cash.putExtra("mFlag", "tabPress");
		itts.add(cash);
		itts.add(new Intent(this, HuiChengLoanMainActivity.class));
		itts.add(new Intent(this, MeMainActivity.class));
		registerReceiver(myBR, new IntentFilter(MyBroadcast.pageJump));
		// A missing or non-numeric flag converts to 0, the home tab.
		setTab(Tools.convertStringToInt(getIntent().getStringExtra("flag")));
		// The unlock screen opens on top only when the user is logged in, the lock is switched on
		// and a pattern is actually saved.
		if (prefs.getIsLogin() && prefs.getIsOpenGesture()
				&& MyApplication.myApp.getLockPatternUtils().savedPatternExists()) {
			startActivity(new Intent(this, GesturePassUnlockActivity.class));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest launch.
		setIntent(intent);
		setTab(Tools.convertStringToInt(intent.getStringExtra("flag")));
	}

	private void setTab(int ps) {
		if (ps < 0 || ps >= itts.size()) {
			// Example: flag "7" or "-1" lands on tab 0.
			ps = 0;
		}
		currIndex = ps;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(Color.parseColor(i == ps ? "#ff0000" : "#000000"));
		}
		realtabcontent.removeAllViews();
		// The child id is the index plus "subactivity", for example "2subactivity", so each tab
		// keeps its own id in the local activity manager.
		Window sub = getLocalActivityManager().startActivity(ps + "subactivity", itts.get(ps));
		realtabcontent.addView(sub.getDecorView(), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			// Tapping the tab already shown does nothing.
			if (v == tabs[i] && i != currIndex) {
				setTab(i);
			}
		}
	}

	/** A tab page that closes itself returns to the home tab instead of closing the app. */
	@Override
	public void finishFromChild(Activity child) {
		// Skipped while the host itself is finishing, so no tab is restarted during shutdown.
		if (!isFinishing()) {
			setTab(0);
		}
	}

	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setTab(Tools.convertStringToInt(intent.getStringExtra("page")));
		}
	};

	@Override
	protected void onDestroy() {
		// tabs stays null when onCreate left early for the guide; in that case the receiver was
		// never registered and must not be unregistered.
		if (tabs != null) {
			unregisterReceiver(myBR);
		}
		super.onDestroy();
	}
}
