package com.amberwhitesky.pwd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-cell password input. A hidden EditText under the cells takes the touches and the
 * keyboard input; each cell shows a dot per typed digit.
 */
public class GridPasswordView extends FrameLayout {
	private static final int MAX_LENGTH = 6;

	public interface OnPasswordChangedListener {
		/** Called on every change, before onMaxLength. */
		void onChanged(String psw);

		/** Called when the sixth digit is typed. */
		void onMaxLength(String psw);
	}

	private final EditText input;
	private final TextView[] cells = new TextView[MAX_LENGTH];
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The grid itself is handed to showSoftInput, so the inner editor accepts it as a proxy.
		input = new EditText(context) {
			@Override
			public boolean checkInputConnectionProxy(View view) {
				return view == GridPasswordView.this || super.checkInputConnectionProxy(view);
			}
		};
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
		input.setTextColor(Color.TRANSPARENT);
		input.setCursorVisible(false);
		input.setBackgroundDrawable(null);
		addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout row = new LinearLayout(context);
		int height = (int) (48 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < MAX_LENGTH; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.BLACK);
			GradientDrawable border = new GradientDrawable();
			border.setColor(Color.WHITE);
			border.setStroke(1, Color.GRAY);
			cell.setBackgroundDrawable(border);
			row.addView(cell, new LinearLayout.LayoutParams(0, height, 1));
			cells[i] = cell;
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));

		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String psw = s.toString();
				for (int i = 0; i < MAX_LENGTH; i++) {
					cells[i].setText(i < psw.length() ? "●" : "");
				}
				if (listener != null) {
					listener.onChanged(psw);
					if (psw.length() == MAX_LENGTH) {
						listener.onMaxLength(psw);
					}
				}
			}
		});
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	/** Empties every cell, so the next full entry calls onMaxLength again. */
	public void clearPassword() {
		input.setText("");
	}
}
