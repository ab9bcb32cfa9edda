/*
 * A ViewPager fills the layout and a row of dots sits at its bottom centre. setAdapter hands the
 * pager a LoopPagerAdapter and calls dataChanged, which resets the dots and jumps to the middle
 * virtual page. The view posts itself as a Runnable: each run moves one page forward and reposts.
 * restart() keeps a single pending tick, and only when there is more than one real page. Attach,
 * touch release and data changes call restart; detach and touch down remove the tick.
 */
package com.mitatix.utils.diy.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvitor.customerapp.R;
import com.mitatix.utils.diy.banner.adapter.LoopPagerAdapter;

/**
 * Looping banner that turns a page every 3000 ms while attached, with a dot per real page.
 * A touch pauses it; release starts the wait again.
 */
public class RollPagerView extends RelativeLayout implements ViewPager.OnPageChangeListener, Runnable {
    /**
     * Milliseconds between automatic page turns, used both for the first wait and for each repeat.
     */
    private int delay = 3000;
    private ViewPager mViewPager;
    private DotHintView mHintView;
    private LoopPagerAdapter mAdapter;

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        mViewPager.addOnPageChangeListener(this);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHintView = new DotHintView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        // Added after the pager, so the dots draw on top of it.
        addView(mHintView, lp);
    }

    public void setAdapter(LoopPagerAdapter adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        dataChanged();
    }

    /** Called by the adapter when its pages change: back to the first real page, dots redrawn. */
    public void dataChanged() {
        mHintView.initView(mAdapter.getRealCount(), 0);
        // The middle lands on real page 0: with 4 real pages getCount is 4000, the middle is 2000,
        // and 2000 % 4 = 0, which matches the dot set above. Passing false jumps there without
        // animation.
        mViewPager.setCurrentItem(mAdapter.getCount() / 2, false);
        restart();
    }

    /** Hook for subclasses: the real index of the page now shown. */
    protected void onPageChosen(int position) {
    }

    private void restart() {
        // Removing first keeps at most one tick pending, so repeated restarts do not speed up the
        // turning.
        removeCallbacks(this);
        if (mAdapter != null && mAdapter.getRealCount() > 1) {
            postDelayed(this, delay);
        }
    }

    @Override
    public void run() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        postDelayed(this, delay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(this);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restart();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageSelected(int position) {
        // Maps the virtual position to a real index; for example, position 2005 with 4 real pages
        // gives 1.
        int real = position % mAdapter.getRealCount();
        mHintView.setCurrent(real);
        onPageChosen(real);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Row of dots; the current page's dot is yck_dot_focused. */
    private static class DotHintView extends LinearLayout implements HintView {
        DotHintView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        @Override
        public void initView(int length, int currentItem) {
            removeAllViews();
            // Each dot is 8 dp square with a 4 dp margin on every side, for example 16 px with 8
            // px margins at density 2.
            int size = (int) (8 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < length; i++) {
                LayoutParams lp = new LayoutParams(size, size);
                lp.setMargins(size / 2, size / 2, size / 2, size / 2);
                addView(new ImageView(getContext()), lp);
            }
            setCurrent(currentItem);
        }

        @Override
        public void setCurrent(int currentItem) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setBackgroundResource(i == currentItem ? R.drawable.yck_dot_focused : R.drawable.yck_dot_normal);
            }
        }
    }
}
