/*
 * Draws adapter views as rows around a current index and scrolls them by touch. Finger moves and
 * Scroller frames both feed pixel deltas into doScroll. doScroll adds each delta to
 * scrollingOffset and, whenever the offset passes half a row, moves currentItem by the rows passed
 * and takes them back off the offset. onDraw places each row at the centre row's top, plus its row
 * distance, plus the offset. A release either flings, with computeScroll passing the frames to
 * doScroll and then calling justify, or calls justify at once, which animates the offset back to
 * zero.
 */
package com.mitatix.utils.diy.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.mitatix.utils.diy.wheel.widget.adapters.WheelViewAdapter;

/**
 * Vertical picker wheel. Items come from a WheelViewAdapter; the item at the centre is the current
 * item. Drag and fling scroll it, and on release it settles on the nearest item. Changing
 * listeners hear every change of the current item, whether set in code or scrolled to.
 */
public class WheelView extends View {

	/**
	 * Index of the centred row; only select changes it after construction, so every change reaches
	 * the listeners.
	 */
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** Pixels the items are moved from their rest place; positive means moved down. */
	private int scrollingOffset = 0;
	/**
	 * Row height in pixels; 0 means not yet known, and getItemHeight fills it in on first use.
	 */
	private int itemHeight = 0;
	/**
	 * Views drawn in the last frame; the next frame hands them back to the adapter as convert
	 * views, so rows are reused rather than rebuilt.
	 */
	private List<View> itemViews = new ArrayList<View>();

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	/**
	 * Scroller y already passed to doScroll, so computeScroll sends only the change since the last
	 * frame; it is reset to 0 before each new scroller run.
	 */
	private int lastScrollY;
	private boolean justifyWhenDone;
	private final int minFlingVelocity;

	private final Paint linePaint = new Paint();
	private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { 0xEEFFFFFF, 0x00FFFFFF });
	private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
			new int[] { 0xEEFFFFFF, 0x00FFFFFF });

	/**
	 * Drops the cached row height because the new data may bring rows of another height; the next
	 * measure or draw probes it again.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemHeight = 0;
			requestLayout();
			invalidate();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Any fling or settle in progress is dropped; the current index is left as it was.
		scroller.forceFinished(true);
		scrollingOffset = 0;
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects the item at once. An index outside the items is wrapped in cyclic mode and ignored
	 * otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// With count 10 in cyclic mode, -3 becomes ((-3 % 10) + 10) % 10 = 7 and 23 becomes 3;
		// count is added before the second modulo because Java's % keeps the sign of a negative
		// index.
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		scroller.forceFinished(true);
		scrollingOffset = 0;
		select(index);
		invalidate();
	}

	private void select(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Listeners are called on a copy, so a listener that adds another listener during the call
		// does not disturb the loop; selecting the same index fires nothing.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		// Every row is taken to be as tall as item 0, or as the empty item when there are no
		// items, measured with no size limit; 40 dp is used when there is no adapter or the probe
		// measures 0.
		if (itemHeight == 0) {
			View probe = itemsCount() > 0 ? viewAdapter.getItem(0, null, null)
					: viewAdapter != null ? viewAdapter.getEmptyItem(null, null) : null;
			if (probe != null) {
				probe.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = probe.getMeasuredHeight();
			}
			if (itemHeight == 0) {
				itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getItemHeight() * Math.max(visibleItems, 1) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = itemsCount();
		int h = getItemHeight();
		int width = getWidth();
		int centerTop = (getHeight() - h) / 2;
		if (count > 0) {
			List<View> old = itemViews;
			itemViews = new ArrayList<View>();
			// Rows drawn on each side of the centre: as many as fit in half the height, plus two
			// spare so that shifted rows still cover the edges; a 200 px view with 40 px rows
			// gives 200 / 40 / 2 + 2 = 4, nine rows in all.
			int half = getHeight() / h / 2 + 2;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (isCyclic) {
					index = ((index % count) + count) % count;
				}
				View convert = old.isEmpty() ? null : old.remove(0);
				// In non-cyclic mode, indexes before the first item or after the last are drawn as
				// empty rows, so either end item can sit at the centre.
				View v = index >= 0 && index < count ? viewAdapter.getItem(index, convert, null)
						: viewAdapter.getEmptyItem(convert, null);
				if (v == null) {
					continue;
				}
				itemViews.add(v);
				v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
				v.layout(0, 0, width, h);
				canvas.save();
				canvas.translate(0, centerTop + i * h + scrollingOffset);
				v.draw(canvas);
				canvas.restore();
			}
		}
		// fade the far items and frame the selected row
		topShadow.setBounds(0, 0, width, centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, centerTop + h, width, getHeight());
		bottomShadow.draw(canvas);
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, width, centerTop + h, linePaint);
	}

	/**
	 * Moves the items by delta pixels, making the item nearest the centre current. Returns false
	 * when a non-cyclic wheel is held at its first or last item.
	 */
	private boolean doScroll(int delta) {
		// With 40 px rows, item 5 current and offset 0, a delta of +30 makes the offset 30 and
		// steps = round(0.75) = 1, so item 4 becomes current and the offset drops to -10, leaving
		// the rows where they were on screen. A non-cyclic wheel at item 0 given the same delta
		// gets pos -1, which clamps to 0 with steps 0, so the offset stays 30.
		int count = itemsCount();
		int h = getItemHeight();
		if (count == 0) {
			return false;
		}
		scrollingOffset += delta;
		int steps = Math.round((float) scrollingOffset / h);
		int pos = currentItem - steps;
		boolean free = true;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0 || pos >= count) {
			pos = pos < 0 ? 0 : count - 1;
			steps = currentItem - pos;
		}
		scrollingOffset -= steps * h;
		if (!isCyclic && Math.abs(scrollingOffset) > h) {
			// overscroll past the ends is held to one item
			scrollingOffset = scrollingOffset > 0 ? h : -h;
			free = false;
		}
		select(pos);
		invalidate();
		return free;
	}

	/** Scrolls back so the current item sits exactly at the centre. */
	private void justify() {
		justifyWhenDone = false;
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			// Scrolls from 0 to minus the offset over 300 ms; computeScroll feeds the steps to
			// doScroll, which brings the offset to 0.
			scroller.startScroll(0, 0, 0, -scrollingOffset, 300);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// If doScroll stops at an end, the scroller is finished, so the next frame falls
			// through to the justify branch.
			if (!doScroll(y - lastScrollY)) {
				scroller.forceFinished(true);
			}
			lastScrollY = y;
			invalidate();
		} else if (justifyWhenDone) {
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			justifyWhenDone = false;
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(true);
			// Only whole pixels are applied; moving lastTouchY by the applied delta, not to the
			// event's y, keeps the fraction for the next move.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				doScroll(delta);
				lastTouchY += delta;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Only a fast enough ACTION_UP flings; a cancel or a slow release settles on the
			// nearest row straight away.
			if (Math.abs(velocity) > minFlingVelocity && event.getAction() == MotionEvent.ACTION_UP) {
				lastScrollY = 0;
				justifyWhenDone = true;
				// The wide bounds leave the fling effectively unlimited; a non-cyclic wheel is
				// stopped at its ends by doScroll instead.
				scroller.fling(0, 0, 0, velocity, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}
}
