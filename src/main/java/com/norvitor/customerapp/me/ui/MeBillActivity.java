/*
 * Shows the user's repayment bills in a YListView that loads pages by an integer page number. A
 * refresh resets page to 1, clears the rows and requests again. Load-more increments page only
 * while the last reply reported hasNextPage. sListener appends parsed bills when result is 0 and
 * toggles the no-bill layout. eListener steps a failed load-more back one page. Both end in
 * updateAdapter. The right button opens a repayment instructions dialog, and a row tap opens its
 * details for request code 500. A repaySuccess broadcast closes the screen.
 */
package com.norvitor.customerapp.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.MeBillMainAdapter;
import com.norvitor.customerapp.me.bean.MeBillMainBean;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.dialog.RepayInstructDialog;
import com.mitatix.utils.diy.ylistview.YListView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeBillActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = MeBillActivity.class.getSimpleName();
	
	int currIndex = -1;
	ArrayList<Intent> itts = new ArrayList<Intent>();
	
	/**
	 * Page number of the next or current request; eListener steps it back on a failed load-more.
	 */
	int page = 1;
	int limit = 20;
	boolean hasNextPage = false;
	ArrayList<MeBillMainBean> list;
	private TextView contractNumTv;
	private Button rightBtn;
	private LinearLayout no_bill;
	private LinearLayout load;
	
	private LinearLayout realtabcontent;
	private YListView yListView;
	private MeBillMainAdapter adapter;
	private String resource_url;
	private Button leftBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_bill);
		super.onCreate(savedInstanceState);
		/****************注册相关点击事件广播****************/
		registerBroadcastReciver();
		initView();
	}
	
	private void initView() {
		rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("还款说明");
		int color = getResources().getColor(R.color.red);
		rightBtn.setTextColor(color);
		TextView titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("我的还款账单");
		leftBtn = (Button) findViewById(R.id.leftBtn);
		realtabcontent = (LinearLayout) findViewById(R.id.realtabcontent);
		list = new ArrayList<MeBillMainBean>();
		contractNumTv= (TextView) findViewById(R.id.contractNumTv);
		// 没有账单加载这个布局
		no_bill = (LinearLayout) findViewById(R.id.no_bill);
		load = (LinearLayout) findViewById(R.id.load);
		realtabcontent = (LinearLayout) findViewById(R.id.realtabcontent);
		
		yListView = (YListView) findViewById(R.id.yListView);
		yListView.setOnItemClickListener(this);
		yListView.setNoDataTips("暂无账单");
		yListView.setNoMoreDataTips("数据加载完毕");
		yListView.setAutoLoadMore(true);
		adapter = new MeBillMainAdapter(this);
		adapter.setData(list);
		yListView.setAdapter(adapter);
		
		yListView.setOnRefreshListener(new YListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				list.clear();
				// The adapter is notified right after clearing so the list never draws rows that
				// were removed.
				adapter.notifyDataSetChanged();
				initData();
			}
		});
		yListView.setOnLoadListener(new YListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if(hasNextPage){
					// page is raised before the request. If it fails, eListener lowers it again,
					// so page 2 failing returns to 1 and the next load-more asks for 2 again.
					page++;
					initData();
					
				}else {
					// With no next page, the list's loading state is ended without a request.
					yListView.complete();
				}
			}
			
		});
		
		list.clear();
		// The first content comes from doPullRefreshing instead of a direct initData call;
		// onActivityResult uses the same call to reload.
		yListView.doPullRefreshing(true, 500);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}
	
	private void initData(){
		showLoadingDialog();
		net.MeContractBillV2(page+"",limit+"", sListener, eListener);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			case R.id.rightBtn:
				RepayInstructDialog();
				break;
			default:
				break;
		}
	}
	
	/**
	 * onComplete ends the list's refresh or load-more state, so every reply path must reach this
	 * method.
	 */
	private void updateAdapter() {
		adapter.notifyDataSetChanged();
		
		yListView	.onComplete();
		
	}

	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jObj) {
			closeLoadingDialog();
			try {
				if (jObj != null) {
					String result = jObj.isNull("result") ? "" : jObj.getString("result");
					String msg = jObj.isNull("message") ? "" : jObj.getString("message");
					// hasNextPage is read before the result code, so a failed reply that carries
					// the flag still updates it.
					hasNextPage = jObj.isNull("hasNextPage") ? false : jObj.getBoolean("hasNextPage");
					int code = Tools.convertStringToInt(result);
					// Only code 0 is parsed. Any other code shows the server message and returns,
					// and the finally block still ends loading.
					if (code == 0) {
						JSONArray jArr = jObj.isNull("bills") ? null : jObj.getJSONArray("bills");
						if (jArr != null && !jArr.equals("")) {
							no_bill.setVisibility(View.GONE);
							realtabcontent.setVisibility(View.VISIBLE);
							for (int i = 0; i < jArr.length(); i++) {
								JSONObject jItem = jArr.getJSONObject(i);
								MeBillMainBean bean = new MeBillMainBean();
								// Each missing or null field becomes "" so the bean never holds
								// null strings.
								bean.setMonth_pay(jItem.isNull("month_pay") ? "" : jItem.getString("month_pay")); //本期应还
								bean.setStatus(jItem.isNull("status") ? "" : jItem.getString("status")); //本期合同还款状态 U未还款 D已还款
								bean.setIs_overdue(jItem.isNull("is_overdue") ? "" : jItem.getString("is_overdue"));//是否逾期 Y是,N否
								bean.setRepay_day(jItem.isNull("repay_day") ? "" : jItem.getString("repay_day")); //"最迟还款日"
								bean.setCurrent_tenor(jItem.isNull("current_tenor") ? "" : jItem.getString("current_tenor")); //current_tenor当前期数	月
								bean.setBuz_type(jItem.isNull("buz_type") ? "" : jItem.getString("buz_type"));
								bean.setRepay_date(jItem.isNull("repay_date") ? "" : jItem.getString("repay_date")); //合同开始时间，可以理解为"本期免息开始日"	
								bean.setBuz_name(jItem.isNull("buz_name") ? "" : jItem.getString("buz_name"));
								bean.setContract_id(jItem.isNull("contract_id") ? "" : jItem.getString("contract_id"));
								bean.setPrepay_flag(jItem.isNull("prepay_flag") ? "" : jItem.getString("prepay_flag")); //提前还款的标志 Y是，N否
								bean.setTenor(jItem.isNull("tenor") ? "" : jItem.getString("tenor"));
								bean.setPrepay_desc(jItem.isNull("prepay_desc") ? "" : jItem.getString("prepay_desc"));
								bean.setContract_code(jItem.isNull("contract_code") ? "" : jItem.getString("contract_code"));
								bean.setDeal_time(jItem.isNull("deal_time") ? "" : jItem.getString("deal_time")); //合同结束日，可以理解为"本期免息结束日"
								bean.setOverdue_fee(jItem.isNull("overdue_fee") ? "" : jItem.getString("overdue_fee"));//逾期费用
								bean.setOverdue_day(jItem.isNull("overdue_day") ? "" : jItem.getString("overdue_day"));//逾期天数
								bean.setAmount(jItem.isNull("amount") ? "" : jItem.getString("amount"));//合同总金额
								bean.setLoanAmount(jItem.isNull("loanAmount") ? "" : jItem.getString("loanAmount"));
								list.add(bean);
							}
							// The count uses all rows collected so far, so two pages of 20 and 5
							// bills show 25.
							contractNumTv.setText("您还有"+list.size()+"个还款中的合同");
						} else {
							realtabcontent.setVisibility(View.GONE);
							no_bill.setVisibility(View.VISIBLE);
						}
					} else {
						showToast(msg, 3);
						return;
					}
				} else {
					showToast("服务器未返回数据.", 3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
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
			// Logs and shows the mapped message, steps back a load-more page and ends loading.
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
			if (page > 1) {
				page--;
			}
			// Falls back to the raw state text when HttpState has no mapped message.
			showToast(errorMsg != null ? errorMsg : state, 3);
			updateAdapter();
		}
	};
	
	public void RepayInstructDialog() {
		RepayInstructDialog.Builder builder = new RepayInstructDialog.Builder(this);
		builder.create().show();
	}
	
	
	
	/**
	 * 广播的动态注册
	 */
	private void registerBroadcastReciver()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MyBroadcast.repaySuccess);
		registerReceiver(myBR, intentFilter);
	}
	
	/**
	 * 关闭广播
	 */
	private void unRegisterBroadcastReciver()
	{
		try
		{
			unregisterReceiver(myBR);
		}
		catch (Exception e)
		{
			
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// The receiver is released before the base class tears down.
		unRegisterBroadcastReciver();
		super.onDestroy();
	}
	
	/**
	 * 广播监听
	 */
	BroadcastReceiver myBR = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A successful repayment closes this screen instead of reloading it.
			if(intent.getAction().equals(MyBroadcast.repaySuccess))
			{
				MeBillActivity.this.finish();
			}
			
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle=new Bundle();
		// The tapped position is reduced by one before indexing list, so adapter position 1 reads
		// list index 0.
		bundle.putSerializable("bean", list.get(position-1));
		Intent intent=new Intent(this,MyBillDetailsActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 19 from the details screen triggers a reload; other results leave the
		// list as is.
		if(requestCode==500 && resultCode==19){
			yListView.doPullRefreshing(true, 500);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
