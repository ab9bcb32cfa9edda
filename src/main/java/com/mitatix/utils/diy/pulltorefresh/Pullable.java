package com.mitatix.utils.diy.pulltorefresh;

/**
 * Content of a PullToRefreshLayout: says when it may be pulled down (refresh) or up (load more).
 */
public interface Pullable {
	/** True when the content is at its top, so a pull down starts a refresh. */
	boolean canPullDown();

	/** True when the content is at its bottom, so a pull up starts loading more. */
	boolean canPullUp();
}
