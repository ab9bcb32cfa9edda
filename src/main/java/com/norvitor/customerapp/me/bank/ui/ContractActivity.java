/*
 * Shows the contracts tied to one card, whose number arrives as the Card_no extra. Each onResume
 * builds a new adapter over the shared list and starts a pull refresh. The refresh callback clears
 * the list and calls loadData, which requests the contract list with Card_no. sListener fills the
 * card header and the list and passes the card fields to the adapter. Both listeners end in
 * updateAdapter, which redraws the list and ends the refresh state.
 */
package com.norvitor.customerapp.me.bank.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.MeContract;
import com.norvitor.customerapp.me.bean.ContractBean;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.ylistview.YListView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractActivity extends BaseActivity {

	private Button leftBtn;
	private TextView titleTv;
	MeContract adapter;
	ContractBean bean;
	YListView yListView;
	private String Card_no = "";
	private TextView Card_noTV, bankCodeTV;
	/**
	 * Shared by reference with the adapter, so clearing or filling it and then notifying is enough
	 * to update the rows.
	 */
	ArrayList<ContractBean> list;
	/**
	 * These card fields stay empty until the first successful response, so the first setData in
	 * setAdapter passes empty strings.
	 */
	private String cardNo4 = "";
	private String bankName = "";
	private String cardNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.contract);
		super.onCreate(savedInstanceState);
		Card_no = getIntent().getStringExtra("Card_no");
		Card_noTV = (TextView) findViewById(R.id.Card_noTV);
		bankCodeTV = (TextView) findViewById(R.id.bankCode);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("合同列表");
		yListView = (YListView) findViewById(R.id.yListView);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		list = new ArrayList<ContractBean>();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is rebuilt and reloaded on every resume, so returning from another screen
		// always refetches.
		setAdapter();
	}

	private void setAdapter() {
		yListView.setNoDataTips("暂无数据");
		yListView.setAutoLoadMore(true);
		adapter = new MeContract(this);
		adapter.setData(list,bankName,cardNo4,cardNo);
		yListView.setAdapter(adapter);
		// Clears the rows before reloading so stale contracts do not show while the request runs.
		yListView.setOnRefreshListener(new YListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				list.clear();
				adapter.notifyDataSetChanged();
				loadData();
			}
		});
		yListView.doPullRefreshing(true, 500L);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		}

	}

	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			JSONArray jArray = null;
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				// Cleared before the result check, so a failed result leaves an empty list on
				// screen.
				list.clear();
				// 请求返回的具体Map数据解析并显示
				String result = response.isNull("result") ? "-1"
						: response.getString("result");
				String message = response.isNull("message") ? "" : response
						.getString("message");
				// A negative result code shows the server message, if any, and stops; finally
				// still runs updateAdapter.
				if (Tools.convertStringToInt(result) < 0) {
					if (!TextUtils.isEmpty(message))
						showToast(message, 1);
					return;
				}
				cardNo = response.isNull("cardNo") ? "" : response.getString("cardNo");
				cardNo4 = response.isNull("cardNo4") ? "" : response.getString("cardNo4");
				String bankCode = response.isNull("bankCode") ? "" : response.getString("bankCode");
			    bankName = response.isNull("bankName") ? "" : response.getString("bankName");
				String cardIcon = response.isNull("cardIcon") ? "" : response.getString("cardIcon");
				Card_noTV.setText("**** **** **** "+cardNo4);
				bankCodeTV.setText(bankName);
				jArray = response.isNull("contractList") ? null : response.getJSONArray("contractList");
				// Returns with an empty list and skips setData, but finally still redraws the list
				// and stops the refresh.
				if (jArray == null || jArray.length() == 0) {
					return;
				}
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject subObject = jArray.getJSONObject(i);
					bean = new ContractBean();
					bean.setAmount(subObject.isNull("amount") ? "" : subObject.getString("amount"));
					bean.setBuzName(subObject.isNull("buzName") ? "" : subObject.getString("buzName"));
					bean.setBuzType(subObject.isNull("buzType") ? "" : subObject.getString("buzType"));
					bean.setContractCode(subObject.isNull("contractCode") ? "" : subObject.getString("contractCode"));
					bean.setContractId(subObject.isNull("contractId") ? "" : subObject.getString("contractId"));
					bean.setDealTime(subObject.isNull("dealTime") ? "" : subObject.getString("dealTime"));
					list.add(bean);
				}
				// Calls setData again so the adapter gets the card fields that arrived in this
				// response.
				adapter.setData(list,bankName,cardNo4,cardNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}finally {
				// Runs on every path, including the early returns and JSON errors, so the refresh
				// indicator always stops.
				updateAdapter();
			}
		}
	};

	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			closeLoadingDialog();
			String volleyErrorMsg = VolleyErrorHelper.getMessage(volleyError);
			// 请求失败，取出错误信息转化为String类型
			String errorMessage = HttpState.getHttpStateMap().get(volleyErrorMsg);
			// Only errors that have an entry in HttpState produce a toast; unmapped errors fail
			// silently apart from the redraw.
			if (!TextUtils.isEmpty(errorMessage))
				showToast(errorMessage, 1);
			updateAdapter();
		}
	};

	private void loadData() {
		// Card_no is the intent extra read in onCreate, and it is null when the extra is absent.
		net.MeContractList(Card_no, sListener, eListener);
	}

	private void updateAdapter() {
		adapter.notifyDataSetChanged();
		yListView.onComplete();
	}

}
