/*
 * makeText only stores the context, text and duration. show() builds a rounded, translucent-black
 * TextView, adds it to a new window through the WindowManager and posts its removal on the main
 * looper after duration ms. When the context is an Activity, a lifecycle watcher removes the
 * window early if that Activity is destroyed first, and the watcher is itself unregistered once
 * the duration ends.
 */
package com.mitatix.utils.diy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Toast-like message with a custom duration (ms) and window animation, shown in a window over
 * the calling Activity and removed when the duration ends.
 */
public class MyToastHelper {
	private final Context context;
	private final String text;
	private final int duration;
	/**
	 * Window animation style for the toast window; it is read only inside show(), so setAnimation
	 * must be called before show() to take effect.
	 */
	private int animation = android.R.style.Animation_Toast;

	private MyToastHelper(Context context, String text, int duration) {
		this.context = context;
		this.text = text;
		this.duration = duration;
	}

	public static MyToastHelper makeText(Context context, String text, int duration) {
		return new MyToastHelper(context, text, duration);
	}

	public MyToastHelper setAnimation(int styleRes) {
		this.animation = styleRes;
		return this;
	}

	/** The int is not used, as in BaseActivity.showToast(String, int). */
	public void show(int id) {
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final TextView view = new TextView(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes scale with screen density: at density 2.0, pad is 24 px, so the text gets 24 px
		// left and right, 12 px top and bottom, and the corners a 24 px radius.
		int pad = (int) (12 * density);
		view.setPadding(pad, pad / 2, pad, pad / 2);
		view.setText(text);
		view.setTextColor(0xFFFFFFFF);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(pad);
		view.setBackgroundDrawable(bg);

		// The window is not focusable and not touchable, so taps fall through to the screen below
		// and keyboard focus stays where it was.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.y = (int) (64 * density);
		params.windowAnimations = animation;
		wm.addView(view, params);
		final Handler handler = new Handler(Looper.getMainLooper());
		final Runnable dismiss = new Runnable() {
			@Override
			public void run() {
				// The destroy watcher may already have removed the view, and calling removeView on
				// a view that is no longer attached would throw.
				if (view.getParent() != null) {
					wm.removeView(view);
				}
			}
		};
		handler.postDelayed(dismiss, duration);
		if (context instanceof Activity) {
			final Activity owner = (Activity) context;
			final Application.ActivityLifecycleCallbacks watcher = new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityDestroyed(Activity activity) {
					if (activity != owner) {
						return;
					}
					activity.getApplication().unregisterActivityLifecycleCallbacks(this);
					handler.removeCallbacks(dismiss);
					if (view.getParent() != null) {
						wm.removeViewImmediate(view);
					}
				}

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}

				@Override
				public void onActivityStarted(Activity activity) {
				}

				@Override
				public void onActivityResumed(Activity activity) {
				}

				@Override
				public void onActivityPaused(Activity activity) {
				}

				@Override
				public void onActivityStopped(Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}
			};
			owner.getApplication().registerActivityLifecycleCallbacks(watcher);
			// Drops the watcher after duration so it does not stay registered once the toast is
			// gone.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					owner.getApplication().unregisterActivityLifecycleCallbacks(watcher);
				}
			}, duration);
		}
	}
}
