/*
 * Lets a user pick a cancellation reason for an order, optionally type extra text, and submit a
 * cancel request. The order id comes from the "Order_id" intent extra in initView. The radio group
 * listener writes the chosen preset text into cancel_reason. A submit click copies the feedback
 * box into extra_reason and sends both, with the fixed status, through net. A success response
 * shows a toast, broadcasts the cancellation and closes the screen, while a connectivity receiver
 * toggles the no-network banner and reruns initView when a network returns.
 */
package com.norvitor.customerapp.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.MyApplication;
import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class MeCancelReasonActivity extends BaseActivity {
	private static final String TAG = MeCancelReasonActivity.class.getSimpleName();
	private String order_id="";
	Button leftBtn;
	LinearLayout noNet;
	/**
	 * Sent unchanged as the status argument of every cancel request; nothing in this class
	 * modifies it.
	 */
	private String status="A1";
	/**
	 * Stays empty until a radio button is checked, so a submit with no choice sends an empty
	 * reason.
	 */
	private String cancel_reason="";
	private String extra_reason="";

	RadioButton radioButton1,radioButton2,radioButton3,radioButton4,radioButton5;
	EditText feedback;
	RadioGroup cancel_reasonButton;
	ConnectionChangeReceiver myReceiver;
	Button submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_cancel_reason);
		super.onCreate(savedInstanceState);
		// Broadcast receivers run on the main thread, so the first delivery comes after onCreate
		// returns, by which time initView has set noNet.
		registerBroadcastReceiver();
		initView();
	}
	private void initView() {
		TextView title=(TextView) findViewById(R.id.titleTv);
		title.setText("取消原因");
		// Re-read on every initView call, including the reruns triggered by the connectivity
		// receiver.
		order_id=getIntent().getStringExtra("Order_id");

		noNet = (LinearLayout) findViewById(R.id.noNet);
		cancel_reasonButton=(RadioGroup) findViewById(R.id.cancel_reasonButton);
		radioButton1=(RadioButton) findViewById(R.id.radioButton1);
		radioButton2=(RadioButton) findViewById(R.id.radioButton2);
		radioButton3=(RadioButton) findViewById(R.id.radioButton3);
		radioButton4=(RadioButton) findViewById(R.id.radioButton4);
		radioButton5=(RadioButton) findViewById(R.id.radioButton5);
		feedback=(EditText) findViewById(R.id.feedback);

		submit = (Button) findViewById(R.id.submit);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		submit.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		// The listener only maps ids to text; a rerun of initView does not reset cancel_reason, so
		// the last choice is kept.
		cancel_reasonButton.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());

	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.leftBtn){
			this.finish();
		}else if(v.getId() == R.id.submit){
			// Read at submit time so the latest typed text is sent.
			extra_reason=feedback.getText().toString();
			// Completion goes to sListener or eListener, and each one closes the loading dialog
			// first.
			net.MeApplyCancel(order_id,status, cancel_reason, extra_reason, sListener, eListener);
		}
	}
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			if (response == null) {
				return;
			}
			try {
				// A missing result is treated as "-1", which is negative and ends the handler with
				// no toast and the screen left open; only a converted value of zero or more
				// reaches the success branch.
				String result_ = response.isNull("result") ? "-1" : response.getString("result");
				int result = Tools.convertStringToInt(result_);
				String message = response.isNull("message") ? "" : response.getString("message");
				if(result<0){
					return ;
				}else{
					showToast("取消成功", 1);
					// Notifies other components of the cancellation before this activity finishes.
					MyBroadcast.sendCancleOrder(MeCancelReasonActivity.this);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			// Network errors are logged and shown; the screen stays open.
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
			showToast(errorMsg, 3);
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
	}

	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		// Stamps the application-wide lastTime each time this screen is paused.
		MyApplication.lastTime = System.currentTimeMillis();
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
		// Pairs with the registration in onCreate, so the receiver is removed before the activity
		// is gone.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
	private class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Compares against each button's id in turn; an id that matches none leaves
			// cancel_reason as it was.
			if(radioButton1.getId()==checkedId){
				cancel_reason="没什么原因，就是不想买了";
			}else if(radioButton2.getId()==checkedId){
				cancel_reason="费率有点高，还款可能困难";
			}else if(radioButton3.getId()==checkedId){
				cancel_reason="不是本人申请的";
			}else if(radioButton4.getId()==checkedId){
				cancel_reason="服务不好，等待时间太久";
			}else if(radioButton5.getId()==checkedId){
				cancel_reason="其他";
			}
		}
	}

	/**
	 * 注册广播
	 */
	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new ConnectionChangeReceiver();
		registerReceiver(myReceiver, intentFilter);
	}

	/**
	 * 网络变化的广播实例
	 */
	class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// Offline only when both the mobile and the Wi-Fi entries are absent or disconnected;
			// either one connected counts as online.
			if ((mobileNetInfo == null || !mobileNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
				noNet.setVisibility(View.VISIBLE);
			} else {
				noNet.setVisibility(View.GONE);
				// Rebuilds the view bindings and listeners on each online broadcast, so this can
				// run several times in one activity lifetime.
				initView();
			}
		}
	}
}
