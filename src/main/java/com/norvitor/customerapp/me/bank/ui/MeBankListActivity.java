/*
 * Shows a paged list of bank cards loaded through net.MeBankCardInfo, and opens
 * MeBankAddStep1Activity to add a card. The refresh listener sets page back to 1, empties list and
 * calls loadData. bankListListener then appends each parsed MeBank to that same list and notifies
 * the adapter. Load-more raises page while hasNextPage holds, and bankListEListener lowers it
 * again when a request fails. A meBankListChange broadcast and result 56 for request 55 start a
 * pull refresh, while a what==1 message on handler and the retry frame reset to page one directly.
 */
package com.norvitor.customerapp.me.bank.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.MeBankAdapter;
import com.norvitor.customerapp.me.bean.MeBank;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.ylistview.YListView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *Title: MeBankListActivity
 *Description: 我的-》我的银行卡
 */
public class MeBankListActivity extends BaseActivity {
	
	 private static final String TAG=MeBankListActivity.class.getSimpleName();
	 
	 MeBankAdapter adapter;
	 /**
	  * A single list object is handed to the adapter in initView and is never replaced. It is only
	  * cleared on refresh and appended to by bankListListener, and every change is followed by
	  * adapter.notifyDataSetChanged.
	  */
	 ArrayList<MeBank> list;
	 MeBank bean;
	 YListView yListView;
	 
	 /**
	  * Retry frame. onResume enables it and sets onClick as its listener only when there is no
	  * network, and loadData disables it again once the network is back.
	  */
	 FrameLayout load;
	 TextView noNet;
	 
	 ImageView leftBtn;
	 ImageView rightBtn;
	 
	 /**标题*/
	 private TextView titleTv;
	 
	 /**尾号*/
	 TextView lastNum;
	 /**银行图标*/
	 TextView noBankImg;
	 /**请添加银行卡说明*/
	 TextView bankInstruct;
	 
	 /**
	  * One-based page number sent with each request. Load-more adds one before asking, refresh and
	  * retry reset it to 1, and a failed request above page 1 subtracts one. So after a failed
	  * load of page 3, the next load-more asks for page 3 again.
	  */
	 int page=1;
	 int limit=20;
	 
	 /**
	  * Filled from each successful response, with an empty string when the key is null, and
	  * forwarded to the add-card screen. Both stay empty until the first successful load.
	  */
	 String idcard_no="";
	 String card_holder="";
	 String contract_code;
	 String idcard_no_mask="";
	 
	 /**
	  * Set from the "bindCard" extra.
	  */
	 private String bindCard = "";

	 /**
	  * The layout is set before super.onCreate. bindCard is read only when extras exist, and
	  * getStringExtra gives null when that key is missing, so bindCard may become null.
	  */
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 setContentView(R.layout.me_bank_list);  
		 super.onCreate(savedInstanceState);
		 
		 if(getIntent()!=null && getIntent().getExtras()!=null){
			 bindCard = getIntent().getStringExtra("bindCard");
		 }
			
		 initView();
	  
	 }
	 
	//判断当前是否有下一页
		private boolean hasNextPage=true; 
	 /**
	  * 加载数据 
	  */
	 private void loadData(){
		 if(AndroidTools.isNetworkConnected(this)){  
			  load.setEnabled(false);
		 }
		  showLoadingDialog();
		  net.MeBankCardInfo("N", ""+page, ""+limit, bankListListener, bankListEListener);
	 }
	 /**
	  * 初始化View
	  */
	 private void initView(){
		 titleTv=(TextView) findViewById(R.id.titleTv);
		 titleTv.setText("我的银行卡");
		 noNet=(TextView) findViewById(R.id.noNet);
		 //加载失败按钮
		 load=(FrameLayout) findViewById(R.id.load);
		 //listview控件
		 yListView=(YListView) findViewById(R.id.yListView);
		 noBankImg=(TextView) findViewById(R.id.noBankImg);
		 //返回
		 leftBtn=(ImageView) findViewById(R.id.leftBtn);
		 //添加
		 rightBtn=(ImageView) findViewById(R.id.rightBtn);
		 leftBtn.setOnClickListener(this);
		 rightBtn.setOnClickListener(this);
		 //原来的布局设置
		 yListView.setVisibility(View.VISIBLE);
		 noBankImg.setVisibility(View.GONE);
		 
		 list=new ArrayList<MeBank>();
		 //列表控件的配置
		 yListView.setNoDataTips("暂无数据");
		 yListView.setAutoLoadMore(true);
		 adapter=new MeBankAdapter(this, list,handler);
		 adapter.setData(list);
		 yListView.setAdapter(adapter);
		 //下拉刷新数据
		 yListView.setOnRefreshListener(new YListView.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					// Without the clear here, page 1 would be appended after the rows already
					// shown.
					page=1;
				   list.clear(); 
				   adapter.notifyDataSetChanged();
				   loadData();
				}
			});
			//加载更多数据
			yListView.setOnLoadListener(new YListView.OnLoadMoreListener() {
				
				@Override
				public void onLoadMore() {
					// page is raised before the request so that loadData asks for the next page;
					// bankListEListener lowers it if that request fails.
					if(hasNextPage){
					   page++;
					   loadData();
					}else{
						//没有下一页 
						showToast("数据加载完毕", 3);
						yListView.complete();
					}
				}
			});
		 // The first load is started with doPullRefreshing on the list view rather than by calling
		 // loadData directly.
		 list.clear();
		 yListView.doPullRefreshing(true, 500);
		 //注册广播的接收器
		 registerBroadcastReciver();
		 
	 }
	 /************************注册  取消注册广播****************************************/
	 private void registerBroadcastReciver() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(MyBroadcast.meBankListChange);
			registerReceiver(myBR, intentFilter);
	 }
	 private void unRegisterBroadcastReciver() {
			// Any exception from unregisterReceiver, such as when the receiver was never
			// registered, is swallowed so that onDestroy carries on.
			try {
				unregisterReceiver(myBR);
			} catch (Exception e) {
			}
		}
	/**
	 * 银行卡列表变更的广播，收到后刷新界面
	 */
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ((intent.getAction().equals(MyBroadcast.meBankListChange))) {
				yListView.doPullRefreshing(true, 500);
			}
		}
	};
	/**
	 * handler is given to MeBankAdapter. Only what==1 does anything; other messages are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reloads from the first page after clearing the list, because responses append.
			if(msg.what==1){
				page=1;
				list.clear();
				adapter.notifyDataSetChanged();
				loadData();
			}
		}
	};
	
	 /**
	  * 请求出错的监听
	  */
	 Response.ErrorListener eListener=new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
		     String state = VolleyErrorHelper.getMessage(error);
			 String errorMsg = HttpState.getHttpStateMap().get(state);
			 MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
		}
	};
	
	 /**
	  * 获取银行卡列表数据监听
	  */
	 Response.Listener<JSONObject> bankListListener=new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				String result=response.isNull("result")?"":response.getString("result");
				String message=response.isNull("message")?"":response.getString("message");
				//判断是否有后续的页数
				hasNextPage=response.optBoolean("hasNextPage");
				if(result.equals("0")){ 
					idcard_no=response.isNull("idcard_no")?"":response.getString("idcard_no");
					card_holder=response.isNull("card_holder")?"":response.getString("card_holder");
					// A missing or null items leaves the loop unrun, so a success with no items
					// adds nothing but still completes the list.
					JSONArray items = response.isNull("items") ? null : response.getJSONArray("items");
					for (int i = 0; items != null && i < items.length(); i++) {
						JSONObject jsonItem = items.getJSONObject(i);
						MeBank bean = new MeBank();
                        bean.setBank_name(jsonItem.isNull("bank_name") ? "" : jsonItem.getString("bank_name"));
						bean.setTradeType(jsonItem.isNull("buz_type") ? "" : jsonItem.getString("buz_type"));
						bean.setBuz_name(jsonItem.isNull("buz_name") ? "" : jsonItem.getString("buz_name"));
						bean.setContract_id(jsonItem.isNull("contract_id") ? "" : jsonItem.getString("contract_id"));
						bean.setCard_no(jsonItem.isNull("card_no") ? "" : jsonItem.getString("card_no"));
						bean.setBank_code(jsonItem.isNull("bank_code") ? "" : jsonItem.getString("bank_code"));
						bean.setCard_no_4(jsonItem.isNull("card_no_4") ? "" : jsonItem.getString("card_no_4"));
						bean.setId(jsonItem.isNull("id") ? "" : jsonItem.getString("id"));
						bean.setContractCount(jsonItem.isNull("contractCount") ? "" : jsonItem.getString("contractCount"));
						bean.setCard_icon(jsonItem.isNull("card_icon") ? "" : jsonItem.getString("card_icon"));  //卡图标
						bean.setCard_default(jsonItem.isNull("card_default") ? "" : jsonItem.getString("card_default"));
						// contract_code is a field, so after the loop it holds the value from the
						// last item of the last page loaded.
						contract_code=jsonItem.isNull("contract_code") ? "" : jsonItem.getString("contract_code");
						bean.setContract_code(contract_code);
						bean.setDeal_time(jsonItem.isNull("deal_time") ? "" : jsonItem.getString("deal_time"));
						list.add(bean);
					} 
				}else{
					showToast(message, 3);
				}
				//notifyDataSetChanged被调用，数据就被更新了。
				adapter.notifyDataSetChanged();
				yListView.complete(); 
			}catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	};
	 /**
	  * 获取银行卡列表出错的监听
	  */
	 Response.ErrorListener bankListEListener=new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			// Undoes the increment from onLoadMore. Page 1 is never lowered, so a failed refresh
			// stays at 1.
			if(page>1){
				page--;
			}
			yListView.complete();
		     // Ends the list indicator and logs. errorMsg is null when state has no entry in the
		     // map.
		     String state = VolleyErrorHelper.getMessage(error);
			 String errorMsg = HttpState.getHttpStateMap().get(state);
			 MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
		}
	};
	 /**
	  * 设置按钮的监听
	  */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {//返回按钮
			finish();
		} else if (v.getId() == R.id.rightBtn) {//添加按钮
			// Passes the holder data from the last successful response; it is empty if no load has
			// succeeded yet.
			Intent intent = new Intent(this, MeBankAddStep1Activity.class);
			intent.putExtra("idcard_no", idcard_no);
			intent.putExtra("card_holder", card_holder);
			//传入需要标识
			intent.putExtra("flag", 2);
			intent.putExtra("idcard_no_msk", idcard_no_mask);
			startActivityForResult(intent,55);
		}else if(v.getId() == R.id.rightBtn){
			Intent intent = new Intent(this, MeBankAddStep1Activity.class);
			intent.putExtra("flag", 2);
			startActivity(intent);
			
		}else if (v.getId() == R.id.load) {//刷新按钮
			// Retry clears the rows and starts again from the first page.
			showLoadingDialog();
			page=1;
			list.clear(); 
			adapter.notifyDataSetChanged();
			loadData();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 55 && resultCode == 56) {
			//刷新数据
			yListView.doPullRefreshing(true, 500);
		}
	}
	/**
	 * 更新adapter
	 */
	private void updateAdapter(){
		MyLog.e(TAG, "updateAdapter");
		adapter.notifyDataSetChanged();
		yListView.onComplete();
	}
	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		// Runs before super.onResume. When offline, the views are looked up again, the no-network
		// text is shown and the retry frame is made clickable; when online, the text is hidden and
		// the frame is disabled.
		if (!AndroidTools.isNetworkConnected(this)) {
			load = (FrameLayout) findViewById(R.id.load);
			noNet = (TextView) findViewById(R.id.noNet);
			noNet.setVisibility(View.VISIBLE);
			load.setOnClickListener(this);
			load.setEnabled(true);
		} else {	
			noNet.setVisibility(View.GONE);
			load.setEnabled(false);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The receiver is registered in every initView, so it is removed whatever bindCard holds.
		unRegisterBroadcastReciver();
		MyLog.e(TAG, "onDestroy");
		super.onDestroy();
	}

}
