/*
 * Shows the custom_sign layout. initView does nothing, and onClick passes each click to
 * BaseActivity without handling any itself.
 */
package com.norvitor.customerapp.cash.ui;

import android.os.Bundle;
import android.view.View;

import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseActivity;

public class CustomSignActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.custom_sign);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

	}
}
