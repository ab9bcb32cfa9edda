package com.norvitor.customerapp.posloan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.norvitor.customerapp.R;

/**
 * Success check-mark: draws a circle, then the tick inside it, a little more each frame
 * (about one second in all), and then stays drawn.
 */
public class DrawHookView extends View {
	private static final int STEPS = 60;   // frames of the whole animation
	private static final int CIRCLE = 36;  // frames spent on the circle

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int step = 0;

	public DrawHookView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		paint.setColor(context.getResources().getColor(R.color.green));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
		if (r <= 0) {
			return;
		}
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawArc(oval, -90, 360f * Math.min(step, CIRCLE) / CIRCLE, false, paint);

		if (step > CIRCLE) {
			// tick: short stroke down to the bottom point, then the long stroke up to the right
			float t = (float) (step - CIRCLE) / (STEPS - CIRCLE);
			float x0 = cx - r / 2, y0 = cy, x1 = cx - r / 8, y1 = cy + r / 3, x2 = cx + r / 2, y2 = cy - r / 3;
			float first = Math.min(t / 0.4f, 1f);
			canvas.drawLine(x0, y0, x0 + (x1 - x0) * first, y0 + (y1 - y0) * first, paint);
			if (t > 0.4f) {
				float second = (t - 0.4f) / 0.6f;
				canvas.drawLine(x1, y1, x1 + (x2 - x1) * second, y1 + (y2 - y1) * second, paint);
			}
		}
		if (step < STEPS) {
			step++;
			postInvalidateDelayed(16);
		}
	}
}
