/*
 * Two Robolectric tests that each start a screen and print its visible, non-empty text views as a
 * tree, indented two spaces per level. They assert nothing and only print.
 */
package com.norvitor.customerapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: starts a program under Robolectric with the stand-in server and prints what its
 * screen shows. Run with mvn test -Dtest=RunApp#customerApp (or #paymentDemo).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void customerApp() throws Exception {
		TestServer.get();
		TestServer.prefs().setFirstEnter(false);
		Activity main = TestServer.startMain();
		// The launcher is given about 1.5 s of wall time while await keeps running the main
		// looper, so server replies can fill the screen before it is printed; this stays well
		// under await's 10 s limit.
		long shown = System.currentTimeMillis() + 1500;
		TestServer.await(() -> System.currentTimeMillis() > shown);
		print(main.getWindow().getDecorView(), "");
	}

	@Test
	public void paymentDemo() {
		print(Robolectric.buildActivity(com.selbelix.paymd.vnbpaysdk.MainActivity.class).setup().get()
				.getWindow().getDecorView(), "");
	}

	private static void print(View v, String indent) {
		// A hidden or gone view ends the walk for its whole subtree, so text inside a hidden group
		// is never printed.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
