/*
 * Base activity with a static entry that routes a pay request by type, and a helper that returns a
 * result intent and closes with a fade.
 */
package com.selbelix.paymd.vnbpaysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BaseActivity extends Activity {
	private static final int LIANLIAN_PAY=1;
	private static final int WECHAT_PAY=2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Type 1 opens PaymentActivity with request code 100 and the data under the "payInfo" extra;
	 * type 2 and any other value do nothing.
	 */
	private static void route(int type, Activity activity, String payInfo) {
		switch (type) {
		case LIANLIAN_PAY:
			Intent intent = new Intent(activity, PaymentActivity.class);
			intent.putExtra("payInfo", payInfo);
			activity.startActivityForResult(intent, 100);
			break;
		case WECHAT_PAY:
			
			break;
		default:
			break;
		}
	}

	public static void startPay(int payType, Activity activity, String payInfo) {
		route(payType, activity, payInfo);
	}
	
	/**
	 * Always returns RESULT_OK, with the outcome under the returnCode, errorMsg and extraMsg
	 * extras, the keys MainActivity.onActivityResult reads.
	 */
	public void setResultAndFinish(String resultCode, String msg, String errMsg) {
		Intent intent = new Intent();
		intent.putExtra("returnCode", resultCode);
		intent.putExtra("errorMsg", msg);
		intent.putExtra("extraMsg", errMsg);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		setResult(Activity.RESULT_OK, intent);
		super.finish();
		// Called after finish to replace the default exit animation with a fade.
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	
}
