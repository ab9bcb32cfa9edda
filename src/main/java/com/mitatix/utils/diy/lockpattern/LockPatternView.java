/*
 * Touches feed hit(), which appends each dot the finger comes near to the pattern list. onDraw
 * reads the same list to fill the joined dots, link them in order and trail a line to the finger
 * while drawing is true. A new touch down clears the old pattern and the wrong flag.
 */
package com.mitatix.utils.diy.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pad: touch and drag to connect dots; on release the listener gets the cells in
 * the order they were joined.
 */
public class LockPatternView extends View {

	/** One dot of the pad, row and column 0-2. */
	public static class Cell {
		public final int row;
		public final int column;

		public Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * Value equality lets pattern.contains match the fresh Cell objects that hit() and onDraw
		 * create.
		 */
		@Override
		public boolean equals(Object o) {
			return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
		}

		@Override
		public int hashCode() {
			return row * 3 + column;
		}
	}

	public interface OnPatternListener {
		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * Joined cells in order, with no cell twice; the list is cleared on each new touch down.
	 */
	private final List<Cell> pattern = new ArrayList<Cell>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private float touchX, touchY;
	private boolean drawing;
	private boolean wrong;

	public LockPatternView(Context context) {
		super(context);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void clearPattern() {
		pattern.clear();
		wrong = false;
		invalidate();
	}

	/** Shows the current pattern in red until the next touch. */
	public void setWrong() {
		wrong = true;
		invalidate();
	}

	/**
	 * The pad is a square of side min(width, height) centred in the view: in a 300x450 view cells
	 * are 100, the y offset is 75, and row 0's centre is at y = 125.
	 */
	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int column) {
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
	}

	/** Adds the dot under (x, y) if the finger is near its centre and it is not used yet. */
	private void hit(float x, float y) {
		// A dot counts when the finger is within a third of a cell of its centre on both axes,
		// about 33 px for 100 px cells.
		float r = cellSize() / 3;
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				Cell c = new Cell(row, col);
				if (Math.abs(x - centerX(col)) < r && Math.abs(y - centerY(row)) < r && !pattern.contains(c)) {
					pattern.add(c);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			drawing = true;
			hit(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			hit(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (!pattern.isEmpty() && listener != null) {
				// A copy is passed, so later clearPattern calls do not change the list the
				// listener holds.
				listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dots have a radius of a sixth of a cell and lines a third of that; joined dots are
		// filled in blue, or red after setWrong, and the others are grey rings.
		float r = cellSize() / 6;
		int color = wrong ? Color.RED : Color.parseColor("#3399ff");
		paint.setStrokeWidth(r / 3);
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				boolean on = pattern.contains(new Cell(row, col));
				paint.setColor(on ? color : Color.GRAY);
				paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
				canvas.drawCircle(centerX(col), centerY(row), r, paint);
			}
		}
		paint.setColor(color);
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1), b = pattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
		}
		if (drawing && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
		}
	}
}
