/*
 * Bottom-sheet dialog with year, month and day wheels that reports the picked date as a
 * "year-month-day" string. The constructor only stores the layout, title and listener. onCreate
 * sets the layout, styles the window and builds the wheel data, so the wheels exist only after the
 * dialog is created. Changing the year rebuilds the month wheel and then the day wheel, and
 * changing the month rebuilds the day wheel, each reset to its first entry. Confirm formats the
 * current selection, passes it to the listener with type 1 and dismisses.
 */
package com.norvitor.customerapp.posloan.ui;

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

public class MyPosDateDialog extends Dialog implements View.OnClickListener,OnWheelChangedListener {

	Context ctx;
	View layout;
	public ButtonClickListener buttonClickListener;
	
	private TextView cancleTv,confirmTv,titleTv;

	private WheelView id_year, id_month, id_day;

	/**
	 * Day lists per month index 0 to 11: mDayS for common years and mDayB for leap years,
	 * differing only at February.
	 */
	private String[][] mDayS;
	private String[][] mDayB;

	private String[] year, month, day28, day29, day30, day31,dayddd;

	private Calendar calendar = Calendar.getInstance();
	/**
	 * Both maps are keyed by wheel labels. mMonthsMap gives every year the same 12 months, and
	 * mDaysMap is refilled from mDayS or mDayB each time the day wheel is rebuilt.
	 */
	private Map<String, String[]> mMonthsMap = new HashMap<String, String[]>();
	private Map<String, String[]> mDaysMap = new HashMap<String, String[]>();

	private String mCurrentYearName = "";
	private String mCurrentMonthName = "";
	private String mCurrentDayName = "";

	private String title = "";
	
	  //城市
    String[] cityArray;
    //包含城市的二维数组
    String[][] areaArray;

	
	public MyPosDateDialog(Context context, int theme,View lay,String title,ButtonClickListener buttonClickListener) {
		super(context,theme);
		this.ctx = context;
		this.layout = lay;
		this.title = title;
		this.buttonClickListener = buttonClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init(){
		setContentView(layout);
		setStyle();
		initView();
	}
	
	/**
	 * Anchors the dialog at the bottom, dims what lies behind it by half and stretches it to the
	 * full display width.
	 */
	private void setStyle(){
		final Window window = this.getWindow();
		final WindowManager.LayoutParams wl = window.getAttributes();
		ctx.getResources().getDisplayMetrics();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_bottom_anim);
		wl.dimAmount = 0.5f;
		wl.width = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		window.setAttributes(wl);
	}
	
	private void initView(){
		titleTv = (TextView)layout.findViewById(R.id.titleTv);
		cancleTv = (TextView)layout.findViewById(R.id.cancleTv);
		confirmTv = (TextView)layout.findViewById(R.id.confirmTv);
		
		cancleTv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);
		
		// The wheels are looked up through the dialog, which finds them because
		// setContentView(layout) has already run.
		id_year = (WheelView) findViewById(R.id.id_year);
		id_month = (WheelView) findViewById(R.id.id_month);
		id_day = (WheelView) findViewById(R.id.id_day);
		
        id_year.setVisibility(View.VISIBLE);
        id_month.setVisibleItems(0);
        id_day.setVisibility(View.VISIBLE);
        
		titleTv.setText(title);
		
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
		
        String[][] dayAB = new String[][] { day31, day29, day31, day30,
                day31, day30, day31, day31, day30, day31, day30, day31 };

        String[][] dayAA = new String[][] { day31, day28, day31, day30,
            day31, day30, day31, day31, day30, day31, day30, day31 };
        mDayB = dayAB;
        mDayS = dayAA;
	
	}

	private  ArrayWheelAdapter<String> yearAdapter;
	
	/**
	 * Registers this dialog as the changing listener for all three wheels and builds the months
	 * and days, then moves to today's month and day. Calendar months are zero-based like the
	 * wheel, while days are one-based, so the 15th becomes day item 14.
	 */
	private void initWeelView(){
		yearAdapter = new ArrayWheelAdapter<String>(ctx, year);
		id_year.setViewAdapter(yearAdapter);

		id_year.addChangingListener(this);
		id_month.addChangingListener(this);
		id_day.addChangingListener(this);

		id_year.setVisibleItems(5);
		id_month.setVisibleItems(5);
		id_day.setVisibleItems(5);
		id_year.setCyclic(false);
		id_month.setCyclic(false);
		id_day.setCyclic(false);
		updateMonths();
		updateDays();
		id_month.setCurrentItem(calendar.get(Calendar.MONTH));
		id_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}
	
	/**
	 * Picks the leap or common table from the selected year's label, then shows the list for the
	 * current month. For example, year 2000 with month item 1 gives mDayB[1] with 29 entries,
	 * while 1900 gives mDayS[1] with 28.
	 */
	private void updateDays() {
		if(isLeapYear(Integer.parseInt(year[id_year.getCurrentItem()]))) {
			for (int i = 0; i < month.length; i++) {
				mDaysMap.put(month[i], mDayB[i]);
			}

		}else{
			for (int i = 0; i < month.length; i++) {
				mDaysMap.put(month[i], mDayS[i]);
			}

		}
		int index = id_month.getCurrentItem();
		mCurrentMonthName = month[index];
		String[] dayss = mDaysMap.get(mCurrentMonthName);
		if (dayss == null) {
			dayss = new String[] { "" };
		}

		id_day.setViewAdapter(new ArrayWheelAdapter<String>(ctx, dayss));
		id_day.setCurrentItem(0);
	}

	/**
	 * Maps every year to the same 1 to 12 list and shows it. It then resets to the first month and
	 * refreshes the days, so a year change lands on month 1, day 1.
	 */
	private void updateMonths() {
		for (int i = 0; i < year.length; i++) {
			mMonthsMap.put(year[i], month);
		}
		int index = id_year.getCurrentItem();
		mCurrentYearName = year[index];
		String[] months = mMonthsMap.get(mCurrentYearName);
		if (months == null) {
			months = new String[] { "" };
		}

		id_month.setViewAdapter(new ArrayWheelAdapter<String>(ctx, months));
		id_month.setCurrentItem(0);
		updateDays();
	}

	private String[] getDay(int i) {
		String[] str = new String[i];
		for (int j = 0; j < i; j++) {
			str[j] = j + 1 + "";
		}
		return str;
	}

	private String[] getMonth() {
		String[] str = new String[12];
		for (int i = 0; i < 12; i++) {
			str[i] = i + 1 + "";
		}
		return str;
	}

	/**
	 * Two entries: the current calendar year and the next, as strings.
	 */
	private String[] getYears() {
		String[] str = new String[2];
		for (int i = 0; i < 2; i++) {
			str[i] = calendar.get(Calendar.YEAR) + i + "";
		}
		return str;
	}

    /**
     * Because && binds tighter than ||, 2000 counts as a leap year through the 400 test while 1900
     * does not.
     */
    private Boolean isLeapYear(int year) {
    	return year%4 == 0 && year%100 != 0 || year%400 == 0;
    }

    private Boolean isLongMonth(String month) {
    	return month == "1" || month == "3" || month == "5" || month == "7" || month == "8" || month == "10" || month == "12";
    }

	/**
	 * The day label is read straight from mDayB or mDayS at the month and day indexes, the same
	 * arrays updateDays put on the wheel. Labels are not zero-padded, so year 2000 with month item
	 * 1 and day item 4 gives "2000-2-5". Cancel only dismisses and does not call the listener.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirmTv) {
			if(isLeapYear(Integer.parseInt(year[id_year.getCurrentItem()]))) {
			    buttonClickListener.confirm(year[id_year.getCurrentItem()] +"-" + month[id_month.getCurrentItem()] +"-" + mDayB[id_month.getCurrentItem()][id_day.getCurrentItem()],1);
			} else {
				buttonClickListener.confirm(year[id_year.getCurrentItem()] +"-" + month[id_month.getCurrentItem()] +"-" + mDayS[id_month.getCurrentItem()][id_day.getCurrentItem()],1);
			}

			this.dismiss();
		} else if(v.getId() == R.id.cancleTv){
			this.dismiss();
		}
	}

	/**
	 * Routes wheel moves to the rebuild steps; a day move only records the day label for the
	 * current month.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == id_year) {
			updateMonths();
		} else if (wheel == id_month) {
			updateDays();
		} else if (wheel == id_day) {
			mCurrentDayName = mDaysMap.get(mCurrentMonthName)[newValue];
		}
	}

	/**
	 * Receives the formatted date; this dialog always passes type 1.
	 */
	public interface ButtonClickListener {
		public void confirm(String result,int type);
		public void cancle();
	}

	public interface AreaButtonClickListener {
		public void areaConfirm(String height, int len,String provice,String cities);
		public void areaCancle();
	}

}
