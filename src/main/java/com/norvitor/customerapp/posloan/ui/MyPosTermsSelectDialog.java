/*
 * Bottom-sheet dialog that asks the server for the terms of one business type and lets the user
 * pick one on a single wheel. Creation runs onCreate, init, initView and initDatas, which only
 * starts the request. The success listener fills trialList and then calls initWeelView, and that
 * is where the dialog gets its content view, so the layout appears only after a reply with result
 * code zero. Confirm hands the value of the wheel's current entry to the caller's
 * ButtonClickListener. The failure listener and a positive result code both show a toast and close
 * the dialog.
 */
package com.norvitor.customerapp.posloan.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.huichengloan.bean.Tenor;
import com.norvitor.customerapp.posloan.bean.TrialBean;
import com.mitatix.utils.diy.wheel.widget.OnWheelChangedListener;
import com.mitatix.utils.diy.wheel.widget.WheelView;
import com.mitatix.utils.diy.wheel.widget.adapters.ArrayWheelAdapter;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.net.RequestNet;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPosTermsSelectDialog extends Dialog implements
		View.OnClickListener, OnWheelChangedListener {
	Context ctx;
	View layout;
	private WheelView terms;
	private TextView cancleTv, confirmTv,titleTv;
	private String currTerm;

	public ButtonClickListener buttonClickListener;

	/**
	 * The caller supplies the layout, which holds the title, the two buttons and the wheel.
	 * buz_type is sent as the request parameter, and title is shown in titleTv.
	 */
	public MyPosTermsSelectDialog(Context ctx, int loanMoneyDialogstyle,
			View layout, String buz_type, String title,
			ButtonClickListener buttonClickListener) {
		super(ctx, loanMoneyDialogstyle);
		this.ctx = ctx;
		this.layout = layout;
		this.buttonClickListener = buttonClickListener;
		this.buz_type = buz_type;
		this.title = title;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		initView();

	}

	private void setStyle() {
		Window dialogWindow = this.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = ctx.getResources().getDisplayMetrics(); // 获取屏幕大小

		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialog_bottom_anim); // 添加动画
		lp.dimAmount = 0.5f;

		lp.width = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth(); // 宽度
		dialogWindow.setAttributes(lp);
	}

	private void initView() {
		tenorList = new ArrayList<Tenor>();
		cancleTv = (TextView) layout.findViewById(R.id.cancleTv);
		titleTv = (TextView) layout.findViewById(R.id.titleTv);
		confirmTv = (TextView) layout.findViewById(R.id.confirmTv);
		terms = (WheelView) layout.findViewById(R.id.id_month);

		titleTv.setText(title);

		cancleTv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);

		// The request is asynchronous, so the wheel has no adapter until sListener runs.
		initDatas();
	}

	private void initDatas() {
		RequestNet net = new RequestNet(ctx);
		net.TenorList(buz_type, sListener, eListener);

	}

	private String buz_type;
	private String title;
	ArrayList<Tenor> tenorList;
	private ArrayList<TrialBean> trialList;

	/**
	 * Shows five rows at once without wrap-around. setContentView is called only here, so a dialog
	 * whose request fails, or returns a negative code, never shows its layout.
	 */
	private void initWeelView(String[] trailDays) {
		ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(
				ctx, trailDays);
		this.terms.setViewAdapter(monthAdapter);

		// 设置可见条目数量

		this.terms.setVisibleItems(5);
		this.terms.setCyclic(false);
		this.setContentView(layout);

	}

	/**
	 * Reads "result" as an integer and uses "-1" when it is absent, so a reply without a result is
	 * ignored like any negative code. For code zero, trialList is rebuilt from "tenors", and a
	 * missing name or value becomes an empty string. The names go to the wheel in the same order,
	 * so wheel index i matches trialList index i.
	 */
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {

			if (response == null) {
				return;
			}
			try {
				JSONArray tenors = null;
				String result = response.isNull("result") ? "-1" : response
						.getString("result");
				String message = response.isNull("message") ? "" : response
						.getString("message");
				int resultCode = Tools.convertStringToInt(result);
				if (resultCode < 0) {
					return;
				} else if (resultCode > 0) {
					Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
					dismiss();
					return;
				} else if (resultCode == 0) {
					// When "tenors" is absent, the length call below throws. The catch only prints
					// the trace, and the wheel stays unset.
					tenors = response.isNull("tenors") ? null : response
							.getJSONArray("tenors");
					trialList = new ArrayList<TrialBean>();

					for (int i = 0; i < tenors.length(); i++) {
						JSONObject s = tenors.getJSONObject(i);
						TrialBean bean = new TrialBean();

						bean.setName(s.isNull("name") ? "" : s
								.getString("name"));
						bean.setValue(s.isNull("value") ? "" : s
								.getString("value"));
						trialList.add(bean);
					}
				}
				String[] trialDays = new String[trialList.size()];
				for (int i = 0; i < trialList.size(); i++) {
					trialDays[i] = trialList.get(i).getName();
				}
				initWeelView(trialDays);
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
			// Looks up Volley's message in HttpState's table and shows the mapped text, or the raw
			// message when there is no entry.
			String errorInfo = VolleyErrorHelper.getMessage(error);
			String resText = HttpState.getHttpStateMap().get(errorInfo);
			Toast.makeText(ctx, resText != null ? resText : errorInfo,
					Toast.LENGTH_SHORT).show();
			dismiss();
		}
	};



	@Override
	public void onClick(View v) {
		// The buttons are on screen only after initWeelView has set the content view. By then
		// trialList and the wheel hold the same entries, so the current wheel index picks the
		// matching value.
		if (v.getId() == R.id.confirmTv) {
			buttonClickListener
					.confirm(trialList.get(terms.getCurrentItem()).getValue());
			dismiss();
		} else if (v.getId() == R.id.cancleTv) {
			dismiss();
		}
	}

	/**
	 * The argument passed is the selected entry's value field, not its display name.
	 */
	public interface ButtonClickListener {
		public void confirm(String money);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

	}
}
