/*
 * Shows a bottom-anchored dialog with three linked wheels for picking a province, a city and a
 * district. The choices come from a province list handed in at construction. When the dialog is
 * created it builds the province names, then fills the city and district wheels in a cascade. Each
 * later wheel change rebuilds the wheels below it. Confirm reads the three wheel positions back
 * against the province list and sends names, codes and positions to an AddressCallBack.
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
import android.widget.Toast;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.cash.bean.CityBean;
import com.norvitor.customerapp.cash.bean.DistrictBean;
import com.norvitor.customerapp.cash.bean.ProvinceBean;
import com.mitatix.utils.diy.wheel.widget.OnWheelChangedListener;
import com.mitatix.utils.diy.wheel.widget.WheelView;
import com.mitatix.utils.diy.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

public class MyAreaDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {
    private TextView confirmTv;
    private TextView title_tv;
    private ImageView cancleTv;

    private Context ctx;
    private View layout;

    /**
     * Only stores its arguments; the province list and layout are not read until onCreate runs
     * init.
     */
    public MyAreaDialog(Context ctx, int resourceId, View view, ArrayList<ProvinceBean> provinceList, String title, AddressCallBack addressCallBack) {
        //必须的方法，指定上下文（这里是当前要显示这个自定义窗口的Activity本身）和对话框的Theme
        super(ctx, resourceId);

        this.ctx = ctx;
        this.layout = view;
        this.provinceList = provinceList;
        this.addressCallBack = addressCallBack;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Must come before initView, because the wheel lookups through the dialog's findViewById
        // search the content set here.
        setContentView(layout);
        setStyle();
        initView();
    }

    private void setStyle() {
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        ctx.getResources().getDisplayMetrics();
        // Anchors the window at the bottom with the slide animation, dims what lies behind it by
        // half, and stretches it to the full display width.
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.dialog_bottom_anim); // style.xml  自定义的样式动画
        lp.dimAmount = 0.5f;
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        w.setAttributes(lp);
    }

    private void initView() {
        cancleTv = ((ImageView) layout.findViewById(R.id.cancleTv));
        confirmTv = ((TextView) layout.findViewById(R.id.confirmTv));
        title_tv = ((TextView) layout.findViewById(R.id.title));
        title_tv.setText(title);
        cancleTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);

        mProvince = (WheelView) findViewById(R.id.id_province);
        mCity = (WheelView) findViewById(R.id.id_city);
        mArea = (WheelView) findViewById(R.id.id_area);
        // initData has to run first, since initWeelView builds the province adapter from
        // mProvinceDatas.
        initData();
        initWeelView();
    }

    private void initWeelView() {
        mProvince.setViewAdapter(new ArrayWheelAdapter<String>(ctx, mProvinceDatas));
        mProvince.addChangingListener(this);
        mCity.addChangingListener(this);
        mArea.addChangingListener(this);
        mProvince.setVisibleItems(5);
        mCity.setVisibleItems(5);
        mArea.setVisibleItems(5);
        // Fills the city wheel and, through updateAreas, the district wheel, so all three wheels
        // have data on first show.
        updateCities();
    }

    /**
     * 城市数据
     */

    private void initData() {
        // Names keep provinceList's order, so a province wheel position is also an index into
        // provinceList, which onClick relies on.
        mProvinceDatas = new String[provinceList.size()];
        for(int i = 0; i < provinceList.size(); i++) {
            ProvinceBean provinceBean = provinceList.get(i);
            mProvinceDatas[i] = provinceBean.getProvinceName();
        }
    }

    /**
     * Runs on first show and on each province wheel change. It reloads the province map, reads the
     * selected province, lists its city names and resets the city wheel to position 0 before
     * cascading. Selecting province 2 shows provinceList.get(2)'s cities with the first one
     * selected.
     */
    private void updateCities() {
        for(int i = 0; i < mProvinceDatas.length; i++) {
            // The map is an IdentityHashMap, so the get below finds a list only because it passes
            // the same String objects stored here from mProvinceDatas.
            mCitisDatasMap.put(mProvinceDatas[i],  provinceList.get(i).getCity_array());
        }
        int pCurrent = mProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        ArrayList<CityBean> cities = mCitisDatasMap.get(mCurrentProviceName);
        citys = new String[cities.size()];
        for(int i = 0; i < cities.size(); i++) {
            CityBean cityBean = cities.get(i);
            citys[i] = cityBean.getCityName();
        }
        if (citys == null) {
            citys = new String[] {""};
        }
        mCity.setViewAdapter(new ArrayWheelAdapter<>(ctx, citys));
        mCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * Maps each city name of the current province to that city's districts by position, reads the
     * selected city, and refills the district wheel from its first entry.
     */
    private void updateAreas() {
        for(int i = 0; i < citys.length; i++) {
            mAreaDatasMap.put(citys[i],  (mCitisDatasMap.get(mCurrentProviceName)).get(i).getDistrict_arr());
        }
        int pCurrent = mCity.getCurrentItem();
        mCurrentCityName = citys[pCurrent];
        ArrayList<DistrictBean> districts = mAreaDatasMap.get(mCurrentCityName);
        String[] areas = new String[districts.size()];
        for(int i = 0; i < districts.size(); i++) {
            DistrictBean districtBean = districts.get(i);
            areas[i] = districtBean.getDistrictName();
        }
        if (areas == null) {
            areas = new String[] {""};
        }
        mArea.setViewAdapter(new ArrayWheelAdapter<>(ctx, areas));
        mArea.setCurrentItem(0);
    }

    public void showChoose(View view) {
        // mCurrentAreaName changes only when the district wheel itself is scrolled, so it can
        // still be its initial empty value here.
        Toast.makeText(ctx, mCurrentProviceName + mCurrentCityName + mCurrentAreaName, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.confirmTv) {
            int pCurrent_index = mProvince.getCurrentItem();
            int cCurrent_index = mCity.getCurrentItem();
            int aCurrent_index = mArea.getCurrentItem();
            // Every value comes from walking provinceList, then its cities, then their districts
            // with the three wheel positions. Confirm does not dismiss the dialog; only cancel
            // does.
            addressCallBack.addressData(mCurrentProviceName, provinceList.get(pCurrent_index).getProvinceCode(), mCurrentCityName, provinceList.get(pCurrent_index).getCity_array().get(cCurrent_index).getCityCode(), provinceList.get(pCurrent_index).getCity_array().get(cCurrent_index).getDistrict_arr().get(aCurrent_index).getDistrictName(),provinceList.get(pCurrent_index).getCity_array().get(cCurrent_index).getDistrict_arr().get(aCurrent_index).getDistrictCode(), pCurrent_index, cCurrent_index, aCurrent_index);
        }else if(view.getId() == R.id.cancleTv) {
            dismiss();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Wheels are told apart by reference; a province change cascades to cities and districts,
        // a city change only to districts.
        if(wheel == mProvince) {
            updateCities();
        }else if(wheel == mCity) {
            updateAreas();
        }else if(wheel == mArea) {
            mCurrentAreaName = mAreaDatasMap.get(mCurrentCityName).get( newValue).getDistrictName();
        }
    }

    private String mCurrentProviceName;
    private String mCurrentCityName;
    private String mCurrentAreaName = "";

    private WheelView mProvince;
    private WheelView mCity;
    private WheelView mArea;
    private String[] mProvinceDatas;
    /**
     * key - 省 value - 市
     */
    private Map<String,ArrayList<CityBean>> mCitisDatasMap = new IdentityHashMap<>();
    /**
     * key - 市 values - 区
     */
    private Map<String, ArrayList<DistrictBean>>  mAreaDatasMap = new IdentityHashMap<>();
    private String [] citys;

    private ArrayList<ProvinceBean> provinceList;

    AddressCallBack addressCallBack;

    public interface AddressCallBack{
        /**
         * The three indexes are positions in the province list, in that province's city list and
         * in that city's district list.
         */
        void addressData(String provinceName, String provinceCode, String cityName, String cityCode, String districtName, String districtCode, int provinceIndex,int cityIndex,int districtIndex);
    }

    private String title;

}
