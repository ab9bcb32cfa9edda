package com.mitatix.utils.diy.wheel.widget;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel scrolling has just started.
 * Several successive onScrolls may occur before the client gets the onScrollingFinished()
 * event. The onScrollingFinished() method is called when the scrolling of wheel has just ended.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose scrolling was started.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose scrolling was ended.
	 */
	void onScrollingFinished(WheelView wheel);
}
