package com.norvitor.customerapp.cash.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.evenBus.CashAction;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.firstpage.ui.PreViewActivity;
import com.norvitor.customerapp.firstpage.ui.SignOrderActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 资料补充: one row per document. A row opens PreViewActivity, which uploads the photo and
 * answers with the closeShowImg broadcast. 下一步 needs every document; in the loan flow it closes
 * the earlier steps (CashAction) and opens signing, from 我的申请 ("typeflag" "meapply") it
 * returns to the list.
 */
public class DatumSupplyActivity extends BaseActivity {
	private static final String[] TYPES = { "IDCARD_FRONT", "IDCARD_BACK", "IDCARD_HAND" };
	private static final String[] LABELS = { "身份证正面", "身份证反面", "手持身份证" };
	private TextView[] rows;
	private final String[] attachIds = { "", "", "" };
	private final String[] attachURLs = { "", "", "" };
	/** The row whose preview is open */
	private int current;
	private String applySn;
	private String typeflag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.datum_supply);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.titleTv)).setText("资料补充");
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
	}

	private void showRow(int i) {
		rows[i].setText(LABELS[i] + (TextUtils.isEmpty(attachURLs[i]) ? "：未上传" : "：已上传"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
			return;
		}
		if (!filterClick(v)) {
			return;
		}
		for (int i = 0; i < rows.length; i++) {
			if (v == rows[i]) {
				current = i;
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
			if (!TextUtils.isEmpty(url)) {
				attachIds[current] = intent.getStringExtra("attachId");
				attachURLs[current] = url;
				showRow(current);
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(myBR);
		super.onDestroy();
	}
}
