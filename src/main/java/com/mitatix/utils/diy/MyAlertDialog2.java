package com.mitatix.utils.diy;

import android.content.Context;
import android.view.View;

import com.norvitor.customerapp.R;

/**
 * MyAlertDialog whose Builder takes two flags: cancelable (back key and outside touch close
 * it, used for a dialog without buttons) and showClose (a × control closes it, used when both
 * buttons are actions).
 */
public class MyAlertDialog2 extends MyAlertDialog {

	public MyAlertDialog2(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends MyAlertDialog.Builder {
		private final boolean cancelable;
		private final boolean showClose;

		public Builder(Context context, boolean cancelable, boolean showClose) {
			super(context);
			this.cancelable = cancelable;
			this.showClose = showClose;
		}

		@Override
		public MyAlertDialog2 create() {
			final MyAlertDialog2 dialog = new MyAlertDialog2(context, R.style.mAlertDialog);
			View layout = bind(dialog);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelable);
			View close = layout.findViewById(R.id.closeBtn);
			close.setVisibility(showClose ? View.VISIBLE : View.GONE);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			return dialog;
		}
	}
}
