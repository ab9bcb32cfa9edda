/*
 * Shows an application's detail screen and tracks connectivity. onCreate installs the layout,
 * registers a receiver for connectivity-change broadcasts and binds the views, and onDestroy
 * unregisters that receiver. The cancel button opens a confirmation dialog. The receiver shows a
 * no-network banner when no mobile or Wi-Fi link is connected; otherwise it hides the banner and
 * binds the views again. A Volley success listener reads a result code and a message and, on a
 * non-negative code, opens the cancel-reason screen; the error listener logs the mapped HTTP
 * state.
 */
package com.norvitor.customerapp.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class MeApplyDetailsActivity extends BaseActivity {
	private static final String TAG  = MeApplyDetailsActivity.class.getSimpleName();
	TextView amount,tenor,areaName,dealTime;
	Button cancleOrder;
	LinearLayout noNet;
	MeApplyDetailsActivity.ConnectionChangeReceiver myReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_hc_details);
		super.onCreate(savedInstanceState);
		// Registration here pairs with unregisterReceiver in onDestroy, so moving one of these
		// calls without the other would leak the receiver or unregister one that was never
		// registered.
		registerBroadcastReceiver();
		initView();
	}
	
	/**
	 * Besides onCreate, the receiver also calls this on reconnect, which repeats every lookup and
	 * sets the click handler again on the same views.
	 */
	private void initView() {
		((TextView) findViewById(R.id.titleTv)).setText("详情");
		noNet = (LinearLayout) findViewById(R.id.noNet);
		amount = (TextView) findViewById(R.id.amount);
		tenor = (TextView) findViewById(R.id.Tenor);
		areaName = (TextView) findViewById(R.id.areaName);
		dealTime = (TextView) findViewById(R.id.dealTime);
		cancleOrder = (Button) findViewById(R.id.cancleOrder);
		cancleOrder.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the cancel button is handled; any other id reaches the empty default branch.
		switch (v.getId()) {
		case R.id.cancleOrder:
			showCancleDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a two-button confirmation dialog; each button's handler only dismisses it.
	 */
	public void showCancleDialog(){
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setMessage("是否确认取消预约？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * A missing result field becomes -1, so an absent code counts as a failure and the method
	 * returns without navigating. A non-empty message is toasted before the cancel-reason screen
	 * opens, and any JSON error is caught and printed.
	 */
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			if(null == response){
	    		return;
	    	}
			try {
				// Example: result "0" gives state 0, which passes the check below and leads to
				// MeCancelReasonActivity; a JSON-null result gives -1 and stops there.
				int state = 	Tools.convertStringToInt( response.isNull("result")?"-1":response.getString("result"));
				String errorMsg = response.isNull("message")?"":response.getString("message");
				if(state<0){
					return;
				}
				if(!TextUtils.isEmpty(errorMsg)){
					showToast(errorMsg, 3);
				}
				startActivity(new Intent(MeApplyDetailsActivity.this,MeCancelReasonActivity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * The error text is only logged, not shown to the user.
	 */
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state+"===errorMsg:"+errorMsg);
		}
	};
	
	private void registerBroadcastReceiver(){
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new ConnectionChangeReceiver();
		registerReceiver(myReceiver, intentFilter);
	}
	
	class ConnectionChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
			        .getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// 设备可能没有移动网络或WiFi，此时对应的NetworkInfo为null
			boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
			boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
			
			// The banner appears only when both links are down; for example, with Wi-Fi connected
			// and no mobile network, the banner is hidden and initView runs.
			if (!mobConnected && !wifiConnected)
			{
				noNet.setVisibility(View.VISIBLE);
			}else{
				noNet.setVisibility(View.GONE);
				initView();
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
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
		// Unregistering before super.onDestroy balances the registration made in onCreate;
		// skipping it leaves the receiver registered with a destroyed activity.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
}
