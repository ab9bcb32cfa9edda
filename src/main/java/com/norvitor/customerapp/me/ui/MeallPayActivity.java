/*
 * Lists contract bills and opens MeallDetailsActivity for a tapped row. initView wires a YListView
 * over one shared list. Each pull refresh clears that list and calls initData, and sListener
 * appends the reply's bills to it before updateAdapter redraws the view. onResume switches between
 * the offline notice and the list, and tapping the offline view's load frame restarts the refresh.
 * A result of 12 from the details screen shows a success notice, and dismissing it reloads the
 * bills.
 */
package com.norvitor.customerapp.me.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.MeallPayAdapter;
import com.norvitor.customerapp.me.bean.MeAllPaybackBean;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.MyAlertDialog2;
import com.mitatix.utils.diy.ylistview.YListView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单页面
 * 
 */
public class MeallPayActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = MeallPayActivity.class.getSimpleName();
	/**
	 * Sent as the business-type argument of every bill request. Nothing in this class changes it
	 * from the empty string.
	 */
	private String buz_type = "";
	private String pay_flag = "";
	private String contract_id = "";
	private String status = "";
	MeallPayAdapter adapter;
	TextView noNet;
	TextView no_bill;
	FrameLayout load;
	YListView yListView;
	/**
	 * Request code for the details screen. onActivityResult reacts only to results for this code.
	 */
	final private int REQUEST_CODE = 522;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_allpay);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		no_bill = (TextView) findViewById(R.id.no_bill);
		list = new ArrayList<MeAllPaybackBean>();
		yListView = (YListView) findViewById(R.id.yListView);
		yListView.setNoDataTips("暂无账单");
		yListView.setNoMoreDataTips("数据已经加载完毕");
		yListView.setAutoLoadMore(true);
		adapter = new MeallPayAdapter(this);
		adapter.setData(list);
		yListView.setAdapter(adapter);
		yListView.setOnItemClickListener(this);
		yListView.setOnRefreshListener(new YListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The list is emptied and redrawn before the request because sListener appends, so
				// a refresh would otherwise duplicate the rows.
				list.clear();
				adapter.notifyDataSetChanged();
				initData();
			}
		});
		yListView.setOnLoadListener(null);
		yListView.doPullRefreshing(true, 500);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(MeallPayActivity.this, MeallDetailsActivity.class);
		// List positions are offset by one: position 1 opens list.get(0). Position 0, or any
		// position past the last bill, opens nothing.
		if (position - 1 < 0 || position - 1 >= list.size()) {
			return;
		}
		bundle.putSerializable("bean", list.get(position-1));
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);

	}

	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				String result = response.isNull("result") ? "-1" : response.getString("result");
				String message = response.isNull("message") ? "" : response.getString("message");
				if (result.equals("-1")) {
					showToast(message.equals("") ? "系统错误" : message, 3);
				} else {
					// The raw array is kept in MeBillList so that onResume can tell whether the
					// last reply had any bills.
					MeBillList = response.isNull("bills") ? null : response.getJSONArray("bills");
					// Only a non-empty array reveals the list. An empty or missing array leaves
					// the visibility as it was.
					if ((MeBillList != null) && (MeBillList.length() != 0)) {
						JSONObject bills;
						no_bill.setVisibility(View.GONE);
						yListView.setVisibility(View.VISIBLE);
						for (int i = 0; i < MeBillList.length(); i++) {
							bills = MeBillList.getJSONObject(i);
							MeAllPaybackBean meAllPayback = new MeAllPaybackBean();
							meAllPayback.setMonth_pay(bills.isNull("month_pay") ? "" : bills.getString("month_pay"));
							meAllPayback.setTenor(bills.isNull("tenor") ? "" : bills.getString("tenor"));
							meAllPayback.setStatus(bills.isNull("status") ? "" : bills.getString("status"));
							meAllPayback.setRepay_day(bills.isNull("repay_day") ? "" : bills.getString("repay_day"));
							meAllPayback.setBuz_type(bills.isNull("buz_type") ? "" : bills.getString("buz_type"));
							meAllPayback.setCurrent_tenor(bills.isNull("current_tenor") ? "" : bills.getString("current_tenor"));
							meAllPayback.setBuz_name(bills.isNull("buz_name") ? "" : bills.getString("buz_name"));
							meAllPayback.setContract_id(bills.isNull("contract_id") ? "" : bills.getString("contract_id"));
							meAllPayback.setPrepay_flag(bills.isNull("prepay_flag") ? "" : bills.getString("prepay_flag"));
							meAllPayback.setPrepay_desc(bills.isNull("prepay_desc") ? "" : bills.getString("prepay_desc"));
							meAllPayback.setDeal_time(bills.isNull("deal_time") ? "" : bills.getString("deal_time"));
							list.add(meAllPayback);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs for every outcome, including a null reply and a parse error, so the loading
				// dialog and the refresh state are always closed.
				closeLoadingDialog();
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
			yListView.onComplete();
			// Shows a generic text when the error key has no entry in the HTTP state map.
			showToast(errorMsg == null ? "系统错误" : errorMsg, 3);

		}
	};
	ArrayList<MeAllPaybackBean> list;
	JSONArray MeBillList;

	/**
	 * noNet is looked up only in onResume, and here it is hidden once the device is connected. The
	 * request is sent whether or not a network is available.
	 */
	private void initData() {
		if (AndroidTools.isNetworkConnected(this)) {
			noNet.setVisibility(View.GONE);
		}
		net.MeContractBill(buz_type, sListener, eListener);
	}

	/**
	 * The adapter is handed the same list object again and redrawn.
	 */
	private void updateAdapter() {
		MyLog.e(TAG, "updateAdapter");
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		yListView.onComplete();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 12 is the code that MeallDetailsActivity sets after its online repayment screen returns
		// 13.
		if ((requestCode == (REQUEST_CODE)) && (resultCode == (12))) {
			showDialog();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showDialog() {
		MyAlertDialog2.Builder alertBuilder = new MyAlertDialog2.Builder(this, false, false);
		alertBuilder.setMessage("还款操作成功,等待入账\n预计今晚入账");
		alertBuilder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Dismissing the notice reloads the bills, so the list shows the state after the
				// repayment.
				yListView.doPullRefreshing(true, 500);
			}
		});
		alertBuilder.create().show();

		
	}

	@Override
	public void onClick(View v) {
		// The load frame is registered only in onResume while offline. Tapping it shows the
		// loading dialog, empties the list and starts a fresh refresh.
		if (v.getId() == R.id.load) {
			showLoadingDialog();
			list.clear();
			yListView.doPullRefreshing(true, 500);
		}
		
	}
	
	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		// While offline, the notice replaces both the list and the no-bill text, and the load
		// frame becomes tappable.
		if (!AndroidTools.isNetworkConnected(MeallPayActivity.this)) {
			load = (FrameLayout) findViewById(R.id.load);
			no_bill = (TextView) findViewById(R.id.no_bill);
			noNet = (TextView) findViewById(R.id.noNet);
			noNet.setVisibility(View.VISIBLE);
			no_bill.setVisibility(View.GONE);
			load.setOnClickListener(MeallPayActivity.this);
			yListView.setVisibility(View.GONE);
		} else {

			noNet = (TextView) findViewById(R.id.noNet);
			noNet.setVisibility(View.GONE);
			// While online, a resume reloads only if the last reply had bills. Otherwise the list
			// stays hidden until a reply with bills arrives.
			if ((MeBillList == null) || (MeBillList.length() == 0)) {
				yListView.setVisibility(View.GONE);
			} else {
				no_bill.setVisibility(View.GONE);
				yListView.setVisibility(View.VISIBLE);
				yListView.doPullRefreshing(true, 500);
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		MyLog.e(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		super.onDestroy();
	}
}
