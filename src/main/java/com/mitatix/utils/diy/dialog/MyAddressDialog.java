/*
 * Shows a bottom-anchored picker of three wheels and hands the chosen date to
 * ButtonClickListener.confirm as year-month-day text. The year wheel offers the current year and
 * the next, and the month wheel offers 1 to 12. The day wheel is rebuilt from a leap or common day
 * table whenever the year or month changes. onCreate sets the supplied layout as content before
 * the wheels are looked up, then builds the tables and adapters. Changing the year resets month
 * and day to their first entries, and changing the month resets the day.
 */
package com.mitatix.utils.diy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.mitatix.utils.diy.wheel.widget.OnWheelChangedListener;
import com.mitatix.utils.diy.wheel.widget.WheelView;
import com.mitatix.utils.diy.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MyAddressDialog extends Dialog implements
		View.OnClickListener, OnWheelChangedListener {
	private TextView cancleTv;
	private TextView confirmTv;
	/**
	 * Read once when the dialog object is created; the year list and the starting month and day
	 * come from this moment.
	 */
	private Calendar calendar = Calendar.getInstance();
	public ButtonClickListener buttonClickListener;
	private WheelView id_year;
	private WheelView id_month;
	private WheelView id_day;
	private ArrayWheelAdapter<String> yearAdapter;
	private String[] year;
	private String[] month;
	//2月
	private String[] day28;
	private String[] day29;
	//4,6,9,11
	private String[] day30;
	//1,3,5,7,8,10,12
	private String[] day31;
	private Map<String, String[]> mMonthsMap = new HashMap<String, String[]>();
	private Map<String, String[]> mDaysMap = new HashMap<String, String[]>();
	private String mCurrentYearName = "";
	private String mCurrentMonthName = "";
	private String mCurrentDayName = "";
	private String[] dayddd;
	Context ctx;
	View layout;
	/**
	 * Day lists per month index for leap years (mDayB) and common years (mDayS); index 0 is month
	 * 1.
	 */
	private String[][] mDayB;
	private String[][] mDayS;
	
	public MyAddressDialog(Context context, int theme,
			View view,final ButtonClickListener buttonClickListener) {
		super(context, theme);
		ctx = context;
		layout = view;
		this.buttonClickListener = buttonClickListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		
	}
	
	private void init() {
			// The layout must be the content view before initView, because the wheels are found
			// with the dialog's own findViewById.
			this.setContentView(layout);
			setStyle();
			initView();
	}
	
	private void setStyle() {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		ctx.getResources().getDisplayMetrics();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_bottom_anim);
		//设置背景的透明度，1为完全不透明，0完全透明
		params.dimAmount = 0.5f;
		//设置宽度
		params.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		window.setAttributes(params);
	}
	
	private void initView() {
		cancleTv = (TextView) layout.findViewById(R.id.cancleTv);
		confirmTv = (TextView) layout.findViewById(R.id.confirmTv);
		
		cancleTv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);
		
		id_year = (WheelView) findViewById(R.id.id_year);
		id_month = (WheelView) findViewById(R.id.id_month);
		id_day = (WheelView) findViewById(R.id.id_day);
		id_year.setVisibility(View.VISIBLE);
		id_month.setVisibleItems(0);
		id_day.setVisibility(View.VISIBLE);
		
		// 初始化时间数据
		initDatas();
		initWeelView();
	}

	private void initDatas() {
		
		year = getYears();
		month = getMonth();
		day28 = getDay(28);
		day29 = getDay(29);
		day30 = getDay(30);
		day31 = getDay(31);
		// Both rows are indexed by month position and match except at index 1, which holds 29 days
		// in tempB and 28 in tempS.
		String[][] tempB = {day31, day29, day31, day30, day31, day30, day31, day31, day30, day31, day30, day31};
		String[][] tempS = {day31, day28, day31, day30, day31, day30, day31, day31, day30, day31, day30, day31};
		
		mDayB = tempB;
		mDayS = tempS;
	}
	
	private void initWeelView() {

		yearAdapter = new ArrayWheelAdapter<String>(ctx, year);
		id_year.setViewAdapter(yearAdapter);
		// 添加change事件
		id_year.addChangingListener(this);
		// 添加change事件
		id_month.addChangingListener(this);
		// 添加change事件
		id_day.addChangingListener(this);
		
		id_year.setVisibleItems(5);
		id_month.setVisibleItems(5);
		id_day.setVisibleItems(5);
		
		id_year.setCyclic(false);
		id_month.setCyclic(false);
		id_day.setCyclic(false);
		// 根据当前的年月动态改变day中的工总数
		updateMonths();
		// updateMonths already ends with updateDays, so this second call rebuilds the same day
		// list.
		updateDays();
		// Calendar.MONTH is 0-based and matches the month array index, and the day index is the
		// day of month minus 1; the 15th of the third month selects indices 2 and 14.
		id_month.setCurrentItem((calendar.get(Calendar.MONTH)));//月
		id_day.setCurrentItem((calendar.get(Calendar.DAY_OF_MONTH) - 1));//日
	}
	
	private void updateDays() {

		// February length follows the year selected on the year wheel.
		if(isLeapYear(Integer.parseInt(year[id_year.getCurrentItem()]))){
			for (int i = 0; i < month.length; i++) {
				mDaysMap.put(month[i],mDayB[i]);
			}
		}else{
			for (int i = 0; i < month.length; i++) {
				mDaysMap.put(month[i],mDayS[i]);
			}
		}
		
		// The day list is picked for the current month index, then a new adapter replaces the old
		// one and the day wheel returns to index 0 (day 1).
		int pCurrent = id_month.getCurrentItem();
		mCurrentMonthName = month[pCurrent];
		String[] areas = mDaysMap.get(mCurrentMonthName);
		if (areas == null) {
			areas = new String[] { "" };
		}
		ArrayWheelAdapter<String> areaAdapter = new ArrayWheelAdapter<String>(ctx, areas);
		id_day.setViewAdapter(areaAdapter);
		id_day.setCurrentItem(0);
	}

	private void updateMonths() {

		// Every year maps to the same twelve months.
		for (int i = 0; i < year.length; i++) {
			mMonthsMap.put(year[i],month);
		}

		int pCurrent = id_year.getCurrentItem();
		mCurrentYearName = year[pCurrent];
		String[] areas = mMonthsMap.get(mCurrentYearName);
		if (areas == null) {
			areas = new String[] { "" };
		}
		ArrayWheelAdapter<String> areaAdapter = new ArrayWheelAdapter<String>(ctx, areas);
		id_month.setViewAdapter(areaAdapter);
		id_month.setCurrentItem(0);
		updateDays();
	}
	
	private String[] getDay(int num) {
		String[] day = new String[num];
		for (int i = 0; i < num; i++) {
			// Builds "1" up to num; for example, num 3 gives "1", "2", "3".
			day[i] = (i + 1) + "";
		}
		return day;
	}

	private String[] getMonth() {
		String[] month = new String[12];
		for (int i = 0; i < 12; i++) {
			month[i] = (i + 1) + "";
		}
		return month;

	}

	private String[] getYears() {
		String[] year = new String[2];
		for (int i = 0; i < 2; i++) {
			// Two entries: the calendar's year and the one after it.
			year[i] = (calendar.get(Calendar.YEAR) + i) + "";
		}
		return year;
	}
	// 判断是否润年 
	private Boolean isLeapYear(int year) { 
	    // A year is leap when divisible by 4 but not by 100, or when divisible by 400: 8 and 400
	    // are leap, 100 is not.
	    return ( year % 4 == 0 && year % 100 != 0 || year % 400 == 0) ? true : false; 
	} 
	// 判断是否是长月 
	private Boolean isLongMonth(String month) { 
	    return ( month == "1" || month == "3" || month == "5" || month == "7" || month == "8" || month == "10" || month == "12") ? true : false; 
	} 

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirmTv) {// 确定点击事件（唯一）
			
			if(isLeapYear(Integer.parseInt(year[id_year.getCurrentItem()]))){
				// The day text comes from the same table the wheel shows: in a leap year, month
				// index 1 with day index 28 gives "29". Month and day are not padded, so the third
				// month's fifth day ends in "-3-5". The second argument is always 1.
				buttonClickListener.confirm(year[id_year.getCurrentItem()] + "-" + month[id_month.getCurrentItem()] + "-" + mDayB[id_month.getCurrentItem()][id_day.getCurrentItem()], 1);
			}else{
				buttonClickListener.confirm(year[id_year.getCurrentItem()] + "-" + month[id_month.getCurrentItem()] + "-" + mDayS[id_month.getCurrentItem()][id_day.getCurrentItem()], 1);
			}
			dismiss();
		}else if (v.getId() == R.id.cancleTv) {// 取消点击取消事件
			// Cancel closes without calling ButtonClickListener.cancle.
			dismiss();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == id_year) {//年
			updateMonths();
		} else if (wheel == id_month) {//月
			updateDays();
		} else if (wheel == id_day) {//日
			// Records the label at the new day index in the current month's list.
			mCurrentDayName = mDaysMap.get(mCurrentMonthName)[newValue];
		}
	}
	
	//按钮回调接口
		public interface AreaButtonClickListener {
			void areaCancle();
			void areaConfirm(String provinceId, int city_id, String country_id,
					String currentName);
		}
	
	public interface ButtonClickListener{
		void cancle();
		void confirm(String addressString, int currentId);
	}
	
}
