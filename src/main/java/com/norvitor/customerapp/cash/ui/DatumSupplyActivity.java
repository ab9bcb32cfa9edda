/*
 * Three parallel arrays are indexed by slot in the same order as the three row views: the
 * attachType sent for the slot, its label, its attachId and its uploaded URL. The detail reply
 * fills the ids and URLs, and the closeShowImg broadcast replaces a URL after an upload. showRow
 * redraws a row from its URL alone, so a slot counts as uploaded exactly when its URL is
 * non-empty. The receiver is registered in onCreate before the detail request is sent and removed
 * in onDestroy.
 */
package com.norvitor.customerapp.cash.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.evenBus.CashAction;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.firstpage.ui.PreViewActivity;
import com.norvitor.customerapp.firstpage.ui.SignOrderActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资料补充: one row per document slot of the application (MeApplyDetail's attachs). A row opens
 * PreViewActivity with the slot's attachId, which uploads the photo to that slot and answers with
 * the closeShowImg broadcast. 下一步 needs every document; in the loan flow it closes
 * the earlier steps (CashAction) and opens signing, from 我的申请 ("typeflag" "meapply") it
 * returns to the list.
 */
public class DatumSupplyActivity extends BaseActivity {
	private static final String[] TYPES = { "IDCARD_FRONT", "IDCARD_BACK", "IDCARD_HAND" };
	private static final String[] LABELS = { "身份证正面", "身份证反面", "手持身份证" };
	private TextView[] rows;
	/**
	 * These arrays start out empty, so every row reads 未上传 until the detail reply or an upload
	 * fills it.
	 */
	private final String[] attachIds = { "", "", "" };
	private final String[] attachURLs = { "", "", "" };
	private String applySn;
	private String typeflag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.datum_supply);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.titleTv)).setText("资料补充");
		// When the "applySn" extra is missing or empty, the "orderId" extra is used instead;
		// ResubmitActivity sends both with the same value.
		applySn = getIntent().getStringExtra("applySn");
		if (TextUtils.isEmpty(applySn)) {
			applySn = getIntent().getStringExtra("orderId");
		}
		typeflag = getIntent().getStringExtra("typeflag");
		rows = new TextView[] { (TextView) findViewById(R.id.idFrontTv), (TextView) findViewById(R.id.idBackTv),
				(TextView) findViewById(R.id.idHandTv) };
		for (int i = 0; i < rows.length; i++) {
			rows[i].setOnClickListener(this);
			showRow(i);
		}
		findViewById(R.id.leftBtn).setOnClickListener(this);
		findViewById(R.id.nextBtn).setOnClickListener(this);
		registerReceiver(myBR, new IntentFilter(MyBroadcast.closeShowImg));
		showLoadingDialog();
		// The loading dialog opened just above is closed in both the success and the error
		// listener.
		net.MeApplyDetail(applySn, "A12", sListener, eListener);
	}

	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			JSONObject apply = response.optJSONObject("apply");
			if (response.optInt("result", -1) < 0 || apply == null) {
				showToast(response.optString("message", "系统错误"), 3);
				return;
			}
			JSONArray attachs = apply.optJSONArray("attachs");
			// Each attachment whose attachType matches one of TYPES fills that slot and redraws
			// its row. Other types are skipped, and when two items share a type the later one
			// wins.
			for (int j = 0; attachs != null && j < attachs.length(); j++) {
				JSONObject d = attachs.optJSONObject(j);
				for (int i = 0; i < TYPES.length; i++) {
					if (TYPES[i].equals(d.optString("attachType"))) {
						attachIds[i] = d.optString("attachId");
						attachURLs[i] = d.optString("attachURL");
						showRow(i);
					}
				}
			}
		}
	};

	Response.ErrorListener eListener = new Response.ErrorListener() {
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			showToast("请检查网络设置", 3);
		}
	};

	private void showRow(int i) {
		rows[i].setText(LABELS[i] + (TextUtils.isEmpty(attachURLs[i]) ? "：未上传" : "：已上传"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
			return;
		}
		// Back is handled before the filterClick check, so that check applies only to the rows and
		// 下一步.
		if (!filterClick(v)) {
			return;
		}
		for (int i = 0; i < rows.length; i++) {
			if (v == rows[i]) {
				Intent intent = new Intent(this, PreViewActivity.class);
				intent.putExtra("url", attachURLs[i]);
				intent.putExtra("attachType", TYPES[i]);
				intent.putExtra("attachId", attachIds[i]);
				intent.putExtra("flag", true);
				startActivity(intent);
			}
		}
		if (v.getId() == R.id.nextBtn) {
			for (int i = 0; i < rows.length; i++) {
				// Slots are checked in order and the check stops at the first one without a URL.
				// For example, with only the hand-held photo missing, the toast reads 请上传手持身份证.
				if (TextUtils.isEmpty(attachURLs[i])) {
					showToast("请上传" + LABELS[i], 3);
					return;
				}
			}
			if ("meapply".equals(typeflag)) {
				showToast("资料已提交", 3);
				MyBroadcast.sendRefreshApplyList(this);
			} else {
				CashAction action = new CashAction();
				action.setStr("datum");
				// The event is posted before the signing screen is started; both branches then
				// finish this screen at the end.
				EventBus.getDefault().post(action);
				Intent intent = new Intent(this, SignOrderActivity.class);
				intent.putExtra("applySn", applySn);
				intent.putExtra("flag", "datum");
				intent.putExtra("jumpFlag", "1");
				startActivity(intent);
			}
			finish();
		}
	}

	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("attachURL");
			// A broadcast is used only if it carries a non-empty URL. The slot is found by its
			// attachId, not by its type.
			for (int i = 0; i < rows.length; i++) {
				// another application's screen may be open too: only this application's slots are taken
				if (!TextUtils.isEmpty(url) && attachIds[i].equals(intent.getStringExtra("attachId"))) {
					attachURLs[i] = url;
					showRow(i);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(myBR);
		super.onDestroy();
	}
}
