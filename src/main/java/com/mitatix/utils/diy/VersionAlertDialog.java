package com.mitatix.utils.diy;

import android.content.Context;

import com.norvitor.customerapp.R;

/**
 * Version update prompt. mustUpdate "1" is a forced update: the dialog can then only be left
 * through its buttons; "0" (optional) also closes with the back key.
 */
public class VersionAlertDialog extends MyAlertDialog {

	public VersionAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends MyAlertDialog.Builder {
		private final String mustUpdate;

		public Builder(Context context, String mustUpdate) {
			super(context);
			this.mustUpdate = mustUpdate;
		}

		@Override
		public VersionAlertDialog create() {
			VersionAlertDialog dialog = new VersionAlertDialog(context, R.style.mAlertDialog);
			bind(dialog);
			dialog.setCancelable(!"1".equals(mustUpdate));
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
