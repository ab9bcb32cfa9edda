package com.mitatix.utils.diy;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mitatix.utils.broadcast.MyBroadcast;

/**
 * EditText that sends MyBroadcast.textChange whenever its text really changes, so screens can
 * enable their submit buttons. An optional rule groups the digits with display spaces:
 * 1 mobile (3-4-4), 2 ID card (6-8-4), 3 bank card (4-4-4-4-3). Callers strip the spaces.
 */
public class MyEditText extends EditText {
	private static final int[][] GROUPS = {{}, {3, 4, 4}, {6, 8, 4}, {4, 4, 4, 4, 3}};

	private int rule = 0;
	private boolean formatting = false;
	private String lastText;

	public MyEditText(Context context) {
		super(context);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/** Only stores the rule: it neither changes the text nor broadcasts (receivers call it). */
	public void setRule(int rule) {
		this.rule = rule;
	}

	private void init() {
		lastText = getText().toString();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (formatting) {
					return;
				}
				if (rule > 0 && rule < GROUPS.length) {
					String formatted = format(s.toString(), GROUPS[rule]);
					if (!formatted.equals(s.toString())) {
						// keep the cursor after the same number of characters (spaces not counted)
						int chars = s.subSequence(0, Math.max(getSelectionEnd(), 0)).toString().replace(" ", "").length();
						formatting = true;
						s.replace(0, s.length(), formatted);
						formatting = false;
						setSelection(cursorAfter(formatted, chars));
					}
				}
				// A setText with the same text (e.g. from a receiver) sends nothing, so no loop.
				String now = s.toString();
				if (!now.equals(lastText)) {
					lastText = now;
					MyBroadcast.sendTextChangeBroadcast(getContext());
				}
			}
		});
	}

	/** " 138 0013 8000 " -> "138 0013 8000"; characters past the last group are dropped. */
	private static String format(String text, int[] groups) {
		String raw = text.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		for (int g = 0; g < groups.length && pos < raw.length(); g++) {
			if (g > 0) {
				sb.append(' ');
			}
			int end = Math.min(pos + groups[g], raw.length());
			sb.append(raw, pos, end);
			pos = end;
		}
		return sb.toString();
	}

	private static int cursorAfter(String formatted, int chars) {
		int i = 0;
		while (i < formatted.length() && chars > 0) {
			if (formatted.charAt(i) != ' ') {
				chars--;
			}
			i++;
		}
		return i;
	}
}
