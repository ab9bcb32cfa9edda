/*
 * Lets the user pick a province, city and district on three wheels named year, month and day,
 * using data from a list of MeProvince objects. initDatas2 copies the list into parallel name
 * arrays whose indexes match the list's. updateMonths and updateDays refill the city and district
 * wheels from name-keyed maps and reset each to item 0 whenever a wheel above it changes. Confirm
 * sends the joined names and the three codes to AreaButtonClickListener and closes the dialog. The
 * caller supplies the layout view, and it must contain the button and wheel ids used here.
 */
package com.mitatix.utils.diy.dialog;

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
import com.norvitor.customerapp.me.bean.MeProvince;
import com.norvitor.customerapp.me.bean.MeSubCity;
import com.norvitor.customerapp.me.bean.MeSubDistrict;
import com.mitatix.utils.diy.wheel.widget.OnWheelChangedListener;
import com.mitatix.utils.diy.wheel.widget.WheelView;
import com.mitatix.utils.diy.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class HomeAddressDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {
	Context ctx;

	private WheelView id_year;
	private WheelView id_month;
	private WheelView id_day;
	private TextView cancleTv;
	private TextView confirmTv;

	/**
	 * Province name to city names, refilled on each updateMonths call; if two provinces share a
	 * name, the later one wins.
	 */
	private Map<String, String[]> mCityMap = new HashMap<String, String[]>();
	/**
	 * Keys are compared by reference rather than equals, so two cities with the same name get
	 * separate entries. A lookup finds an entry only with the same String object that was stored.
	 */
	private IdentityHashMap<String, String[]> mDistrictMap = new IdentityHashMap<String, String[]>();

	private String[] dayddd;
	private ArrayWheelAdapter<String> monthAdapter;

	private String mCurrentMonthName = "";
	private String mCTMonthName = "";// 城市名称
	private String[] month;
	private String mCurrentDayName = "";// 区名称

	public AreaButtonClickListener areaButtonClickListener;

	private ArrayList<MeProvince> meProvinceList;

	String[] provinceArray;
	String[][] cityArray2;
	String[][][] disdtictArray2;

	View layout;

	public HomeAddressDialog(Context context, int theme, ArrayList<MeProvince> meProvinceList, Map<String, String[]> modelCityList, View layout, AreaButtonClickListener areaButtonClickListener) {
		super(context, theme);
		this.ctx = context;
		this.layout = layout;
		this.areaButtonClickListener = areaButtonClickListener;
		this.meProvinceList = meProvinceList;
	}

	public interface AreaButtonClickListener {
		public void areaCancle();

		public void areaConfirm(String areaName, int cancleorsure, String provinceCode, String cityCode, String districtCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// Must come before initView, because the wheels are found through the dialog's
		// findViewById, which searches this content view.
		this.setContentView(layout);
		setStyle();
		initView();
	}

	private void setStyle() {

		Window window = getWindow();
		WindowManager.LayoutParams attr = window.getAttributes();
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		window.setGravity(Gravity.BOTTOM);

		window.setWindowAnimations(R.style.dialog_bottom_anim);
		// Dims the screen behind the dialog by half. The dialog sits at the bottom and spans the
		// display width.
		attr.dimAmount = 0.5f;
		attr.width = (int) getWindow().getWindowManager().getDefaultDisplay().getWidth();
		window.setAttributes(attr);
	}

	private void initView() {
		cancleTv = (TextView) layout.findViewById(R.id.cancleTv);
		confirmTv = (TextView) layout.findViewById(R.id.confirmTv);
		cancleTv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);

		id_year = (WheelView) findViewById(R.id.id_year);
		id_month = (WheelView) findViewById(R.id.id_month);
		id_day = (WheelView) findViewById(R.id.id_day);

		initDatas2();
		id_month.setVisibility(View.VISIBLE);

		initWeelView();
	}

	private void initDatas2() {

		// Index i here is the same as in meProvinceList, and cityArray2 and disdtictArray2 follow
		// the same indexes; onClick relies on this to map wheel positions back to codes.
		provinceArray = new String[meProvinceList.size()];

		for (int i = 0; i < meProvinceList.size(); i++) {
			provinceArray[i] = meProvinceList.get(i).getProvinceName();
		}

		cityArray2 = new String[meProvinceList.size()][];
		disdtictArray2 = new String[meProvinceList.size()][][];

		for (int i = 0; i < meProvinceList.size(); i++) {
			cityArray2[i] = new String[meProvinceList.get(i).getSubCity().size()];
			disdtictArray2[i] = new String[meProvinceList.get(i).getSubCity().size()][];
			for (int j = 0; j < meProvinceList.get(i).getSubCity().size(); j++) {
				cityArray2[i][j] = meProvinceList.get(i).getSubCity().get(j).getCityName();
				disdtictArray2[i][j] = new String[meProvinceList.get(i).getSubCity().get(j).getSubDistrict().size()];
				for (int k = 0; k < meProvinceList.get(i).getSubCity().get(j).getSubDistrict().size(); k++) {
					disdtictArray2[i][j][k] = meProvinceList.get(i).getSubCity().get(j).getSubDistrict().get(k).getDistrictName();
				}
			}
		}
	}

	private void initWeelView() {

		monthAdapter = new ArrayWheelAdapter<String>(ctx, provinceArray);
		id_year.setViewAdapter(monthAdapter);
		id_year.addChangingListener(this);
		id_month.addChangingListener(this);
		id_day.addChangingListener(this);

		id_year.setVisibleItems(5);
		id_month.setVisibleItems(5);
		id_day.setVisibleItems(5);

		id_year.setCyclic(false);
		id_month.setCyclic(false);
		id_day.setCyclic(false);

		// Order matters: updateDays reads the city wheel's current item, which updateMonths has
		// just reset to 0.
		updateMonths();
		updateDays();
	}

	private void updateMonths() {

		for (int i = 0; i < provinceArray.length; i++) {
			mCityMap.put(provinceArray[i], cityArray2[i]);
		}

		int year_index = id_year.getCurrentItem();

		mCurrentMonthName = provinceArray[year_index];

		String[] monthArr = mCityMap.get(mCurrentMonthName);

		// A single blank item keeps the city wheel from having no adapter data when no city list
		// is found.
		if (monthArr == null) {
			monthArr = new String[] { "" };
		}

		id_month.setViewAdapter(new ArrayWheelAdapter<String>(ctx, monthArr));
		id_month.setCurrentItem(0);
	}

	private void updateDays() {

		for (int i = 0; i < meProvinceList.size(); i++) {
			for (int j = 0; j < meProvinceList.get(i).getSubCity().size(); j++) {
				ArrayList<MeSubDistrict> meSubDistrictList = meProvinceList.get(i).getSubCity().get(j).getSubDistrict();
				String[] meSubDistrictName = new String[meSubDistrictList.size()];
				for (int k = 0; k < meSubDistrictList.size(); k++) {
					meSubDistrictName[k] = meSubDistrictList.get(k).getDistrictName();
				}
				if (meProvinceList.get(i).getSubCity().size() == 0) {
					mDistrictMap.put("", meSubDistrictName);
				} else {
					// Each city name maps to the names of its districts, in list order.
					mDistrictMap.put(meProvinceList.get(i).getSubCity().get(j).getCityName(), meSubDistrictName);
				}
			}
		}

		int pCurrent = id_year.getCurrentItem();
		int cCurrent = id_month.getCurrentItem();

		// A province with no cities uses the key "", and any missing district list falls back to
		// one blank item.
		mCTMonthName = cityArray2[pCurrent].length == 0 ? "" : cityArray2[pCurrent][cCurrent];

		String[] dArrDay = mDistrictMap.get(mCTMonthName);
		if (dArrDay == null) {
			dArrDay = new String[] { "" };
		}

		id_day.setViewAdapter(new ArrayWheelAdapter<String>(ctx, dArrDay));
		id_day.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirmTv) {
			// A province with no cities has nothing to confirm, so the dialog stays open.
			if (cityArray2[id_year.getCurrentItem()].length == 0) {
				return;
			}
			// Example: province "A", city "B" and district "C" at the current wheel positions give
			// "ABC"; cancleorsure is always 0, and the codes come from the same three indexes.
			areaButtonClickListener.areaConfirm(provinceArray[id_year.getCurrentItem()] + cityArray2[id_year.getCurrentItem()][id_month.getCurrentItem()]
					+ disdtictArray2[id_year.getCurrentItem()][id_month.getCurrentItem()][id_day.getCurrentItem()], 0,
					meProvinceList.get(id_year.getCurrentItem()).getProvinceCode(),
					meProvinceList.get(id_year.getCurrentItem()).getSubCity().get(id_month.getCurrentItem()).getCityCode(),
					meProvinceList.get(id_year.getCurrentItem()).getSubCity().get(id_month.getCurrentItem()).getSubDistrict().get(id_day.getCurrentItem()).getDistrictCode());
			dismiss();
		} else if (v.getId() == R.id.cancleTv) {
			// Cancel closes the dialog without calling areaCancle.
			dismiss();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change refills both lower wheels; a city change refills only the district
		// wheel.
		if (wheel == id_year) {
			updateMonths();
			updateDays();
		} else if (wheel == id_month) {
			updateDays();
		} else if (wheel == id_day) {
			// Records the chosen district name from the list that the last updateDays call looked
			// up.
			mCurrentDayName = mDistrictMap.get(mCTMonthName)[newValue];
		}
	}
}
