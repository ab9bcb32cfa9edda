/*
 * Shows the user's overdue bills in a pull-to-refresh list. A refresh resets page to 1 and clears
 * the list, and initData then requests that page and limit through net. sListener rebuilds the
 * list from the overdue_bills array inside the bill object. Both listeners end in updateAdapter,
 * which rebinds the list and completes the list's refresh state, while onResume shows or hides the
 * no-network text according to current connectivity.
 */
package com.norvitor.customerapp.me.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.MeBillAdapter;
import com.norvitor.customerapp.me.bean.MeBill;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.ylistview.YListView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeOverDueListActivity extends BaseActivity {
	private static final String TAG = MeOverDueListActivity.class.getSimpleName();
	Button leftBtn;
	TextView noNet;
	/**
	 * One-based page number sent with each request; reset to 1 on refresh.
	 */
	int page = 1;
	/**
	 * Page size sent with each request as a string.
	 */
	int limit = 20;

	YListView yListView;
	MeBillAdapter adapter;
	ArrayList<MeBill> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_over_due_list);
		super.onCreate(savedInstanceState);
		initView();
	}
	private void initView() {
		TextView title=(TextView) findViewById(R.id.titleTv);
		title.setText("逾期账单");
		noNet = (TextView) findViewById(R.id.noNet);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		list = new ArrayList<MeBill>();
		yListView = (YListView) findViewById(R.id.yListView);
		yListView.setNoDataTips("暂无账单");
		yListView.setNoMoreDataTips("数据加载完毕");
		yListView.setAutoLoadMore(true);
		adapter = new MeBillAdapter(this,"overDue");
		adapter.setData(list);
		yListView.setAdapter(adapter);
		yListView.setOnRefreshListener(new YListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing and notifying before the request empties the visible rows while the new
				// page loads.
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				initData();
			}
		});
		yListView.setOnLoadListener(new YListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Advances the page before requesting it, so the first load-more asks for page 2.
				page++;
				initData();
			}
		});
		yListView.setOnLoadListener(null);
		// initData is reached only through the refresh and load-more listeners; this call begins
		// the refresh when the screen opens.
		yListView.doPullRefreshing(true, 500);
		leftBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.leftBtn){
			// Result code 13 reaches the calling activity only through this button; leaving by
			// other means does not set it here.
			setResult(13);
			this.finish();
		}
	}
	private void initData() {
		// Page and limit are sent as decimal strings; for example, page 2 and limit 20 become "2"
		// and "20".
		net.MeMonthBill(page+"",limit+"", sListener, eListener);
	}
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			try {
				// The return still runs the finally block, so the list's refresh state is
				// completed even when there is no data.
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}

				String result_ = response.isNull("result") ? "-1" : response.getString("result");
				String message = response.isNull("message") ? "" : response.getString("message");
				// A missing result is treated as "-1", which keeps the current list untouched; any
				// other value rebuilds it.
				if(!result_.equals("-1") ){
					JSONObject billObj = response.isNull("bill") ? null : response.getJSONObject("bill");
					JSONArray array = billObj == null || billObj.isNull("overdue_bills") ? null : billObj.getJSONArray("overdue_bills");
					// Cleared before parsing, so each successful response replaces the contents;
					// two entries in overdue_bills leave exactly two bills.
					list.clear();
					// A missing bill object or array makes the loop run zero times, so the list
					// ends up empty.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						MeBill bill = new MeBill();
						String buz_type_ = obj.isNull("buz_type") ? "" : obj.getString("buz_type");

						// Count and fee fields default to "0" when null, and text fields default
						// to an empty string.
						bill.setOverdues(obj.isNull("overdue_tenors") ? "0":obj.getString("overdue_tenors"));
						bill.setOverdue_fees(obj.isNull("overdue_fees") ? "0":obj.getString("overdue_fees"));
						String total_fee=obj.isNull("total_fee") ?  "0":obj.getString("total_fee");
						bill.setAmount(obj.isNull("current_payment") ? "":obj.getString("current_payment"));
						bill.setStatus(obj.isNull("status") ? "" : obj.getString("status"));
						bill.setPayment_date(obj.isNull("payment_date") ? "" : obj.getString("payment_date"));
						bill.setDeal_time(obj.isNull("deal_time") ? "" : obj.getString("deal_time"));
						bill.setOverdue_fee(obj.isNull("overdue_fee") ? "" : obj.getString("overdue_fee"));// 逾期手续费
						bill.setRepay_date(obj.isNull("repay_day") ? "" : obj.getString("repay_day"));
						bill.setBuz_type(buz_type_);
						bill.setOverdue(obj.isNull("overdue") ? "0":obj.getString("overdue"));
						bill.setTenor(obj.isNull("tenor") ? "" : obj.getString("tenor"));// 总期数
						// A null plan_tenor hands an empty string to the converter.
						bill.setCurrent_tenor(Tools.convertStringToInt( obj.isNull("plan_tenor") ? "" : obj.getString("plan_tenor")));
						list.add(bill);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs on success, on a null response and after a JSONException, so onComplete is
				// called for every delivered response.
				updateAdapter();
			}
		}
	};

	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Errors are only logged; the list is left untouched and the refresh is completed.
			closeLoadingDialog();
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
			updateAdapter();
		}
	};

	/**
	 * Hands the adapter the same list instance again, refreshes the rows and ends the list's
	 * refresh or load-more indicator.
	 */
	private void updateAdapter() {
		MyLog.e(TAG, "updateAdapter");
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		yListView.onComplete();
	}
	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		// Checked on each resume only; the text is not updated while the screen stays in the
		// foreground.
		if (!AndroidTools.isNetworkConnected(this)) {
			noNet.setVisibility(View.VISIBLE);
		} else {
			noNet.setVisibility(View.GONE);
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
