/*
 * Builds a MyAlertDialog3 styled R.style.mAlertDialog. create() lets the base Builder's bind() set
 * up the dialog's layout. Only when the Builder was made with multiLine does it fill the two extra
 * message views from the values given to setMessage1 and setMessage2.
 */
package com.mitatix.utils.diy;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvitor.customerapp.R;

/**
 * Appointment confirmation dialog. With multiLine the Builder shows two more lines
 * (message1, message2) under the message; without it only the message.
 */
public class MyAlertDialog3 extends MyAlertDialog {

	public MyAlertDialog3(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends MyAlertDialog.Builder {
		private final boolean multiLine;
		private String message1;
		private String message2;

		public Builder(Context context, boolean multiLine) {
			super(context);
			this.multiLine = multiLine;
		}

		public Builder setMessage1(String message1) {
			this.message1 = message1;
			return this;
		}

		public Builder setMessage2(String message2) {
			this.message2 = message2;
			return this;
		}

		@Override
		public MyAlertDialog3 create() {
			MyAlertDialog3 dialog = new MyAlertDialog3(context, R.style.mAlertDialog);
			View layout = bind(dialog);
			// Without multiLine the two extra views are left as bind() produced them, and message1
			// and message2 are ignored even if they were set.
			if (multiLine) {
				show((TextView) layout.findViewById(R.id.dialogMessage1), message1);
				show((TextView) layout.findViewById(R.id.dialogMessage2), message2);
			}
			return dialog;
		}
	}
}
