/*
 * Loading dialog that adds a white, fixed loading text to the content layout LoadingDialog passes
 * to addContent.
 */
package com.mitatix.utils.diy;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * LoadingDialog with a text line under the spinner.
 */
public class TextLoadingDialog extends LoadingDialog {

	public TextLoadingDialog(Context context) {
		super(context);
	}

	/**
	 * The text is appended after any views already in content.
	 */
	@Override
	protected void addContent(LinearLayout content) {
		TextView text = new TextView(getContext());
		text.setText("正在加载...");
		text.setTextColor(Color.WHITE);
		content.addView(text);
	}
}
