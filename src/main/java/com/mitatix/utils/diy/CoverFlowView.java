package com.mitatix.utils.diy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Carousel: the front item in the middle at full size, its neighbours shifted aside, smaller and
 * behind it. Dragging moves the carousel; on release it settles on the nearest item. The listener
 * hears each time a different item settles at the front.
 */
public class CoverFlowView extends ViewGroup {

    public interface OnViewOnTopListener {
        void viewOnTop(int position, View view);
    }

    private OnViewOnTopListener mListener;
    private float mOffset;      // position at the front, fractional while moving
    private int mTop;           // position last settled at the front
    private float mLastX;
    private ValueAnimator mAnimator;

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setAdapter(ACoverFlowAdapter<?> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.createView(this, i));
        }
        mOffset = 0;
        mTop = 0;
        requestLayout();
    }

    public void setOnViewOnTopListener(OnViewOnTopListener listener) {
        mListener = listener;
    }

    public void setSelection(final int position, boolean animate) {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        if (!animate || mOffset == position) {
            mOffset = position;
            update();
            settle();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, position).setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                update();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    mOffset = position;
                    update();
                    settle();
                }
            }
        });
        mAnimator.start();
    }

    /** Tells the listener only when the front item is a new one, so its own setSelection is quiet. */
    private void settle() {
        int p = Math.round(mOffset);
        if (p != mTop) {
            mTop = p;
            if (mListener != null) {
                mListener.viewOnTop(p, getChildAt(p));
            }
        }
    }

    private void update() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float d = i - mOffset;
            float scale = Math.max(0.6f, 1 - 0.25f * Math.abs(d));
            child.setTranslationX(d * child.getWidth() * 0.7f);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int childW = MeasureSpec.makeMeasureSpec(w * 3 / 5, MeasureSpec.EXACTLY);
        int childH = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childW, childH);
            h = Math.max(h, child.getMeasuredHeight());
        }
        setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (r - l - child.getMeasuredWidth()) / 2;
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        update();
    }

    /** Items left of the front first, then those right of it from the far end, the front last. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int front = Math.min(childCount - 1, Math.max(0, Math.round(mOffset)));
        if (i < front) {
            return i;
        }
        if (i == childCount - 1) {
            return front;
        }
        return childCount - 1 - (i - front);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null && mAnimator.isRunning()) {
                    mAnimator.cancel();
                }
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float step = getWidth() * 3 / 5 * 0.7f;
                mOffset = Math.max(0, Math.min(getChildCount() - 1, mOffset - (event.getX() - mLastX) / step));
                mLastX = event.getX();
                update();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setSelection(Math.round(mOffset), true);
                break;
        }
        return true;
    }
}
