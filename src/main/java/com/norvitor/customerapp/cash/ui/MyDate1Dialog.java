/*
 * Shows a bottom-anchored dialog with year, month and day wheels for choosing a date from the
 * current year on. initDatas builds zero-padded string arrays and two month-to-days tables, one
 * for leap years and one for common years. updateMonths and updateDays refill the lower wheels
 * whenever a higher one changes. Confirm formats the chosen values as year.month.day and passes
 * them to a ButtonClickListener before dismissing.
 */
package com.norvitor.customerapp.cash.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.mitatix.utils.diy.wheel.widget.OnWheelChangedListener;
import com.mitatix.utils.diy.wheel.widget.WheelView;
import com.mitatix.utils.diy.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MyDate1Dialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    private TextView confirmTv;
    private ImageView cancleTv;
    Context ctx;
    View layout;
    public ButtonClickListener buttonClickListener;

    /**
     * Stores the context, layout and listener only; the wheels are built when onCreate runs init.
     */
    public MyDate1Dialog(Context ctx, int resourceId, View view, ButtonClickListener buttonClickListener) {
        //必须的方法，指定上下文（这里是当前要显示这个自定义窗口的Activity本身）和对话框的Theme
        super(ctx, resourceId);

        this.ctx = ctx;
        this.layout = view;
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(layout);
        setStyle();
        initView();
    }

    private void setStyle() {
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        ctx.getResources().getDisplayMetrics();
        // Same window setup as the area dialog: bottom gravity, slide animation, half dim, full
        // display width.
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.dialog_bottom_anim); // style.xml  自定义的样式动画
        lp.dimAmount = 0.5f;
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        w.setAttributes(lp);
    }

    private void initView() {
        cancleTv = ((ImageView) layout.findViewById(R.id.cancleTv));
        confirmTv = ((TextView) layout.findViewById(R.id.confirmTv));
        cancleTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        id_year = (WheelView) findViewById(R.id.id_year);
        id_month = (WheelView) findViewById(R.id.id_month);
        id_day = (WheelView) findViewById(R.id.id_day);
        id_year.setVisibility(View.VISIBLE);
        id_month.setVisibleItems(0);
        id_day.setVisibility(View.VISIBLE);
        initDatas();
        initWeelView();
    }

    private void initDatas() {
        year = getYears();
        month = getMonth();
        // getDay fills the four month lengths; the tables below pick one array per month, with
        // position 1 (February) holding 29 days in mDayB and 28 in mDayS.
        day28 = getDay(28);
        day29 = getDay(29);
        day30 = getDay(30);
        day31 = getDay(31);

        String[][] day0= {day31, day29, day31, day30, day31, day30, day31, day31, day30, day31, day30, day31};
        String[][] day1= {day31, day28, day31, day30, day31, day30, day31, day31, day30, day31, day30, day31};
        mDayB = day0;
        mDayS = day1;
    }

    private void initWeelView() {
        yearAdapter = new ArrayWheelAdapter<>(ctx, year);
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
        // updateMonths also calls updateDays, so both lower wheels are filled before the positions
        // below are set.
        updateMonths();
        updateDays();
        for(int i = 0; i < year.length; i++) {
            if(year[i].equals(calendar.get(Calendar.YEAR))) {
                id_year.setCurrentItem(i);
            }
        }
        // Calendar.MONTH is zero-based, so it is the wheel position directly; a March date gives
        // position 2, which shows "03".
        id_month.setCurrentItem(calendar.get(Calendar.MONTH));
        // Calendar.DATE starts at 1, so the 7th becomes position 6, showing "07". This runs after
        // updateDays, so its reset to position 0 does not undo it.
        id_day.setCurrentItem(calendar.get(Calendar.DATE) - 1);
    }

    /**
     * Chooses the leap or common table from the selected year, maps each month string to its day
     * array, then loads the selected month's days into the day wheel from position 0. A leap year
     * with month "02" gives 29 entries.
     */
    private void updateDays() {
        if(isLeapYear(Integer.parseInt(year[id_year.getCurrentItem()]))) {
            for(int i = 0; i < month.length; i++) {
                mDaysMap.put(month[i], mDayB[i]);
            }
        }else {
            for(int i = 0; i < month.length; i++) {
                mDaysMap.put(month[i], mDayS[i]);
            }
        }
        int pCurrent = id_month.getCurrentItem();
        mCurrentMonthName = MyDate1Dialog.this.month[pCurrent];
        String[] days = mDaysMap.get(mCurrentMonthName);
        if (days == null) {
            days = new String[] {""};
        }
        id_day.setViewAdapter(new ArrayWheelAdapter<>(ctx, days));
        id_day.setCurrentItem(0);
    }

    private void updateMonths() {
        for(int i = 0; i < year.length; i++) {
            // Every year maps to the same month array, so the month wheel always shows "01" to
            // "12".
            mMonthsMap.put(year[i], month);
        }
        int pCurrent = id_year.getCurrentItem();

        mCurrentYearName = MyDate1Dialog.this.year[pCurrent];
        String[] males = mMonthsMap.get(mCurrentYearName);
        if (males == null) {
            males = new String[]{""};
        }
        id_month.setViewAdapter(new ArrayWheelAdapter<>(ctx, males));
        // Resets the month to its first position and then rebuilds the days, because the day list
        // depends on both year and month.
        id_month.setCurrentItem(0);
        updateDays();
    }

    /**
     * Positions 0 to 8 get a leading zero, so getDay(28) yields "01" to "09", then "10" to "28".
     */
    private String[] getDay(int f) {
        String[] days = new String[f];
        for(int i = 0; i < f; i++) {
            if(i < 9) {
                days[i] = "0" + (i+1);
            }else {
                days[i] = (i+1) + "";
            }
        }
        return days;
    }

    private String[] getMonth() {
        String[] months = new String[12];
        for(int i = 0; i < 12; i++) {
            if(i < 9) {
                months[i] = "0" + (i+1);
            }else {
                months[i] = (i+1) + "";
            }
        }
        return months;
    }

    private String[] getYears() {
        ArrayList<String> yearArrays = new ArrayList<>();
        // Runs from the current year through 2499, so the array length is 2500 minus the current
        // year.
        for(int i = calendar.get(Calendar.YEAR); i < 2500; i++) {
            yearArrays.add(i + "");
        }
        String[] years = new String[yearArrays.size()];
        for (int k = 0; k < yearArrays.size(); k++) {
            years[k] = yearArrays.get(k);
        }
        return years;
    }

    private Boolean isLeapYear(int year) {
        // Divisible by 4 but not by 100, or divisible by 400: 2000 counts as leap, 1900 does not.
        if((year % 4 == 0 && year % 100 != 0 ) || year % 400 == 0) {
            return true;
        }else {
            return false;
        }
    }
    private Boolean isLongMonth(String month) {
        if(month == "1" || month == "3" || month == "5" || month == "7" || month == "8" || month == "10" || month == "12") {
            return true;
        }else {
            return false;
        }
    }
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.confirmTv) {
            // The day text is read from the same table updateDays used, indexed by month and day
            // positions. For example, "2030", "02" and "09" become "2030.02.09", sent with type 1.
            if(isLeapYear(Integer.parseInt(year[id_year.getCurrentItem()]))) {
                buttonClickListener.confirm(year[id_year.getCurrentItem()] + "." + month[id_month.getCurrentItem()] + "." + mDayB[id_month.getCurrentItem()][id_day.getCurrentItem()], 1);
            }else {
                buttonClickListener.confirm(year[id_year.getCurrentItem()] + "." + month[id_month.getCurrentItem()] + "." + mDayS[id_month.getCurrentItem()][id_day.getCurrentItem()], 1);
            }

            dismiss();
        }else if (view.getId() == R.id.cancleTv) {
            dismiss();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if(wheel == id_year) {
            updateMonths();
        }else if(wheel == id_month) {
            updateDays();
        }else if (wheel == id_day) {
            // Records the day text at the new position in the current month's array.
            mCurrentDayName = mDaysMap.get(mCurrentMonthName)[ newValue];
        }
    }

    public interface AreaButtonClickListener{
        public void areaConfirm(String area, int postion, String cityArea, String cityCode);
        public void areaCancle();
    }

    public interface ButtonClickListener{
        public void confirm(String string, int type);
        /**
         * The cancel button only dismisses, so cancle is not called from this class.
         */
        public void cancle();
    }

    /**
     * Created with the object and read when the wheels are built, for the first year and the
     * initial month and day positions.
     */
    private Calendar calendar = Calendar.getInstance();//日历对象
    private Map<String, String[]> mMonthsMap = new HashMap<String, String[]>();
    private Map<String, String[]> mDaysMap = new HashMap<String, String[]>();
    /**
     *  当前选中年/月/日
     */
    private String mCurrentYearName = "";
    private String mCurrentMonthName = "";
    private String mCurrentDayName = "";
    /**
     * 滚轮
     */
    private WheelView id_year;
    private WheelView id_month;
    private WheelView id_day;
    // 年
    private ArrayWheelAdapter<String> yearAdapter;
    // 年、月、日
    private String[] year, month, day28, day29, day30, day31;
    private String[] dayddd;
    /**
     * Indexed as [month position][day position]; mDayB is used for leap years, mDayS for common
     * ones.
     */
    private String[][] mDayB;
    private String[][] mDayS;
    // 省、市、区

    String[][] areaArray;
    String[] cityArray;
}
