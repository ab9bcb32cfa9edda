/*
 * Shows the user's contact phone numbers, fetched from the server through net.FindContactList and
 * handled by sListener or eListener. The response is split so that the entry whose "default" is
 * "0" fills the defaultTel label, and the other entries fill list2, which is what the list adapter
 * shows. A pull refresh resets page to 1, clears both lists and reloads. Adding a number opens
 * MeAddTelActivity, and changing the default opens ModifyTelDialog; either one reloads the list
 * through the same pull refresh when it reports success.
 */
package com.norvitor.customerapp.me.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.MeContactListAdapter;
import com.norvitor.customerapp.me.bean.MeContact;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.dialog.ModifyTelDialog;
import com.mitatix.utils.diy.ylistview.YListView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeTelListActivity extends BaseActivity implements ModifyTelDialog.OnChoiceItemClickListener {
	private static final String TAG = MeTelListActivity.class.getSimpleName();

	TextView telTxt;
	TextView defaultTel;
	Button addTelBtn;
	Button leftBtn;
	YListView yListView;
	/**
	 * list holds every number from the last response, the default included, and is handed to
	 * ModifyTelDialog; list2 holds only the non-default numbers and is bound to the adapter.
	 */
	ArrayList<MeContact> list;
	ArrayList<MeContact> list2;

	MeContactListAdapter adapter;

	private int page = 1;

	/**
	 * Set from the entry whose default is "0" and passed to ModifyTelDialog as the current
	 * default.
	 */
	private String defaultTel_num = "";// 默认电话，防止二次点击修改后，所设置的默认值没有变

	TextView textView1;

	private TextView revise_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_tel_list);
		super.onCreate(savedInstanceState);

		((TextView) findViewById(R.id.titleTv)).setText("联系电话");

		telTxt = (TextView) findViewById(R.id.telTxt);
		textView1 = (TextView) findViewById(R.id.textView1);
		addTelBtn = (Button) findViewById(R.id.addTelBtn);
		yListView = (YListView) findViewById(R.id.yListView);
		defaultTel = (TextView) findViewById(R.id.defaultTel);
		leftBtn = (Button) findViewById(R.id.leftBtn);

		addTelBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);

		revise_tv = (TextView) findViewById(R.id.revise_tv);
		revise_tv.setOnClickListener(this);

		list = new ArrayList<>();
		list2 = new ArrayList<>();

		yListView.setAutoLoadMore(true);
		adapter = new MeContactListAdapter(MeTelListActivity.this);
		// The adapter is bound to list2, so the default number appears only in defaultTel and
		// never as a row.
		adapter.setData(list2);
		yListView.setAdapter(adapter);
		yListView.setOnRefreshListener(new YListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				// Both lists are cleared and the adapter notified before the request, so stale
				// rows disappear at once rather than when the response arrives.
				list.clear();
				list2.clear();
				adapter.notifyDataSetChanged();
				initData();
			}
		});

		yListView.setOnLoadListener(new YListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				page++;
				list.clear();
				list2.clear();
				initData();
			}
		});
		yListView.setOnLoadListener(null);
		// Starts a pull refresh when the screen opens; the same call is reused after a number is
		// added or the default is changed.
		yListView.doPullRefreshing(true, 500);
	}

	private void initData() {
		// Both listeners close the loading dialog and end the list's refresh state through
		// updateAdapter, so every outcome leaves the list idle.
		net.FindContactList(sListener, eListener);
	}

	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			if (response == null) {
				updateAdapter();
				return;
			}

			try {
				// A missing "result" becomes "-1", so an absent or negative result returns early;
				// the finally block still runs updateAdapter.
				int result = Tools.convertStringToInt(response.isNull("result") ? "-1" : response.getString("result"));
				String message = response.isNull("message") ? "" : response.getString("message");

				if (result < 0) {
					return;
				}
				if (!TextUtils.isEmpty(message)) {
					showToast(message, 3);
				}
				JSONArray items_array = response.isNull("items") ? null : response.getJSONArray("items");
				// On page 1, a missing or empty items array hides the list and its header and
				// returns before the five-number check; the finally block still notifies the
				// adapter.
				if (page == 1) {
					if (items_array == null || items_array.length() == 0) {
						yListView.setVisibility(View.GONE);
						telTxt.setVisibility(View.GONE);
						return;
					} else {
						yListView.setVisibility(View.VISIBLE);
						telTxt.setVisibility(View.VISIBLE);
						list.clear();
						list2.clear();

					}
				}
				for (int i = 0; i < items_array.length(); i++) {
					JSONObject json = items_array.getJSONObject(i);
					MeContact con = new MeContact();
					con.setDefault(json.isNull("default") ? "" : json.getString("default"));
					con.setMobile(json.isNull("mobile") ? "" : json.getString("mobile"));
					con.setMoibiel_mask(json.isNull("mobile_mask") ? "" : json.getString("mobile_mask"));
					list.add(con);// 全部联系电话列表
					// For items [{default:"0", mobile:A}, {default:"1", mobile:B}], defaultTel
					// shows A, list is [A, B] and list2 is [B]. If several entries carry "0", the
					// last one wins.
					if ("0".equals(con.getDefault())) {
						defaultTel.setText(con.getMobile());// 默认联系电话列表
						defaultTel_num = con.getMobile();
					} else {
						list2.add(con);// 非默认联系电话列表
					}
				}
				// The count includes the default number, so five entries in total hide both the
				// add button and its hint.
				if (list.size() >= 5) {// 最多可以绑定5个号码
					addTelBtn.setVisibility(View.GONE);
					textView1.setVisibility(View.GONE);
				} else {
					addTelBtn.setVisibility(View.VISIBLE);
					textView1.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				updateAdapter();
			}
		}

	};

	Response.ErrorListener eListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
			updateAdapter();
		}
	};

	/**
	 * Called on every response path, success or error, so the rows are redrawn and the YListView's
	 * loading state is completed.
	 */
	private void updateAdapter() {
		MyLog.e(TAG, "updateAdapter");
		adapter.notifyDataSetChanged();
		yListView.onComplete();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.addTelBtn) {
			Intent intent = new Intent(MeTelListActivity.this, MeAddTelActivity.class);
			// Request code 37 is matched in onActivityResult to reload the list after a number is
			// added.
			startActivityForResult(intent, 37);
		} else if (v.getId() == R.id.revise_tv) {
			showSetDialog();
		}
	}

	ModifyTelDialog choiceDialog = null;

	// 显示修改联系电话的dialog
	private void showSetDialog() {
		// Receives the full list and the current default number; this activity gets the selection
		// back through choiceClick.
		choiceDialog = new ModifyTelDialog(MeTelListActivity.this, list, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, defaultTel_num, this);
		choiceDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Reloads only when the add screen returns RESULT_OK; a cancelled add leaves the list as
		// it is.
		if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
			yListView.doPullRefreshing(true, 500);
		}
	}

	@Override
	public void choiceClick(int choice) {
		// Choice 1 reloads the numbers; any other value is ignored.
		switch (choice) {
			case 1:
				yListView.doPullRefreshing(true, 500);
				break;
		}
	}

}
