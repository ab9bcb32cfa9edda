package com.mitatix.utils.diy;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norvitor.customerapp.R;

/**
 * Modal spinner shown while a request runs. An AlertDialog, since callers use
 * setInverseBackgroundForced.
 */
public class LoadingDialog extends AlertDialog {

	public LoadingDialog(Context context) {
		super(context, R.style.mAlertDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		content.addView(new ProgressBar(getContext()));
		addContent(content);
		setContentView(content);
	}

	/** Hook for subclasses to add views under the spinner. */
	protected void addContent(LinearLayout content) {
	}
}
