/*
 * Tells a pull-to-refresh host whether the list is scrolled fully to its top or its bottom, by
 * comparing the edges of the visible child views with the list's padding.
 */
package com.mitatix.utils.diy.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可上拉或下拉的ListView. It adds no header or footer views, so item positions are list indexes.
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// An empty list counts as being at its top, in the same way that canPullUp counts it as
		// being at its bottom.
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0) != null
				&& getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		int last = getLastVisiblePosition();
		// getChildAt counts only the visible children, so the last item's view is at index last
		// minus the first visible position; when positions 10 to 14 show, that is child 4.
		return last == getCount() - 1 && getChildAt(last - getFirstVisiblePosition()) != null
				&& getChildAt(last - getFirstVisiblePosition()).getBottom() <= getHeight() - getPaddingBottom();
	}
}
