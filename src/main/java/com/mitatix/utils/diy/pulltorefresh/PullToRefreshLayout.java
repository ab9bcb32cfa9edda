package com.mitatix.utils.diy.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps one Pullable content view (its child in the layout). Pulling the content down past the
 * header's height and letting go starts a refresh; pulling it up past the footer's height starts a
 * load-more. The header or footer stays shown until refreshFinish/loadmoreFinish, then shows the
 * result for a moment and slides away.
 */
public class PullToRefreshLayout extends ViewGroup {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	/** Finger travel per pixel of pull, so the pull feels heavier than a scroll. */
	private static final float RESISTANCE = 2f;

	private int state = INIT;
	private OnRefreshListener mListener;
	private final TextView headerView;
	private final TextView footerView;
	private View pullableView;

	private float pullDownY = 0;
	private float pullUpY = 0;
	private float lastY;
	private boolean touching;
	private boolean allowDown;
	private boolean allowUp;

	/** Slides the header/footer toward where the current state rests them. */
	private final Runnable mover = new Runnable() {
		@Override
		public void run() {
			float downTarget = state == REFRESHING || (state == DONE && pullDownY > 0) ? headerView.getHeight() : 0;
			float upTarget = state == LOADING || (state == DONE && pullUpY < 0) ? -footerView.getHeight() : 0;
			pullDownY = step(pullDownY, downTarget);
			pullUpY = step(pullUpY, upTarget);
			requestLayout();
			if (pullDownY != downTarget || pullUpY != upTarget) {
				postDelayed(this, 16);
			}
		}
	};

	private final Runnable reset = new Runnable() {
		@Override
		public void run() {
			changeState(INIT);
			if (!touching) {
				post(mover);
			}
		}
	};

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = makeBar(context);
		footerView = makeBar(context);
		changeState(INIT);
	}

	private TextView makeBar(Context context) {
		TextView bar = new TextView(context);
		int pad = (int) (20 * getResources().getDisplayMetrics().density);
		bar.setPadding(0, pad, 0, pad);
		bar.setGravity(Gravity.CENTER);
		bar.setTextColor(0xFF999999);
		return bar;
	}

	private static float step(float from, float to) {
		float next = from + (to - from) / 3;
		return Math.abs(to - next) < 2 ? to : next;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			pullableView = getChildAt(0);
		}
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Ends a running refresh with SUCCEED or FAIL; does nothing when no refresh is running. */
	public void refreshFinish(int refreshResult) {
		if (state != REFRESHING) {
			return;
		}
		changeState(DONE);
		headerView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		postDelayed(reset, 800);
	}

	/** Ends a running load-more with SUCCEED or FAIL; does nothing when none is running. */
	public void loadmoreFinish(int refreshResult) {
		if (state != LOADING) {
			return;
		}
		changeState(DONE);
		footerView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		postDelayed(reset, 800);
	}

	private void changeState(int to) {
		state = to;
		headerView.setText(to == RELEASE_TO_REFRESH ? "松开刷新" : to == REFRESHING ? "正在刷新" : "下拉刷新");
		footerView.setText(to == RELEASE_TO_LOAD ? "松开加载更多" : to == LOADING ? "加载中..." : "上拉加载更多");
	}

	private boolean contentCanPullDown() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullDown();
	}

	private boolean contentCanPullUp() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			touching = true;
			allowDown = true;
			allowUp = true;
			removeCallbacks(mover);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = (ev.getY() - lastY) / RESISTANCE;
			lastY = ev.getY();
			if (pullDownY > 0 || (allowDown && state != LOADING && pullUpY == 0 && contentCanPullDown())) {
				pullDownY = Math.min(Math.max(pullDownY + dy, 0), getMeasuredHeight());
				if (pullDownY == 0) {
					// pushed back up: let the next moves pull the footer instead
					allowDown = false;
					allowUp = true;
				}
			} else if (pullUpY < 0 || (allowUp && state != REFRESHING && contentCanPullUp())) {
				pullUpY = Math.max(Math.min(pullUpY + dy, 0), -getMeasuredHeight());
				if (pullUpY == 0) {
					allowDown = true;
					allowUp = false;
				}
			}
			if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
				changeState(pullDownY > 0 && pullDownY >= headerView.getHeight() ? RELEASE_TO_REFRESH
						: pullUpY < 0 && -pullUpY >= footerView.getHeight() ? RELEASE_TO_LOAD : INIT);
			}
			if (pullDownY > 0 || pullUpY < 0) {
				requestLayout();
				// the content must not scroll or take a click while it is being pulled
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			post(mover);
			break;
		}
		if (!super.dispatchTouchEvent(ev) && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// nothing inside takes the touch (e.g. the list is hidden): leave it to the views behind
			touching = false;
			post(mover);
			return false;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int w = 0;
		int h = 0;
		if (pullableView != null) {
			w = pullableView.getMeasuredWidth();
			h = pullableView.getMeasuredHeight();
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = (int) (pullDownY + pullUpY);
		int width = r - l;
		int contentBottom = offset + (pullableView == null ? 0 : pullableView.getMeasuredHeight());
		headerView.layout(0, offset - headerView.getMeasuredHeight(), width, offset);
		if (pullableView != null) {
			pullableView.layout(0, offset, width, contentBottom);
		}
		footerView.layout(0, contentBottom, width, contentBottom + footerView.getMeasuredHeight());
	}

	public interface OnRefreshListener {
		/** Pulled down and released: load the first page again. */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** Pulled up and released: load the next page. */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
