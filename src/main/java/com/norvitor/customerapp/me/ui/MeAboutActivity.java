/*
 * Service menu screen. On creation it shows a loading dialog and requests the static resource
 * "HH_SERVICE_HTML_CJWT" through StaticResourceService, which reports back through onSuccess or
 * showError. The URL from onSuccess is what the common-problems row opens in
 * CommonWebViewActivity. The other rows open the product and introduction screens, the follow-us
 * page, or a dialog that dials the service hotline.
 */
package com.norvitor.customerapp.me.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.service.StaticResourceService;
import com.norvitor.customerapp.service.StaticResourceView;
import com.norvitor.customerapp.webview.MeFocusWebViewActivity;
import com.norvitor.customerapp.webview.MeHJIntroduceWebViewActivity;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.MyAlertDialog;

/**
 * 关于
 * 
 */
public class MeAboutActivity extends BaseActivity implements StaticResourceView {
	private static final String TAG = "MeAboutActivity";

	private TextView title;
	private LinearLayout producut_view;
	private LinearLayout internet_view;
	private LinearLayout phone_view;
	private LinearLayout weixin_view;
	private LinearLayout problem_view;
	private LinearLayout about_view;
	private Button leftBtn;
	
	/**
	 * Empty until onSuccess stores the fetched URL; if the problems row is tapped earlier or after
	 * an error, CommonWebViewActivity receives "".
	 */
	private String resource_url = "";
	
	private StaticResourceService staticResourceService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_about);
		super.onCreate(savedInstanceState);
		initView();
		
		// The activity fills both constructor arguments and, as the StaticResourceView, receives
		// onSuccess and showError.
		staticResourceService = new StaticResourceService(this,this);

		// The dialog opened here is closed in both onSuccess and showError.
		showLoadingDialog();
		staticResourceService.getStaticResource("HH_SERVICE_HTML_CJWT");
	}

	private void initView() {
		leftBtn = (Button) findViewById(R.id.leftBtn);
		title = (TextView) findViewById(R.id.titleTv);
		title.setText("惠花服务");
		producut_view = (LinearLayout) findViewById(R.id.producut_view);
		problem_view = (LinearLayout) findViewById(R.id.problem_view);
		about_view = (LinearLayout) findViewById(R.id.about_view);
		weixin_view = (LinearLayout) findViewById(R.id.weixin_view);
		internet_view = (LinearLayout) findViewById(R.id.internet_view);
		phone_view = (LinearLayout) findViewById(R.id.phone_view);
		leftBtn.setOnClickListener(this);
		producut_view.setOnClickListener(this);
		problem_view.setOnClickListener(this);
		about_view.setOnClickListener(this);
		weixin_view.setOnClickListener(this);
		internet_view.setOnClickListener(this);
		phone_view.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.producut_view: // 产品介绍
			Intent intent_product = new Intent(MeAboutActivity.this, MeIntroductProActivity.class);
			startActivity(intent_product);
			break;
		case R.id.problem_view: // 常见问题
			Intent intent_problem = new Intent(MeAboutActivity.this, CommonWebViewActivity.class);
			intent_problem.putExtra("title", "常见问题");
			// Sends the URL fetched at startup along with the page title.
			intent_problem.putExtra("homeUrl", resource_url);
			startActivity(intent_problem);
			break;
		case R.id.about_view: // 惠花介绍
			Intent intent_HUIGuarantyActivity = new Intent(MeAboutActivity.this, MeHJIntroduceWebViewActivity.class);
			startActivity(intent_HUIGuarantyActivity);
			break;
		case R.id.weixin_view: // 关注我们
			Intent intent_weixin = new Intent(MeAboutActivity.this, MeFocusWebViewActivity.class);
			startActivity(intent_weixin);
			break;
		case R.id.phone_view: // 热线电话
			showPhoneDialog();
			break;
		}
	}

	/**
	 * 显示拨打客服电话dialog
	 */
	public void showPhoneDialog() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setMessage("是否呼叫客服 000-0000-0000?");

		builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:000-0000-0000");
				intent.setData(data);
				startActivity(intent);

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

	@Override
	public void showError(String errorMessage) {
		// An error only closes the dialog; resource_url keeps its earlier value.
		closeLoadingDialog();
	}

	@Override
	public void onSuccess(String resource_url) {
		closeLoadingDialog();
		// The parameter shadows the field, so this.resource_url is needed to store the URL.
		this.resource_url = resource_url;
	}
}
