/*
 * Shows the user's appointment list, fetched page by page from the server for one status type
 * (bsType), with pull-to-refresh, load-more and a status filter popup opened from the title
 * checkbox. loadData sends bsType, page and limit, and sListener parses the reply into list,
 * choosing between the list, empty and no-network views. Both response listeners end in
 * updateAdapter. The String page advances from the reply's nextPage. isPullToRefresh decides
 * whether a reply replaces or extends the rows. A cancel-order broadcast reloads from page 1; the
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.norvitor.customerapp.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.MeAppomentAdapter;
import com.norvitor.customerapp.me.bean.EducationBean;
import com.norvitor.customerapp.me.bean.MyAppomentBean;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.PopupWindowUtil;
import com.mitatix.utils.diy.pulltorefresh.PullToRefreshLayout;
import com.mitatix.utils.diy.pulltorefresh.PullableListView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.Constants;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeAppointmentActivity extends BaseActivity{
	// 我的预约
	private static final String TAG=MeAppointmentActivity.class.getSimpleName();
	TextView helpTv, noapply ;
	CheckBox title;
	Button leftBtn;																					//返回按钮
	ArrayList<MyAppomentBean> list;
	FrameLayout load;
	TextView noNet;
	PullableListView yListView;
	MeAppomentAdapter adapter;
	private JSONArray jArr;	
	private String page="1"; 																				//加载页码
	private String limit="20"; 																				//每页条数
	boolean hasNextPage;
	/**
	 * Status type sent with every request; menuClick replaces it with the chosen filter's id.
	 */
	String bsType="A0";
	private String jumpFlag = "";
	private Boolean isPullToRefresh = false;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Filter options shown in the popup; each item's status is "1" when it is the selected filter
	 * and "0" otherwise.
	 */
	private List<EducationBean> items = new ArrayList<EducationBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_appoinment);	//设置内容区域
		super.onCreate(savedInstanceState);
		initView();
		
		/****************注册相关点击事件广播****************/
		registerBroadcastReciver();
		// Cleared before filling so the options come only from Constants.getAppointmentStatus.
		items.clear();
		items.addAll(Constants.getAppointmentStatus());
	}
	
	
	/**
	  * 相关组件初始化相关组件
	 */
	private void initView() {
		title=(CheckBox) findViewById(R.id.titleTv);
		load = (FrameLayout) findViewById(R.id.load);
		yListView=(PullableListView) findViewById(R.id.yListView);
		noNet=(TextView) findViewById(R.id.noNet);
		noapply=(TextView) findViewById(R.id.noapply);
		leftBtn=(Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		title.setOnClickListener(this);
		
		list=new ArrayList<MyAppomentBean>();
		adapter=new MeAppomentAdapter(this);
		adapter.setData(list);
		yListView.setAdapter(adapter);
		yListView.setOnItemClickListener(itemClickListener);
		loadData();
		/**
		 * 下拉视图，下拉刷新，上拉加载
		 */
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
			{
				MeAppointmentActivity.this.isPullToRefresh = true;
				page = "1";
				loadData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
			{
				// Load-more appends rows, so the replace flag is turned off. page already holds
				// the nextPage value stored by the previous reply, so loadData fetches the
				// following page directly.
				isPullToRefresh = false;
				if(hasNextPage){
					loadData();
				}else{
					showToast("数据加载完毕",3);
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}

		});
		// Only the checked state opens the menu. The popup's dismiss listener unchecks the title,
		// so the next tap checks it again and reopens the menu.
		title.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					
					menuClick(title);
				}
			}
		});

	}
	
	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			
			// Rows map one-to-one to list indexes with no offset. getStatus comes from optString,
			// which yields "" for a missing key, so equals never meets null. Statuses other than
			// A1 and A2 open nothing.
			MyAppomentBean bean = list.get(position);
			// 待处理
			if (bean.getStatus().equals("A1")) {
				Intent intent = new Intent(MeAppointmentActivity.this, MePosCancleOrderActivity.class);
				intent.putExtra("orderBean", bean);
				startActivity(intent);
				// 已取消
			} else if (bean.getStatus().equals("A2")) {
				Intent intent = new Intent(MeAppointmentActivity.this, MeAlreadyCancleDetails.class);
				intent.putExtra("orderBean", bean);
				startActivity(intent);
			}
		}
	};
	
	/**
	  * 加载网络数据
	 */
	private void loadData()
	{
		showLoadingDialog();
		net.MyTenorOrder(bsType, page, limit, sListener, eListener);
	}
	/**
	 * 更新界面
	 */
	private void updateAdapter(){
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		if(!AndroidTools.isNetworkConnected(this)){
			noNet.setVisibility(View.VISIBLE);
			noapply.setVisibility(View.GONE);
			yListView.setVisibility(View.GONE);
			load.setOnClickListener(this);
		}else{
			// The empty view is shown only when the last response had no items and no rows are
			// loaded. Otherwise the visibility set by the response stays.
			if((jArr==null||jArr.length()==0)&&list.isEmpty()){
				noapply.setVisibility(View.VISIBLE);
				yListView.setVisibility(View.GONE);
				noNet.setVisibility(View.GONE);
			}
		}
	}
	
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jObj) {
			closeLoadingDialog();
			pullToRefreshLayout.refreshFinish(0);
			pullToRefreshLayout.loadmoreFinish(0);
			// Even a null reply refreshes the views and ends the refresh spinners, which are
			// finished above.
			if (jObj == null) {
				updateAdapter();
				return;
			}
			try {
				// A missing result becomes "-1". That gives a negative code and an early return,
				// but the finally block still calls updateAdapter.
				String result= jObj.isNull("result") ? "-1" : jObj.getString("result"),
						message=jObj.isNull("message") ? "": jObj.getString("message");
				int code = Tools.convertStringToInt(result);	
				if (code < 0)
				{
					return;
				}
				if (!TextUtils.isEmpty(message))
				{
				}
				hasNextPage = jObj.isNull("hasNextPage") ? false : jObj.getBoolean("hasNextPage");
				boolean firstPageBoolean = jObj.isNull("firstPage") ? false : jObj.getBoolean("firstPage");
				// page changes only when there is a next page. For example, nextPage "3" makes the
				// next load-more ask for page 3; if hasNextPage is false, page keeps its last
				// value.
				if (hasNextPage)
				{
					page = jObj.isNull("nextPage") ? "1" : jObj.getString("nextPage");
				}
				jArr = jObj.isNull("items") ? null : jObj.getJSONArray("items");
				
				
				
				// For the first page, a non-empty reply replaces the rows. An empty one shows the
				// empty view and returns without touching list, and the finally block still runs.
				if (firstPageBoolean)
				{
					
					if (jArr != null && jArr.length() != 0)
					{
						noNet.setVisibility(View.GONE);
						noapply.setVisibility(View.GONE);
						yListView.setVisibility(View.VISIBLE);
						list.clear();
					}
					else
					{
						noapply.setVisibility(View.VISIBLE);
						yListView.setVisibility(View.GONE);
						noNet.setVisibility(View.GONE);
						return;
					}
				}
				else
				{
					noNet.setVisibility(View.GONE);
					noapply.setVisibility(View.GONE);
					yListView.setVisibility(View.VISIBLE);
				}
				// A pull-to-refresh or broadcast reload replaces the rows even when the reply is
				// not marked as the first page.
				if (isPullToRefresh)
				{
					list.clear();
				}
				for (int i = 0; i < jArr.length(); i++)
				{
					JSONObject jObject = jArr.getJSONObject(i);
					MyAppomentBean bean=new MyAppomentBean();
					// optString turns a missing field into "" instead of throwing, so one
					// incomplete item does not stop the loop.
					bean.setOrder_id(jObject.optString("order_id")); 
					bean.setBuz_type(jObject.optString("buz_type")); 
					bean.setBuz_name(jObject.optString("buz_name")); 
					bean.setArea_code(jObject.optString("area_code")); 
					bean.setArea_name(jObject.optString("area_name")); 
					bean.setOrder_time(jObject.optString("order_time")); 
					bean.setUserid(jObject.optString("userid")); 
					bean.setStatus(jObject.optString("status")); 
					bean.setDeal_time(jObject.optString("deal_time")); 
					list.add(bean);
				}

			} catch (Exception e) {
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
			pullToRefreshLayout.refreshFinish(0);
			pullToRefreshLayout.loadmoreFinish(0);
			updateAdapter();
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.leftBtn:
			finish();
			break;
			
		// Retry works only when a connection is present. The rows are cleared first so the reply
		// is not appended to stale data.
		case R.id.load:
			if (AndroidTools.isNetworkConnected(this))
			{
				showLoadingDialog();
				list.clear();	
				loadData();
			}
			break;
			
		default:
			break;
		}
	}
	

	/**
	 * Picking an option switches bsType, clears the rows and reloads from page 1. It then moves
	 * the "1" status to the picked item so the popup adapter shows the selection.
	 */
	public void menuClick(View v) {
		final PopupWindowUtil popupWindow=new PopupWindowUtil(this, items);
		popupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					bsType=items.get(position).getEducationId();
					title.setText(items.get(position).getGetEducationName());
					list.clear();
					page = "1";
					loadData();
					for(int i=0;i<items.size();i++){
						items.get(i).setStatus("0");
					}
					items.get(position).setStatus("1");
					popupWindow.getAdapter().notifyDataSetChanged();
					popupWindow.dismiss();
				}
		});
		popupWindow.setsetOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				title.setChecked(false);		
			}
		});
		popupWindow.show(v, 4);
	}
	
	
	@Override
	protected void onResume() {
		// The network check runs on each resume, so returning online hides the no-network view.
		// The empty or list views stay as the last reply left them.
		if (!AndroidTools.isNetworkConnected(this)) 
		{//网络错误时显示
			noNet.setVisibility(View.VISIBLE);
			noapply.setVisibility(View.GONE);
			yListView.setVisibility(View.GONE);
			load.setOnClickListener(this);
		}else {
			noNet.setVisibility(View.GONE);
		}
		super.onResume();
	}
	
	/**
	 *	应用内部动态注册的广播
	 */
	BroadcastReceiver myBR = new BroadcastReceiver()
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A cancelled order reloads page 1 with the replace flag set, so the list shows
			// current statuses.
			if(intent.getAction().equals(MyBroadcast.cancleOrder))
			{
				page = "1";
				isPullToRefresh = true;
				loadData();
			}
		}
	};
	
	/**
	 *	注册相关点击事件广播
	 */
	private void registerBroadcastReciver()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MyBroadcast.cancleOrder);
		registerReceiver(myBR, intentFilter);
	}
	
	/**
	 * 关闭应用内点击事件广播
	 */
	private void unRegisterBroadcastReciver()
	{
		// An exception from unregisterReceiver, such as one for a receiver that is not registered,
		// is ignored so onDestroy always completes.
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
		super.onDestroy();
		//关闭应用内点击事件广播
		unRegisterBroadcastReciver();
	}
}
