package com.selbelix.paymd.vnbpaysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selbelix.paymd.utils.VnbpayLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付. WeChat Pay can't be had here (no WeChat app or SDK), so a readable pay object is
 * answered as cancelled: unpaid.
 */
public class WechatActivity extends BaseActivity {
	public static int WECHATACTICITY_REQUEST_CODE = 101;

	public static void startPay(Activity activity, String payInfo) {
		Intent intent = new Intent(activity, WechatActivity.class);
		intent.putExtra("payeeOrder", payInfo);
		activity.startActivityForResult(intent, WECHATACTICITY_REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			JSONObject payObject = new JSONObject(getIntent().getStringExtra("payeeOrder"))
					.getJSONObject("payObject");
			VnbpayLog.d("微信预支付单:::" + payObject.getString("prepayid") + ", 无法调起微信");
			setResult(RESULT_CANCELED);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
			setResultAndFinish("V001", "支付数据错误", null);
		}
	}
}
