/*
 * Static helpers for the cash module. getList builds three photo-example banner entries, and
 * showIntroPhoto shows them in an auto-scrolling banner inside a full-screen dialog that closes
 * when its top or bottom area is tapped. getLoctionAddress starts an AMap location client and
 * records the address from its callback in the shared static location field. It returns that field
 * right after starting the client, so the caller gets the address from an earlier callback, or the
 * initial empty value, not the result of this request.
 */
package com.norvitor.customerapp.cash.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.cash.bean.BannerItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 数据提供者
 */
public class DataProvider {
    /**高德地图 定位 */
    public static AMapLocationClient mLocationClient;
    public static AMapLocationClientOption mLocationOption;
    public static String location = "";

    /**
     * 拍照示范轮播数据
     */
    public static ArrayList<BannerItem> getList() {
        // A new list is built on each call. Each entry pairs a drawable id with a title and an
        // HTML caption that SimpleImageBanner renders with Html.fromHtml.
        ArrayList<BannerItem> imgList = new ArrayList<>();
        BannerItem item = new BannerItem();
        item.imgUrl = R.drawable.introimg01;
        item.title = "身份证正面—拍摄示范";
        item.titleBottom = "<p style=\"margin: 0px\"> <font style=\"font-size: 28px;color: #999999\">请将本人身份证<font color=\"#52aefe\">正面朝上</font>，</font></p><p style=\"margin: 0px\"> <font style=\"font-size: 28px;color: #999999\"> 保证字体清晰，亮度均匀</font></p>";
        imgList.add(item);

        BannerItem item2 = new BannerItem();
        item2.imgUrl = R.drawable.introimg02;
        item2.title = "身份证背面—拍摄示范";
        item2.titleBottom = "<p style=\"margin: 0px\"> <font style=\"font-size: 28px;color: #999999\">请将本人身份证<font color=\"#52aefe\">反面朝上</font>，</font></p><p style=\"margin: 0px\"> <font style=\"font-size: 28px;color: #999999\"> 保证字体清晰，亮度均匀</font></p>\n";
        imgList.add(item2);

        BannerItem item3 = new BannerItem();
        item3.imgUrl = R.drawable.introimg03;
        item3.title = "本人手持身份证—拍摄示范";
        item3.titleBottom = "<p style=\"margin: 0px\"> <font style=\"font-size: 28px;color: #999999\">衣着整齐，五官清晰可见，</font></p><p style=\"margin: 0px\"> <font style=\"font-size: 28px;color: #999999\"> 手持身份证于<font color=\"#52aefe\">下巴下面</font>，</font></p><p style=\"margin: 0px\"> <font style=\"font-size: 28px;color: #999999\">不能将身份证号遮挡</font></p>";
        imgList.add(item3);
        return imgList;
    }

    /**
     * 显示拍照说明
     */
    public static void showIntroPhoto(Context mContext) {
        // The dialog is a local, and the two click listeners capture it so they can dismiss it.
        final Dialog dialog = new Dialog(mContext, com.norvitor.customerapp.R.style.Dialog_FullscreenTrans);
        View view = LayoutInflater.from(mContext).inflate(com.norvitor.customerapp.R.layout.photo_intro_dialog, null);
        dialog.setContentView(view);


        LinearLayout topView = (LinearLayout) view.findViewById(com.norvitor.customerapp.R.id.topView);
        LinearLayout bottomView = (LinearLayout) view.findViewById(com.norvitor.customerapp.R.id.bottomView);

        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        SimpleImageBanner sib_simple_usage = (SimpleImageBanner) view.findViewById(com.norvitor.customerapp.R.id.sib_simple_usage);


        // The banner gets its data and starts scrolling before the dialog is shown, so it is
        // already moving when it appears.
        sib_simple_usage.setSource(getList()).startScroll();
        dialog.show();
    }

    /**
     * 获得定位地址
     */
    public static String getLoctionAddress(Context context) {
        final AMapLocationClient client = new AMapLocationClient(context);
        // Each call replaces the shared static client and option. An earlier client is still
        // stopped by its own listener, because that listener captured the local client.
        mLocationClient = client;
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置不只定位一次
        mLocationOption.setOnceLocation(false);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        // Inside the callback, client is the one created by this call, not whatever the static
        // field holds when it fires.
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                    // A null result is ignored and the client keeps running until a non-null
                    // result arrives.
                    if (aMapLocation != null) {
                        if (aMapLocation.getErrorCode() == 0) {
                            //定位成功回调信息
                            aMapLocation.getLocationType();//获取当前定位结果来源
                            aMapLocation.getLatitude();//获取纬度
                            aMapLocation.getLongitude();//获取经度
                            aMapLocation.getAccuracy();//获取精度信息
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = new Date(aMapLocation.getTime());
                            df.format(date);//定位时间
                            aMapLocation.getAddress();//地址
                            aMapLocation.getCountry();//国家信息
                            aMapLocation.getProvince();//省信息
                            aMapLocation.getCity();//城市信息
                            aMapLocation.getDistrict();//城区信息
                            aMapLocation.getRoad();//街道信息
                            aMapLocation.getCityCode();//城市编码
                            aMapLocation.getAdCode();//地区编码
                            // Only the address is kept. It stays in the static field for the next
                            // caller of this method.
                            location = aMapLocation.getAddress();//获取当前位置地址
                            client.startLocation();//开启定位
                            client.onDestroy();//销毁定位客户端
                        } else {
                            //定位失败
                            Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                            // On a failed fix the stored address is cleared, so a later call does
                            // not return a stale address.
                            location = "";
                            client.onDestroy();//销毁定位客户端
                        }

                    }
            }
        });
        mLocationClient.startLocation();
        return location;
    }
}
