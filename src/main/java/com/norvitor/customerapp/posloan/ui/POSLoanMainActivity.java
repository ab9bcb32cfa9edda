/*
 * Activity that shows one promotional image for the POS loan entry and routes its order button to
 * the order screen or to login. onCreate registers a connectivity receiver that shows or hides the
 * noNet banner. When offline, it loads the image for the URL stored in prefs; otherwise it
 * requests the static resource list. A successful reply stores the first entry's URL in prefs and
 * loads it through AQuery, and a failed request falls back to the stored URL. prefs.getPOSUrl()
 * therefore links the online and offline paths. onDestroy unregisters the receiver and trims
 * AQuery's cache when this activity is the task root.
 */
package com.norvitor.customerapp.posloan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.account.ui.LoginRegisterActivity;
import com.norvitor.customerapp.firstpage.ui.LruJsonCache;
import com.norvitor.customerapp.posloan.bean.MainImagBean;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class POSLoanMainActivity extends BaseActivity {
	private static final String TAG = "POSLoanMainActivity";

	LinearLayout noNet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.posloan_main);
		super.onCreate(savedInstanceState);
		cache = new LruJsonCache();
		aQuery = new AQuery(this);
		// Registered receivers get their broadcasts on the main thread after onCreate returns, so
		// noNet is already assigned when the receiver uses it.
		registerBroadcastReceiver();
		noNet = (LinearLayout) findViewById(R.id.noNet);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		goOrder = (Button) findViewById(R.id.goOrder);
		img = (ImageView) findViewById(R.id.img);
		leftBtn.setOnClickListener(this);
		goOrder.setOnClickListener(this);
		// When offline, shows the banner and asks LruJsonCache to put the last URL saved by a
		// successful reply into img.
		if (!AndroidTools.isNetworkConnected(this)) {
			noNet = (LinearLayout) findViewById(R.id.noNet);
			noNet.setVisibility(View.VISIBLE);
			LruJsonCache.load(this, prefs.getPOSUrl(), img);
		} else {
			initImag();
		}

	}

	private void initImag() {
		// Requests the resource group by its key. The reply goes to sListener and failures go to
		// eListener.
		net.StaticResource("HH_POS_IMAGE_INDEX", sListener, eListener);

	}

	private Button leftBtn, goOrder;
	private MainImagBean bean;
	private ArrayList<MainImagBean> list;
	private AQuery aQuery;
	private LruJsonCache cache;
	private ImageView img;

	/**
	 * Negative or missing result codes are ignored, and positive codes also end with nothing
	 * shown. For code zero, each "resources" entry becomes a MainImagBean with empty strings for
	 * missing fields, and only the first entry is used.
	 */
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (response == null) {
				return;
			}
			try {
				JSONArray resources = null;
				String result = response.isNull("result") ? "-1" : response
						.getString("result");
				String message = response.isNull("message") ? "" : response
						.getString("message");
				int resultCode = Tools.convertStringToInt(result);
				if (resultCode < 0) {

				} else if (resultCode == 0) {
					resources = response.isNull("resources") ? null : response
							.getJSONArray("resources");
					list = new ArrayList<MainImagBean>();
					for (int i = 0; i < resources.length(); i++) {
						JSONObject s = resources.getJSONObject(i);
						bean = new MainImagBean();
						bean.setResource_desc(s.isNull("resource_desc") ? ""
								: s.getString("resource_desc"));
						bean.setResource_index(s.isNull("resource_index") ? ""
								: s.getString("resource_index"));
						bean.setResource_url(s.isNull("resource_url") ? "" : s
								.getString("resource_url"));
						list.add(bean);
					}
					// Saving the URL first lets the offline path and the error path load it later.
					// An empty "resources" array makes get(0) throw, and the catch only prints the
					// trace.
					prefs.setPOSUrl(list.get(0).getResource_url());
					// Any file AQuery already cached for this URL is deleted, so the image is
					// downloaded again instead of being read from disk. The call below turns off
					// the memory cache and keeps the file cache.
					File f2=aQuery.getCachedFile(list.get(0).getResource_url());
					if (f2!=null) {
						f2.delete();
					}
					aQuery.id(img)
							.image(list.get(0).getResource_url(), false, true,
									390, -1,
									null, -2, 2.0f);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Error Listener
	 */
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Shows the mapped or raw error text, then loads the image for the last stored URL.
			String errorInfo = VolleyErrorHelper.getMessage(error);
			String resText = HttpState.getHttpStateMap().get(errorInfo);
			showToast(resText != null ? resText : errorInfo, 3);
			LruJsonCache.load(POSLoanMainActivity.this, prefs.getPOSUrl(), img);
		}
	};

	@Override
	public void onClick(View l) {
		if (l.getId() == R.id.leftBtn) {// 点击左边的按钮返回
			finish();

		} else if (l.getId() == R.id.goOrder) {// 点击按钮申请订单
			// Connectivity is checked again at tap time instead of relying on the banner state.
			if (!AndroidTools.isNetworkConnected(this)) {
				showToast("请连接网络", 3);
				return;
			}
			// Logged-in users open the order screen directly. Otherwise the login screen opens
			// with two extras that name this order flow.
			if (prefs.getIsLogin()) {
				startActivity(new Intent(POSLoanMainActivity.this,
						GoOrderActivity.class));
			} else {
				Intent intent = new Intent(this, LoginRegisterActivity.class);
				intent.putExtra("flag", "goOrder");
				intent.putExtra("skipLoginFlag", "back");
				startActivity(intent);
			}
		}
	}

	ConnectionChangeReceiver myReceiver;

	private void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 注册广播
		myReceiver = new ConnectionChangeReceiver();
		registerReceiver(myReceiver, myIntentFilter);
	}

	/**
	 * Treats the device as offline only when neither the mobile nor the Wi-Fi network reports
	 * connected. Other network types are not checked, so the banner shows when only those are up.
	 */
	class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectionManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectionManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectionManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// devices without a mobile or wifi radio return null here
			if ((mobNetInfo == null || !mobNetInfo.isConnected())
					&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
				noNet.setVisibility(View.VISIBLE);
			} else {
				noNet.setVisibility(View.GONE);

			}
		}
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		// A registered receiver has to be unregistered before the activity is destroyed, or
		// Android reports it as leaked.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
		// Cache trimming runs only when this activity is the root of its task.
		if (isTaskRoot()) {
			AQUtility.cleanCacheAsync(this, 1000000, 1000000);
		}

	}
}
