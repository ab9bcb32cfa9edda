/*
 * A plain TextView that also implements Pullable; both canPullDown and canPullUp return true
 * unconditionally, so whatever consults them sees the view as pullable in either direction at all
 * times.
 */
package com.mitatix.utils.diy.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可上拉或下拉的TextView
 */
public class PullableTextView extends TextView implements Pullable{

	public PullableTextView(Context context) {
		super(context);
	}

	public PullableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean canPullDown() {
		return true;
	}

	@Override
	public boolean canPullUp() {
		return true;
	}

}
