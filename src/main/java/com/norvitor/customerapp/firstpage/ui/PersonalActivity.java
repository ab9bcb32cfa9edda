/*
 * Shows a pull-to-refresh, auto-loading list of personal messages with a banner showing an unread
 * count. Online, initView registers refresh and load-more listeners on the YListView and calls
 * doPullRefreshing. loadData requests one page per call, and sListener appends the parsed items to
 * the shared list, counts the unread ones and refreshes the adapter. Offline, the list is filled
 * once from the cached response instead. Tapping an item marks it read locally and opens
 * NotifacationDetailActivity; text3 asks the server to mark all messages read, and msListener then
 * refreshes the list.
 */
package com.norvitor.customerapp.firstpage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.firstpage.adapter.NotifacatiobAdapter;
import com.norvitor.customerapp.firstpage.bean.NotifacationBean;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.ylistview.YListView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//个人消息
public class PersonalActivity extends BaseActivity {
	/**
	 * Lists personal messages page by page. Each response is cached in
	 * norvitor_notifacation.txt, and that cache is shown when offline.
	 */
	private static final String TAG=PersonalActivity.class.getSimpleName();
	private YListView yListView;
	private TextView messageNum;
	private TextView oneKeyReaded;
	private TextView close;
	/**
	 * The one list shared with the adapter: a refresh clears it, while load-more and the offline
	 * path append to it.
	 */
	ArrayList<NotifacationBean> list;
	private NotifacatiobAdapter adapter;
	TextView noNet;
	LinearLayout type_Lay;
	/**
	 * Only assigned here, so the request always sends an empty type.
	 */
	private String type="";
	/**
	 * Example: at page 2, a failed load-more drops page back to 1, so the next load-more asks for
	 * page 2 again.
	 */
	int page=1,limit=20;
	TextView noapply;
	private String msg_person_count;
	private String msg_new;
    private RelativeLayout readRlay;
    private TextView no_message;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.first_page_personal);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView(){
		
		noNet=(TextView) findViewById(R.id.noNet);
 		messageNum=(TextView) findViewById(R.id.text1);
 		oneKeyReaded=(TextView) findViewById(R.id.text3);
 		close=(TextView) findViewById(R.id.text4);
 		no_message=(TextView) findViewById(R.id.no_message);
 		readRlay=(RelativeLayout) findViewById(R.id.readRlay);
 		oneKeyReaded.setOnClickListener(this);
		close.setOnClickListener(this);
		yListView=(YListView) findViewById(R.id.yListView);
		list=new ArrayList<NotifacationBean>();
		yListView.setNoDataTips("暂无数据");
		yListView.setNoMoreDataTips("数据加载完毕");
		yListView.setAutoLoadMore(true);
		adapter=new NotifacatiobAdapter(this);
		adapter.setData(list);
		yListView.setAdapter(adapter);
		yListView.setOnItemClickListener(itemClickListener);
		// Every exit from this branch, including the early returns and caught exceptions, reaches
		// the finally block, so updateAdapter always runs once.
		if(!AndroidTools.isNetworkConnected(this)){
    		showToast("请连接网络",3);
    		try {
				FileInputStream in=openFileInput("norvitor_notifacation.txt");
 				BufferedReader reader=new  BufferedReader(new InputStreamReader(in));
				try {
					String xqstr=reader.readLine();
					reader.close();
					JSONObject content=new JSONObject(xqstr);
					if(content==null)return;
					int result=Tools.convertStringToInt(content.isNull("result")?"-1":content.getString("result"));
					String message=content.isNull("message")?"":content.getString("message");
					if(result<0){
						return;
					}
					// The cache holds only the latest response, so after loading page 3 online,
					// the offline view lists only page 3's items.
					JSONArray carArr=content.isNull("items")?null:content.getJSONArray("items");
					if(carArr!=null){
						for(int i=0;i<carArr.length();i++){
							JSONObject json=carArr.getJSONObject(i);
							NotifacationBean bean=new NotifacationBean();
							bean.setId(json.isNull("id")?"":json.getString("id"));
							bean.setContent(json.isNull("content")?"":json.getString("content"));
							bean.setRead_time(json.isNull("read_time")?"":json.getString("read_time"));
							bean.setTitle(json.isNull("title")?"":json.getString("title"));
							bean.setStatus(json.isNull("status")?"":json.getString("status")); 
							bean.setMsg_type(json.isNull("msg_type")?"":json.getString("msg_type"));
							bean.setCreate_time(json.isNull("create_time")?"":json.getString("create_time"));
							bean.setUser_id(json.isNull("user_id")?"":json.getString("user_id"));
							bean.setPublisher(json.isNull("publisher")?"":json.getString("publisher"));
							list.add(bean);
  						}
					}else{
						return;
					}
  				}
				catch (IOException e) {
 					e.printStackTrace();
				}
				
			} catch (FileNotFoundException e) {
 				e.printStackTrace();
			}
			catch (JSONException e) {
 				e.printStackTrace();
			}
			 finally{
				updateAdapter();
			}
		}else{
    		yListView.setOnRefreshListener(new YListView.OnRefreshListener() {
    		    //刷新
    			@Override
    			public void onRefresh() {
    				// Resetting page and clearing the list before the request makes a refresh
    				// replace the rows instead of appending to them.
    				page=1;
    				list.clear();
    				adapter.notifyDataSetChanged();
     				loadData();
    			}
    		});
    		yListView.setOnLoadListener(new YListView.OnLoadMoreListener() {
    			//加载更多
    			@Override
    			public void onLoadMore() {
    				// page is raised before the request; the error callbacks in loadData and
    				// sListener lower it again on failure.
    				page++;
     				loadData();
    			}
    		});
    		yListView.doPullRefreshing(true, 500);
		}
    	if(getIntent()!=null && getIntent().getExtras()!=null){
 			msg_person_count=getIntent().getStringExtra("msg_person_count");
 			// The intent's count decides the initial banner: "3" shows it with 3, and a value not
 			// above 0 hides it until a response recounts.
 			if(Tools.convertStringToInt(msg_person_count)>0){
				
				readRlay.setVisibility(View.VISIBLE);
				messageNum.setText(msg_person_count);
			}else{
				readRlay.setVisibility(View.GONE);
			}
  		}
 		
	}
	
 	private void loadData(){
		if(AndroidTools.isNetworkConnected(this))
			noNet.setVisibility(View.GONE);
 		// The request is sent even when offline; the wrapper rolls back page and then shares
 		// eListener's handling.
 		net.MessageCenter(type,page+"",limit+"", sListener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(page>1)page--;
				eListener.onErrorResponse(error);
			}
		});
 	}
	//消息列表-item点击
	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The row's tips view is hidden at once, even offline, where the status and count stay
			// unchanged.
			TextView is_DB=(TextView) view.findViewById(R.id.tips);
			is_DB.setVisibility(View.GONE);
			// The row at position p maps to list index p-1. The local unread count drops by one
			// only when online and the item's status is "0", which is then set to read; onResume
			// shows the new value.
			if(AndroidTools.isNetworkConnected(PersonalActivity.this))
				if(list.get(position-1).getStatus().equals("0")){
					msg_person_count=(Tools.convertStringToInt(msg_person_count)-1)+"";
					list.get(position-1).setStatus("1");
				}
 			Intent intent=new Intent(PersonalActivity.this,NotifacationDetailActivity.class);
			intent.putExtra("msg_id", list.get(position-1).getId());
 			startActivity(intent);
 		}
	};
	Response.Listener<JSONObject> sListener=new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject content) {
			closeLoadingDialog();
			try {
				String jsonStr=content.toString();
				// Each response is cached before the null and result checks, so the offline view
				// reflects the latest page received.
				FileOutputStream fos = openFileOutput("norvitor_notifacation.txt", Context.MODE_PRIVATE);
				fos.write(jsonStr.getBytes());
				fos.close();
			if(content==null)return;
			int result=Tools.convertStringToInt(content.isNull("result")?"-1":content.getString("result"));
			String message=content.isNull("message")?"":content.getString("message");
			if(result<0){
				// A failed page rolls page back just like a network error.
				if(page>1)page--;
				return;
			}
			JSONArray carArr=content.isNull("items")?null:content.getJSONArray("items");
			// An empty first page shows no_message and hides the list. An empty later page skips
			// this branch, the loop runs zero times, and the banner is hidden.
			if(page==1&&(carArr==null||carArr.length()==0)){
				no_message.setVisibility(View.VISIBLE);
				yListView.setVisibility(View.GONE);
  			return;
 			}
			// Counts unread items (status "0") in this page only. Example: 2 unread of 20 shows
			// "2", replacing any count from the intent or earlier pages.
			int all_read=0;
			for(int i=0;i<carArr.length();i++){
				JSONObject json=carArr.getJSONObject(i);
				NotifacationBean bean=new NotifacationBean();
			
				bean.setId(json.isNull("id")?"":json.getString("id"));
				bean.setContent(json.isNull("content")?"":json.getString("content"));
 				bean.setRead_time(json.isNull("read_time")?"":json.getString("read_time"));
				bean.setTitle(json.isNull("title")?"":json.getString("title"));
				bean.setStatus(json.isNull("status")?"":json.getString("status")); 
				bean.setMsg_type(json.isNull("msg_type")?"":json.getString("msg_type"));
				bean.setCreate_time(json.isNull("create_time")?"":json.getString("create_time"));
				bean.setUser_id(json.isNull("user_id")?"":json.getString("user_id"));
				bean.setPublisher(json.isNull("publisher")?"":json.getString("publisher"));
				list.add(bean);
				if("0".equals(bean.getStatus())){//未读
					all_read++;}
	  		}
  			if(all_read==0){
  				readRlay.setVisibility(View.GONE);
 			}else{
 				messageNum.setText(all_read+"");
 				readRlay.setVisibility(View.VISIBLE);
  			}
		
		} catch (Exception e) {
				e.printStackTrace();
			} finally{
				// Runs on every exit, including the early returns above, so the list's loading
				// state ends either way.
				updateAdapter();
			}
			
		}
	};
	Response.ErrorListener eListener=new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			String rs=VolleyErrorHelper.getMessage(error);
			String errorMsg=HttpState.getHttpStateMap().get(rs);
			MyLog.e(TAG, "state:"+rs+"==="+"errorMsg:"+errorMsg);
 			// Refreshing the adapter after a failure ends the pending refresh or load-more on the
 			// list.
 			updateAdapter();
		}
	};
	private void updateAdapter(){
		MyLog.e(TAG, "updateAdapter");
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		yListView.onComplete();
	}
	@Override
	public void onClick(View v) {
		 // text3 asks the server to mark every message read, but only when online; text4 just
		 // hides the banner locally.
		 if(v.getId()==R.id.text3){
		    	if(AndroidTools.isNetworkConnected(this))
		    		net.MessageSetRead( msListener, eListener);	
		    	else{
					showToast("请连接网络",3);
 				}
		    	
		}else if(v.getId()==R.id.text4){
			readRlay.setVisibility(View.GONE);
		
		}
	}
	 
	Response.Listener<JSONObject> msListener=new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject content) {
			if(content==null)return;
			try {
			int result=Tools.convertStringToInt(content.isNull("result")?"-1":content.getString("result"));
			String message=content.isNull("message")?"":content.getString("message");
			if(result<0){
				return;
			}
			// A result of 0 or above reloads the list from a pull refresh and hides the banner; a
			// negative result changes nothing.
			yListView.doPullRefreshing(true, 500);
 			readRlay.setVisibility(View.GONE);
 			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	@Override
	public void onStart() {
		MyLog.e(TAG, "onStart");
		super.onStart();
	}
	 
	
	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		super.onResume();
		// Reapplies the count that item clicks lowered. Example: starting at "3", opening one
		// unread item shows "2" here, and reaching 0 hides the banner.
		if(Tools.convertStringToInt(msg_person_count)<=0){
 			readRlay.setVisibility(View.GONE);
		}else{
 			messageNum.setText(msg_person_count);
		}
		
	}
	/**
	 * These lifecycle overrides only log and delegate to the base class.
	 */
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
