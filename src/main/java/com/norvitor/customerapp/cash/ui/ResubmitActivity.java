/*
 * The return reason comes straight from the "ERROR" extra or, when that is empty, from a detail
 * request. 下一步 hands the same order id on to the document screen. No loading dialog is shown here,
 * and a failed or rejected reply leaves the reason text as the layout had it.
 */
package com.norvitor.customerapp.cash.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitatix.utils.base.BaseActivity;
import com.norvitor.customerapp.R;

import org.json.JSONObject;

/**
 * 重新提交: shows why the application ("OID") was returned ("ERROR", or the detail's back_remark
 * when empty), then opens DatumSupplyActivity to supply the documents again.
 */
public class ResubmitActivity extends BaseActivity {
	private TextView remarkTv;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.resubmit);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.titleTv)).setText("重新提交");
		remarkTv = (TextView) findViewById(R.id.remarkTv);
		findViewById(R.id.leftBtn).setOnClickListener(this);
		findViewById(R.id.nextBtn).setOnClickListener(this);
		// This one value is the key of the detail request and is also sent as both orderId and
		// applySn.
		orderId = getIntent().getStringExtra("OID");
		String error = getIntent().getStringExtra("ERROR");
		if (TextUtils.isEmpty(error)) {
			net.MeApplyDetail(orderId, "A10", sListener, eListener);
		} else {
			remarkTv.setText("退回原因：" + error);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.nextBtn) {
			Intent intent = new Intent(this, DatumSupplyActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("applySn", orderId);
			// "meapply" makes DatumSupplyActivity refresh the apply list and close, instead of
			// moving on to signing.
			intent.putExtra("typeflag", "meapply");
			startActivity(intent);
			// Finished here, so going back from the document screen skips this one.
			finish();
		}
	}

	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject response) {
			JSONObject apply = response.optJSONObject("apply");
			if (response.optInt("result", -1) >= 0 && apply != null) {
				remarkTv.setText("退回原因：" + apply.optString("back_remark"));
			}
		}
	};

	Response.ErrorListener eListener = new Response.ErrorListener() {
		public void onErrorResponse(VolleyError error) {
			showToast("请检查网络设置", 3);
		}
	};
}
