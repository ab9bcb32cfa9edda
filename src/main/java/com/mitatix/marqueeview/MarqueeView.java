package com.mitatix.marqueeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One-line notice that scrolls from right to left and starts again from the right edge.
 * startScroll/stopScroll may be called any number of times; setText keeps the current state.
 */
public class MarqueeView extends View implements Runnable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private float x;
    private boolean running;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xFF333333);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        x = getWidth();
        invalidate();
    }

    public void startScroll() {
        if (!running) {
            running = true;
            post(this);
        }
    }

    public void stopScroll() {
        running = false;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        x -= 2 * getResources().getDisplayMetrics().density;
        if (x < -paint.measureText(text)) {
            x = getWidth();
        }
        invalidate();
        postDelayed(this, 30);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (paint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float baseline = (getHeight() - paint.descent() - paint.ascent()) / 2;
        canvas.drawText(text, getPaddingLeft() + x, baseline, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
