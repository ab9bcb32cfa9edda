/*
 * Shows a cancelled appointment's details: the MyAppomentBean passed in the intent under
 * "orderBean" supplies the area name and deal time, and the back button closes the screen.
 */
package com.norvitor.customerapp.me.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MyAppomentBean;
import com.mitatix.utils.base.BaseActivity;

public class MeAlreadyCancleDetails extends BaseActivity {

	private static final String TAG = "MeAlreadyCancleDetails";

	MyAppomentBean bean;

	String DealTime, AreaName, Order_id;

	TextView areaName, dealTime, businessManName, tel, amount, tenor, instruct,
			orderInstruct, refuseinstruct;

	Button leftBtn, cancleBtn;

	LinearLayout amountLay, tenorLay, businessManLay, telLay;

	private String buz_type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that the lookups in initView find their
		// views.
		setContentView(R.layout.me_already_cancle_details);
		super.onCreate(savedInstanceState);
		initView();
	}


	private void initView() {
		TextView titles =  (TextView) findViewById(R.id.titleTv);
		titles.setText( "详情");
		// The caller must put a MyAppomentBean under "orderBean"; the cast here and the
		// getArea_name call below both depend on it.
		bean = (MyAppomentBean) getIntent().getSerializableExtra("orderBean");
		amountLay = (LinearLayout) findViewById(R.id.amountLay);
		tenorLay = (LinearLayout) findViewById(R.id.tenorLay);
		businessManLay = (LinearLayout) findViewById(R.id.businessManLay);
		telLay = (LinearLayout) findViewById(R.id.telLay);
		cancleBtn = (Button) findViewById(R.id.cancle);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		instruct = (TextView) findViewById(R.id.instruct);
		orderInstruct = (TextView) findViewById(R.id.orderInstruct);
		refuseinstruct = (TextView) findViewById(R.id.refuseinstruct);

		tenor = (TextView) findViewById(R.id.tenor);
		instruct = (TextView) findViewById(R.id.instruct);

		areaName = (TextView) findViewById(R.id.areaName);
		dealTime = (TextView) findViewById(R.id.dealTime);
		amount = (TextView) findViewById(R.id.amount);
		businessManName = (TextView) findViewById(R.id.businessManName);
		tel = (TextView) findViewById(R.id.tel);

		// Only these two values are written; every other text view keeps the text from the layout.
		areaName.setText(bean.getArea_name());
		dealTime.setText(bean.getDeal_time());

		// Only the back button gets a listener, so onClick only ever sees that id.
		leftBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		}
	}
}
