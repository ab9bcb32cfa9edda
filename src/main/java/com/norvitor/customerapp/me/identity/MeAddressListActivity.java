/*
 * Shows the customer's home addresses fetched from the server, with the default address passed in
 * by the caller shown above the list. onResume calls initData each time the screen comes forward,
 * so the list reloads on first display and again after returning from MeAddAddressActivity.
 * sListener refills the shared list that the adapter was given in onCreate, and every path through
 * both listeners ends by notifying the adapter. When five or more entries are kept, the add button
 * and its hint text are hidden.
 */
package com.norvitor.customerapp.me.identity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.MeAddreesListAdapter;
import com.norvitor.customerapp.me.bean.MeAddress;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeAddressListActivity extends BaseActivity{

	private static final String TAG = "MeAddressListActivity";
	ListView yListView;
	Button leftBtn,addAdreessBtn;
	MeAddreesListAdapter adapter;
	String default_address;
	/**
	 * The same list is given to the adapter in onCreate; sListener clears and refills it in place,
	 * and then updateAdapter tells the adapter to redraw.
	 */
	ArrayList<MeAddress> list;
	TextView defaultAddress,addressTxt;
	TextView textView1;
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>(){
        @Override
        public void onResponse(JSONObject result) {
            closeLoadingDialog();
            // A null response still refreshes the adapter, so the rows show whatever the list
            // already holds.
            if (result == null){
            		updateAdapter();
            		return;
            }	
            try {
            int code = -1;
            String message = "";
            code = Tools.convertStringToInt(result.isNull("result") ? "-1": result.getString("result"));
            message = result.isNull("message") ? "" : result.getString("message");
            // A negative result returns without a toast, but the finally block below still calls
            // updateAdapter; the server message is toasted only when the result is non-negative.
            if(code < 0)
            	return;
            if(!TextUtils.isEmpty(message))
            	showToast(message, 3);
            JSONArray items = result.isNull("items") ? null : result
			.getJSONArray("items");
            // With no items, both the list and its label are hidden. This early return skips
            // list.clear(), so entries from an earlier load stay in the list while it is hidden.
            if (items == null || items.length() == 0) {
            	yListView.setVisibility(View.GONE);
            	addressTxt.setVisibility(View.GONE);
            	return;
            } 
            else{
            	yListView.setVisibility(View.VISIBLE);
            	addressTxt.setVisibility(View.VISIBLE);
            }
			list.clear();
			for(int i = 0; i < items.length(); i++){
				JSONObject jo = items.getJSONObject(i);
				MeAddress add = new MeAddress();
				add.setDefault(jo.isNull("default") ? "" : jo.getString("default"));
				add.setAddress(jo.isNull("address") ? "" : jo.getString("address"));
				// Only entries whose default field is exactly "1" are kept, and a null default
				// read as "" is dropped. For example, items with defaults "1", "0" and "1" leave
				// two rows.
				if(add.getDefault().equals("1")){
					list.add(add);
				}
			}
			// With five or more kept rows, for example five entries with default "1", the add
			// button and its hint are hidden; nothing in this class shows them again.
			if(list.size() >= 5){
				addAdreessBtn.setVisibility(View.GONE);
				textView1.setVisibility(View.GONE);
			}
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
            	// This runs on every path, including JSON errors caught above, so the view always
            	// reflects the current contents of the list.
            	updateAdapter();
            }
        }
        };
        Response.ErrorListener eListener = new Response.ErrorListener() {
    		
    		@Override
    		public void onErrorResponse(VolleyError volleyError) {
    			closeLoadingDialog();
    			String state = VolleyErrorHelper.getMessage(volleyError);
    			String errorMsg = HttpState.getHttpStateMap().get(state);
    			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
    			updateAdapter();
    		}
    	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_address_list);
		super.onCreate(savedInstanceState);
		addressTxt = (TextView) findViewById(R.id.addressTxt);
		TextView textView = (TextView) findViewById(R.id.titleTv);
		textView.setText("家庭住址");
		default_address = getIntent().getStringExtra("default_address");
		leftBtn = (Button) findViewById(R.id.leftBtn);
		addAdreessBtn = (Button) findViewById(R.id.addAdreessBtn);
		yListView = (ListView) findViewById(R.id.yListView);
		defaultAddress = (TextView) findViewById(R.id.defaultAddress);
		textView1 = (TextView) findViewById(R.id.textView1);
		list = new ArrayList<MeAddress>();
		adapter = new MeAddreesListAdapter(MeAddressListActivity.this);
		adapter.setData(list);
		yListView.setAdapter(adapter);
		addAdreessBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		
	}
	
	private void initData(){
		defaultAddress.setText(default_address);
		net.FindCustomerAddressList(sListener, eListener);
	}
	
	private void updateAdapter() {
		MyLog.e(TAG, "updateAdapter");
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.leftBtn){
			finish();
		}else if(v.getId() == R.id.addAdreessBtn){
			// No result handling is needed here, because onResume reloads the list when this
			// screen comes back.
			startActivityForResult(new Intent(MeAddressListActivity.this, MeAddAddressActivity.class), 0X25);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes both the default address label and the
		// list each time the screen is shown.
		initData();
	}
}
