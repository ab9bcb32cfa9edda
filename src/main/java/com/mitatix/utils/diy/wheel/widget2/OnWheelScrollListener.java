package com.mitatix.utils.diy.wheel.widget2;

/**
 * Notified when the wheel starts scrolling and again when the scrolling has ended.
 */
public interface OnWheelScrollListener {
	/**
	 * <p>The onScrollingStarted() method is called when the wheel scrolling has just started.
	 * @param wheel the wheel view whose scrolling was started.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * @param wheel the wheel view whose scrolling was ended.
	 */
	void onScrollingFinished(WheelView wheel);
}
