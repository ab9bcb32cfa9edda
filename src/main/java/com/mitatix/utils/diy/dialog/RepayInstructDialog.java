package com.mitatix.utils.diy.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.mitatix.utils.diy.MyAlertDialog;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.service.StaticResourceService;
import com.norvitor.customerapp.service.StaticResourceView;

/**
 * Repayment instructions in a dialog: the same page RepayInstructActivity shows (static
 * resource "HH_BILL_HTML_HKSM"), loaded into a WebView when the URL arrives.
 */
public class RepayInstructDialog extends MyAlertDialog {

	public RepayInstructDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends MyAlertDialog.Builder implements StaticResourceView {
		private WebView webView;

		/** context must be an Activity (StaticResourceService needs one). */
		public Builder(Context context) {
			super(context);
		}

		@Override
		public RepayInstructDialog create() {
			webView = new WebView(context);
			webView.setWebViewClient(new WebViewClient());
			int height = (int) (320 * context.getResources().getDisplayMetrics().density);
			webView.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
			setTitle("还款说明");
			setContentView(webView);
			setPositiveButton("知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			RepayInstructDialog dialog = new RepayInstructDialog(context, R.style.mAlertDialog);
			bind(dialog);
			new StaticResourceService(this, (Activity) context).getStaticResource("HH_BILL_HTML_HKSM");
			return dialog;
		}

		@Override
		public void onSuccess(String resource_url) {
			webView.loadUrl(resource_url);
		}

		@Override
		public void showError(String msg) {
			// As in RepayInstructActivity, a failed fetch leaves the page blank.
		}
	}
}
