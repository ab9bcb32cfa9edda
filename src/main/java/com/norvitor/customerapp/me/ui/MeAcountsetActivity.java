/*
 * Settings screen: it fills the version label and update badge from stored preferences, requests
 * the service contact details once at start through the shared net helper, and routes clicks to
 * the security screen, the update check or the logout dialog. The About response goes to
 * sListener, which writes the hotline and website text views, while errorListener only logs. Both
 * listeners and both dialogs read or write the same prefs object. The version-state value "false"
 * both hides the badge and blocks a manual update.
 */
package com.norvitor.customerapp.me.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.androidquery.util.AQUtility;
import com.norvitor.customerapp.MainActivity;
import com.norvitor.customerapp.MyApplication;
import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.net.VersionBean;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.DeviceUtils;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class MeAcountsetActivity extends BaseActivity {

	RelativeLayout exitAPP;
	Button leftBtn;
	LinearLayout	aboutLay, safeLay;
	private TextView titles;
	private TextView hotlineTv, websiteTv;
	private LinearLayout versionLay, callLay;
	private TextView versionNum;
	private ImageView newVersion,about_right;

	private String huijin, weixin;
	private static final String TAG = MeAcountsetActivity.class.getSimpleName();


	/**
	 * The content view is set before super.onCreate runs, and initView comes after both because
	 * every findViewById in it needs that layout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_acountset);
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		leftBtn = (Button) findViewById(R.id.leftBtn);
		titles = (TextView) findViewById(R.id.titleTv);
		titles.setText( "设置");
		exitAPP = (RelativeLayout) findViewById(R.id.exitAPP);
		safeLay = (LinearLayout) findViewById(R.id.safeLay);
		about_right = (ImageView) findViewById(R.id.about_right);

		versionNum = (TextView) findViewById(R.id.versionNum);
		versionLay = (LinearLayout) findViewById(R.id.versionLay);
		newVersion = (ImageView) findViewById(R.id.newVersion);
		hotlineTv = (TextView) findViewById(R.id.hotlineTv);
		websiteTv = (TextView) findViewById(R.id.websiteTv);
		versionNum.setText("v" + DeviceUtils.getVersionName(this));
		// Only the exact string "false" hides the badge; any other stored value, including an
		// empty one, shows it.
		if (prefs.getVersonState().equals("false")) {
			newVersion.setVisibility(View.GONE);
		} else {
			newVersion.setVisibility(View.VISIBLE);
		}
		// The About request is sent here, before the click listeners are attached; its callbacks
		// write hotlineTv and websiteTv, which are already bound at this point.
		initData();
		versionLay.setOnClickListener(this);
		safeLay.setOnClickListener(this);
		exitAPP.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}

	/**
	 * The back-button check stands apart from the else-if chain, but each view has its own id, so
	 * only one branch runs per click.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		}
		if (v.getId() == R.id.safeLay) {
			Intent mintent = new Intent(MeAcountsetActivity.this,
					MeSafeSetActivity.class);
			startActivity(mintent);
		} else if (v.getId() == R.id.exitAPP) {
			showExitLoginDialog();
		} else if (v.getId() == R.id.versionLay) {
			//更新版本
			if (!AndroidTools.isNetworkConnected(this)) {
				showToast("请连接网络", 3);
				return;
			}
			if (prefs.getVersonState().equals("false")) {
				showToast("当前已是最新版本", 3);
			} else {
				// Any state other than "false" starts an update with type "0", unlike
				// showUpdateVersionDialog, which takes the type from prefs.
				VersionBean v1 = new VersionBean(this);
				v1.startUpdateVersion(true,"0");
			}
		}
	}

	private void initData() {
		net.About(sListener, errorListener);
	}

	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject rspObj) {
			closeLoadingDialog();
			try {
				if (rspObj != null) {
					// A missing "result" becomes "-1" and ends the handler silently, so hotline
					// and website keep the text from the layout.
					int result = Tools.convertStringToInt(rspObj.isNull("result") ? "-1"
							: rspObj.getString("result"));
					String message = rspObj.isNull("message") ? ""
							: rspObj.getString("message");
					if (result < 0) {
						return;
					}
					// A non-empty message is toasted on success too, before the other fields are
					// read.
					if (!TextUtils.isEmpty(message)) {
						showToast(message, 3);
					}
					// Each absent or null key becomes an empty string, so a null "hotline", for
					// example, clears hotlineTv.
					huijin = rspObj.isNull("huijin") ? ""
							: rspObj.getString("huijin");
					weixin = rspObj.isNull("weixin") ? ""
							: rspObj.getString("weixin");
					String current_version = rspObj
							.isNull("current_version") ? ""
							: rspObj.getString("current_version");
					String hotline = rspObj.isNull("hotline") ? ""
							: rspObj.getString("hotline");
					String website = rspObj.isNull("website") ? ""
							: rspObj.getString("website");
					hotlineTv.setText(hotline);
					websiteTv.setText(website);
				} else {
					showToast("服务器未返回数据.", 3);
					return;
				}
			} catch (Exception ex) {
				// A parse failure before the two setText calls leaves both text views as they
				// were; the error is only printed.
				ex.printStackTrace();
			}
		}
	};
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			// Failures are only logged: the Volley error is reduced to a state string and looked
			// up in the HttpState table for a readable message, and the user gets no toast.
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
		}
	};

	// 更新新版本
	public void showUpdateVersionDialog() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setMessage("是否更新新版本？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the network check, so a missing connection ends
				// with the toast and no new prompt.
				dialog.dismiss();
				if (!AndroidTools.isNetworkConnected(MeAcountsetActivity.this)) {
					showToast("请连接网络", 3);
				}else{
					//更新版本
					if(prefs.getVersionType().equals("0")){
						new VersionBean(MeAcountsetActivity.this).startUpdateVersion(true,"0");
					}else if(prefs.getVersionType().equals("1")){
						new VersionBean(MeAcountsetActivity.this).startUpdateVersion(true,"1");
						prefs.setVersonState("false");
					}
				}

			}});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 退出登录
	public void showExitLoginDialog() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setMessage("您确认退出登录吗?");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Order matters: prefs.exitSys runs first, then the application's activity manager
				// is told to close activities, and only then is MainActivity started and this
				// screen finished.
				prefs.exitSys();
				// 关闭所有的Activity
				MyApplication.myApp.exitActManager();
				// Cache cleanup runs only when this activity is the root of its task.
				if (MeAcountsetActivity.this.isTaskRoot()) {
					AQUtility.cleanCacheAsync(MeAcountsetActivity.this);
				}
				Intent intent = new Intent(MeAcountsetActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
