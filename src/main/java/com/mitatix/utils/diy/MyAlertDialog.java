package com.mitatix.utils.diy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitor.customerapp.R;

/**
 * Message dialog with an optional title and up to two buttons, built through Builder. The
 * button listeners get the dialog and dismiss it themselves.
 */
public class MyAlertDialog extends Dialog {

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		protected Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** Replaces the message area (e.g. the download progress view). */
		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public MyAlertDialog create() {
			MyAlertDialog dialog = new MyAlertDialog(context, R.style.mAlertDialog);
			bind(dialog);
			return dialog;
		}

		/**
		 * Inflates dialog_my_alert into the dialog and fills it: a part left unset is hidden, and
		 * with no button text the button row is hidden. Returns the root for subclasses.
		 */
		protected View bind(Dialog dialog) {
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_my_alert, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(-1, -2));
			show((TextView) layout.findViewById(R.id.dialogTitle), title);
			show((TextView) layout.findViewById(R.id.dialogMessage), message);
			if (contentView != null) {
				LinearLayout contentLay = (LinearLayout) layout.findViewById(R.id.contentLay);
				contentLay.removeAllViews();
				contentLay.addView(contentView);
			}
			boolean p = button(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			boolean n = button(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			layout.findViewById(R.id.buttonLay).setVisibility(p || n ? View.VISIBLE : View.GONE);
			return layout;
		}

		protected static void show(TextView view, String text) {
			view.setText(text);
			view.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}

		private static boolean button(final Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			show(button, text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
			return text != null;
		}
	}
}
