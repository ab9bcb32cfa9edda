/*
 * Bottom dialog with two linked wheels for choosing a city and one of its districts from a list
 * the caller supplies. initView builds cityArray and the parallel jagged areaArray from each
 * city's districts. initWeelView then fills the city wheel and calls updateDays, which puts the
 * current city's districts on the second wheel. Turning the city wheel runs updateDays again and
 * resets the district wheel to its first row. Confirm sends a "city-district" label and both ids
 * to AreaButtonClickListener. For that lookup to pick matching entries, cityArryList, cityArray
 * and areaArray must stay index-aligned.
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

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.posloan.bean.PosLoanArea;
import com.norvitor.customerapp.posloan.bean.PosLoanChildArea;
import com.mitatix.utils.diy.wheel.widget.OnWheelChangedListener;
import com.mitatix.utils.diy.wheel.widget.WheelView;
import com.mitatix.utils.diy.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PosAreaDialog extends Dialog implements
		View.OnClickListener, OnWheelChangedListener {
	Context ctx;
	View layout;
	private WheelView id_month, id_day;
	private String[] month, dayddd;
	String[] cityArray;
	private TextView cancleTv, confirmTv, titleTv;
	private ArrayWheelAdapter<String> monthAdapter;
	private ArrayList<PosLoanArea> cityArryList;
	private ArrayList<PosLoanChildArea> areaArryList;

	public AreaButtonClickListener areaButtonClickListener;

	/**
	 * Names and ids both come from cityArryList. Each getDistricts() element is cast to
	 * PosLoanChildArea, so the elements must be of that type.
	 */
	public PosAreaDialog(Context ctx, int loanMoneyDialogstyle,
			ArrayList<PosLoanArea> cityArryList,
			ArrayList<PosLoanChildArea> areaArryList, View layout, String title,
			AreaButtonClickListener areaButtonClickListener) {
		super(ctx, loanMoneyDialogstyle);
		this.ctx = ctx;
		this.layout = layout;
		this.areaButtonClickListener = areaButtonClickListener;
		this.cityArryList = cityArryList;
		this.areaArryList = areaArryList;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * The content view comes first because initView finds both wheels through the dialog itself,
	 * and the dialog finds them only after setContentView.
	 */
	private void init() {
		this.setContentView(layout);
		setStyle();
		initView();
	}

	/**
	 * Pins the window to the bottom, dims the screen behind it by half, and sizes it to the full
	 * display width and one third of the display height. For example, on a display 1920 pixels
	 * tall the dialog is 640 pixels tall.
	 */
	private void setStyle() {
		Window dialogWindow = this.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = ctx.getResources().getDisplayMetrics(); // 获取屏幕大小

		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialog_bottom_anim); // 添加动画
		lp.dimAmount = 0.5f;

		lp.width = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth(); // 宽度
		lp.height = this.getWindow().getWindowManager().getDefaultDisplay()
				.getHeight() / 3; // 高度
		dialogWindow.setAttributes(lp);
	}

	private String title = "";

	private void initView() {
		titleTv = (TextView) layout.findViewById(R.id.titleTv);
		cancleTv = (TextView) layout.findViewById(R.id.cancleTv);
		confirmTv = (TextView) layout.findViewById(R.id.confirmTv);
		cancleTv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);
		titleTv.setText(title);
		id_month = (WheelView) this.findViewById(R.id.id_month);
		id_day = (WheelView) this.findViewById(R.id.id_day);
		initDatas2();
		id_day.setVisibility(View.VISIBLE);
		initWeelView();
	}

	/**
	 * cityArray[c] holds city c's name, and areaArray[c] holds its district names in list order. A
	 * city with no districts gets an empty inner array, and confirm checks for that.
	 */
	private void initDatas2() {
		cityArray = new String[cityArryList.size()];
		for (int c = 0; c < cityArryList.size(); c++) {
			cityArray[c] = cityArryList.get(c).getCity_name();
		}

		areaArray = new String[cityArryList.size()][];
		for (int a = 0; a < cityArryList.size(); a++) {
			areaArray[a] = new String[cityArryList.get(a).getDistricts().size()];
			for (int j = 0; j < cityArryList.get(a).getDistricts().size(); j++) {
				areaArray[a][j] = ((PosLoanChildArea) cityArryList.get(a).getDistricts().get(j))
						.getDistrict_name();
			}
		}

	}

	String[][] areaArray;

	private void initWeelView() {
		monthAdapter = new ArrayWheelAdapter<String>(ctx, cityArray);
		this.id_month.setViewAdapter(monthAdapter);
		this.id_month.addChangingListener(this);
		this.id_day.addChangingListener(this);

		// 设置可见条目数量

		this.id_month.setVisibleItems(5);
		this.id_day.setVisibleItems(5);
		this.id_month.setCyclic(false);

		this.id_day.setCyclic(false);

		updateDays();
	}

	/**
	 * Rebuilds mCityMap on every call, keyed by name. If two cities share a name, the later one's
	 * districts win, so the district wheel shows that list for both. An empty city list makes the
	 * cityArray lookup below throw.
	 */
	private void updateDays() {
		for (int i = 0; i < cityArray.length; i++) {
			mCityMap.put(cityArray[i], areaArray[i]);
		}

		int monthPos = id_month.getCurrentItem();
		mCurrentMonthName = cityArray[monthPos];

		String[] _dayArr = mCityMap.get(mCurrentMonthName);

		// This fallback applies only when the name has no map entry. A city with an empty district
		// array still gives an adapter with no rows.
		if (_dayArr == null) {
			_dayArr = new String[] { "" };
		}

		ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(
				ctx, _dayArr);
		this.id_day.setViewAdapter(dayAdapter);
		// Resetting to the first row stops the old index from pointing past the end of a shorter
		// new list.
		id_day.setCurrentItem(0);
	}

	private Map<String, String[]> mCityMap = new HashMap<String, String[]>();
	private String mCurrentMonthName = "";
	private String mCurrentDayName = "";

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirmTv) {
			// flag is always 0. Both ids come from cityArryList at the same two wheel indexes, so
			// confirm is ignored while the selected city has no districts.
			if (areaArray[id_month.getCurrentItem()].length == 0) {
				return;
			}
			areaButtonClickListener.areaConfirm(
					cityArray[id_month.getCurrentItem()] + "-"
							+ areaArray[id_month.getCurrentItem()][id_day
									.getCurrentItem()], 0, cityArryList.get(
							id_month.getCurrentItem()).getCity_id(),
					((PosLoanChildArea) cityArryList.get(id_month.getCurrentItem())
							.getDistricts().get(id_day.getCurrentItem()))
							.getDistrict_id());
			dismiss();
		} else if (v.getId() == R.id.cancleTv) {
			dismiss();
		}
	}

	public interface ButtonClickListener {
		public void confirm(String date, int flag);

		public void cancle();
	}

	/**
	 * Receives the "city-district" label, a flag, and the selected city and district ids.
	 */
	public interface AreaButtonClickListener {
		public void areaConfirm(String date, int flag, String cityId,
				String areaId);

		public void areaCancle();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == id_month) {
			updateDays();
		} else if (wheel == id_day) {
			// Uses the district list of the city that updateDays last selected.
			mCurrentDayName = mCityMap.get(mCurrentMonthName)[newValue];
		}
	}
}
