/*
 * Runs the instalment-appointment screen, where the user picks a product type, a handling area and
 * a date and then confirms the booking with a trade password, while a map shows partner stores
 * around its centre. Each picker first loads its options or opens a dialog, and the dialog's
 * callback (clickConfirm, areaConfirm, confirm) writes the choice into fields such as types, area,
 * city_code, area_code and date. The submit path is toOrder, then isSetTraidPsd, then a
 * confirmation dialog, then PosOrderPswDialog, which gets those fields and calls successedListener
 * when it finishes. The area request needs the product type first, because it sends types with the
 * request. Every time the map camera stops moving, a cloud search runs around the new centre and
 * onCloudSearched adds a marker for each store it finds.
 */
package com.norvitor.customerapp.posloan.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.cloud.CloudItem;
import com.amap.api.services.cloud.CloudItemDetail;
import com.amap.api.services.cloud.CloudResult;
import com.amap.api.services.cloud.CloudSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.MyApplication;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.account.ui.SetTradePsdMainActivity;
import com.norvitor.customerapp.me.ui.MeAppointmentActivity;
import com.norvitor.customerapp.posloan.bean.ListBean;
import com.norvitor.customerapp.posloan.bean.MapBean;
import com.norvitor.customerapp.posloan.bean.PosLoanArea;
import com.norvitor.customerapp.posloan.bean.PosLoanChildArea;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.diy.MyAlertDialog3;
import com.mitatix.utils.diy.dialog.RepaymentTypeDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.ContinuationClickUtils;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分期预约：选择产品类型、办理区域与日期，地图上展示合作门店
 */
public class GoOrderActivity extends BaseActivity implements LocationSource,
        MyPosDateDialog.ButtonClickListener, AMap.OnMarkerClickListener, PosAreaDialog.AreaButtonClickListener, CloudSearch.OnCloudSearchListener,
        AMap.OnCameraChangeListener, RepaymentTypeDialog.OnButtonClickListener,
        PosOrderPswDialog.ApplySuccessListener, AMap.OnMyLocationChangeListener {

    /**
     * Log tag, also used by the MyLog calls in the lifecycle methods and in the error listener.
     */
    private static final String TAG = GoOrderActivity.class.getSimpleName();

    private MapView mapView;
    private Button leftBtn;
    LinearLayout noNet;
    private TextView order_area, order_date;
    private Button submitBtn;
    private TextView errorTipsTV;
    private TextView order_select_product;
    private LinearLayout firstLay;
    private MyPosDateDialog window = null;
    private PosAreaDialog window2 = null;
    private PosOrderPswDialog posOrderPswDialog = null;


    /**
     * Selection state filled by the dialog callbacks and read by toOrder, showCofirmDialog and
     * showInputPswDialog; date holds the same text shown in order_date.
     */
    private String area_code;
    private String types = "";
    private String date;
    private String area;
    private String city_code;
    /**
     * Display name of the chosen product, set in clickConfirm and used in the confirmation
     * message.
     */
    private String title_tv = "";


    private ArrayList<ListBean> list = new ArrayList<ListBean>();    // 保存预约所有类型
    /**
     * Reassigned for every city while an area response is parsed, so after parsing it holds the
     * district list of the last city in the response.
     */
    private ArrayList<PosLoanChildArea> posLoanChildAreaList; // 保存市区所有信息
    private ArrayList<PosLoanArea> posLoanAreaList;           // 保存所有城市信息
    private ArrayList<MapBean> mapBeanList;                   // 保存所有需要标记的门店

    private MyLocationStyle myLocationStyle;
    private AMap aMap;
    private UiSettings uiSettings;

    /**
     * The most recent cloud query; onCloudSearched compares results against it.
     */
    private CloudSearch.Query mQuery;
    private CloudSearch mCloudSearch;
    private String mTableID = "YOUR_AMAP_CLOUD_TABLE_ID";
    private String mKeyWord = "预约合作门店";
    /**
     * Store items from the latest matching cloud search result.
     */
    private List<CloudItem> mCloudItems;
    private MarkerOptions markerOption;
    private String desc = "手机、家电、数码、摩托车在内的各类产品";
    private String cash_desc = "现金借款产品";
    private String drive_desc = "驾校分期";
    /**
     * Entry-route flag read from the launching intent; the value "tabPress" makes the back paths
     * send a page-jump broadcast before finishing.
     */
    private String mFlag = "";

    /**
     * Request code that ties requestPermissions in initPreMission to its handling in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    RepaymentTypeDialog nation_window = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.posloan_go_order);
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        TextView title = (TextView) findViewById(R.id.titleTv);
        title.setText("分期预约");
        leftBtn = (Button) findViewById(R.id.leftBtn);
        noNet = (LinearLayout) findViewById(R.id.noNet);
        order_area = (TextView) findViewById(R.id.order_select_area);
        order_date = (TextView) findViewById(R.id.order_select_date);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        errorTipsTV = (TextView) findViewById(R.id.errorTipsTV);
        order_select_product = (TextView) findViewById(R.id.order_select_product);
        firstLay = (LinearLayout) findViewById(R.id.firstLay);
        order_select_product.setOnClickListener(this);

        leftBtn.setOnClickListener(this);
        order_area.setOnClickListener(this);
        order_date.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        //进行动态权限适配
        initPreMission();

        // The map and the cloud search listener are set up before any camera callback can start a
        // search.
        init();
        // Registered here and unregistered in onDestroy, so the receiver listens for the whole
        // life of the activity, also while SetTradePsdMainActivity is on top of it.
        registerBroadcastReciver();
        //获取通过什么途径跳转过来的
        if (null != getIntent() && null != getIntent().getExtras()) {
            // mFlag stays "" when the intent has no extras, and then the back paths only finish
            // the activity.
            mFlag = getIntent().getStringExtra("mFlag");
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The map object is fetched once and reused; mapView.onCreate above has to run before
        // getMap.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        myLocationStyle = new MyLocationStyle();
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(3));
        // 设置显示定位按钮 并且可以点击
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // 是否可触发定位并显示定位层
        aMap.setMyLocationEnabled(true);
        //构造 CloudSearch 对象，传入上下文对象。
        mCloudSearch = new CloudSearch(getApplicationContext());
        // This activity receives every cloud search, location, marker and camera callback, so the
        // handlers below run on its own fields.
        mCloudSearch.setOnCloudSearchListener(this);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
        aMap.setOnCameraChangeListener(this);

    }

    /**
     * 动态管理权限
     */
    private void initPreMission() {
        // The permission request goes out only if at least one of the three permissions is
        // missing; the answer arrives later, asynchronously, in onRequestPermissionsResult.
        boolean b = this.checkPermissionAllGranted(new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
        });
        // The same three permissions that were checked are requested again, so any that were
        // already granted are asked for along with the missing ones.
        if (!b) {
            // 如果 没有 获取权限
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE
            }, MY_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 检查是否获取了这些权限
     *
     * @param permissions
     * @return
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        // Returns false at the first denied permission; if the array is empty it returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CODE: {
                // If grantResults is empty, for example when the request was interrupted,
                // isAllGranted stays true and no toast is shown.
                boolean isAllGranted = true;
                // 判断是否所有的权限都已经授予了
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                // A denial only shows a hint, and the screen stays open whether or not location is
                // granted.
                if (!isAllGranted) {
                    // 提示用户检查定位权限
                    showToast("请检定位权限是否开启", 3);
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // The on-screen back button does exactly what the hardware back key does in
        // dispatchKeyEvent.
        if (v.getId() == R.id.leftBtn) {
            if ("tabPress".equals(mFlag)) {
                MyBroadcast.sendPageJump(GoOrderActivity.this, "0");
            }
            finish();
        } else if (v.getId() == R.id.order_select_area) {
            // The check reads the product text view, not the types field, so a product chosen in
            // clickConfirm is required before any area request.
            if (TextUtils.isEmpty(order_select_product.getText().toString().trim())) {
                showToast("请先选择预约产品类型", 3);
                return;
            }


            // The request is sent only when isFastDoubleClick returns false; the answer goes to
            // sListener, and a failure goes to eListener, which also closes the loading dialog.
            ContinuationClickUtils.initLastClickTime();
            if (!ContinuationClickUtils.isFastDoubleClick()) {
                showLoadingDialog();
                // The chosen product code goes with the request, so the area list depends on the
                // product type.
                net.BusinessArea(this.types, sListener, eListener);
            }
        } else if (v.getId() == R.id.order_select_date) {
            ContinuationClickUtils.initLastClickTime();
            if (!ContinuationClickUtils.isFastDoubleClick()) {
                initDateWindow3("预约办理日期");
            }
        } else if (v.getId() == R.id.submitBtn) {
            ContinuationClickUtils.initLastClickTime();
            if (!ContinuationClickUtils.isFastDoubleClick()) {
                toOrder();
            }
        } else if (v.getId() == R.id.order_select_product) {
            // The product list is requested on every tap, with no double-click check;
            // projectrListener clears and rebuilds list each time.
            showLoadingDialog();
            net.BuzTypeList(projectrListener, eListener);
        }
    }

    // pos产品类型
    public void initDateWindow(int type, String title_tv) {
        // Shows the product-type dialog over the shared list; the index the user picks comes back
        // to clickConfirm as position, so list must not change while the dialog is open.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.repayment_type_popup_window_layout, null);
        nation_window = new RepaymentTypeDialog(this, R.style.myCommonDimDialog,
                list, type, contentView, this, title_tv);
        nation_window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nation_window.show();
    }

    // 去预约
    private void toOrder() {
        // Checks run in order: product, area, date. The first empty field shows a toast and stops
        // the submit.
        if (order_select_product.getText().toString().trim().equals("")) {
            showToast("请选择预约产品类型", 3);
            return;
        }
        if (order_area.getText().toString().trim().equals("")) {
            showToast("请选择办理区域", 3);
            return;
        }
        if (order_area.getText().toString().trim().equals("")) {
            showToast("请选择办理区域", 3);
            return;
        }
        if (order_date.getText().toString().trim().equals("")) {
            showToast("请选择预约办理日期", 3);
            return;
        } else {
            //验证日期范围
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Parses the chosen date and today's date, each reformatted, with one pattern, so
                // both become midnight values and the time of day does not matter.
                long currentTime = sdf.parse(date).getTime();
                // Formatting and then parsing the current time drops its hours, giving today at
                // midnight.
                long nowTime = sdf.parse(sdf.format(new Date())).getTime();
                //所选日期须在今天至7天后之间
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(new Date().getTime());
                c.add(Calendar.DATE, 7); // 日期加7
                Date nextDate = new Date(c.getTimeInMillis());
                // The upper bound is the calendar day seven days from now, also taken at midnight.
                long nextTime = sdf.parse(sdf.format(nextDate)).getTime();
                // Both ends are inclusive: if today is day D, then D and D+7 pass, while D-1 and
                // D+8 show the error and stop, so eight calendar days can be chosen.
                if (currentTime < nowTime || currentTime > nextTime) {
                    errorTipsTV.setText("只能选择未来一周内的日期");
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Clears any earlier range error before the password step starts.
        errorTipsTV.setText("");
        isSetTraidPsd();
    }

    // 判断是否设置交易密码
    private void isSetTraidPsd() {
        // The preference value "1" goes to the confirmation dialog and "0" to the prompt to set a
        // password; for any other value nothing happens.
        if (prefs.getQueryBuyPassword().equals("1")) {
            showCofirmDialog();
        } else if (prefs.getQueryBuyPassword().equals("0")) {
            showIsSetTradePassDialog();
        }
    }

    // 请先设置交易密码提示
    public void showIsSetTradePassDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setMessage("您还未设置交易密码,请先设置");
        builder.setPositiveButton("去设置",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        // After the user sets a password there, the meModifyTradePwdChange
                        // broadcast caught by myBR opens the password dialog directly.
                        startActivity(new Intent(GoOrderActivity.this, SetTradePsdMainActivity.class));
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                });
        builder.create().show();
    }

    // 确认预约dialog
    public void showCofirmDialog() {
        MyAlertDialog3.Builder builder = new MyAlertDialog3.Builder(this, true);
        // The product code picks the description: "B001" uses the cash text, "E001" the
        // driving-school text, and every other code the general product text.
        if ("B001".equals(types)) {
            builder.setMessage("您所预约的是" + title_tv + "——" + cash_desc);
        } else if ("E001".equals(types)) {
            builder.setMessage("您所预约的是" + title_tv + "——" + drive_desc);
        } else {
            builder.setMessage("您所预约的是" + title_tv + "——" + desc);
        }

        // area and date are the values last set by areaConfirm and confirm.
        builder.setMessage1("办理区域:" + area);
        builder.setMessage2("办理时间:" + date);

        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        // The confirmation dialog is dismissed before the password dialog opens,
                        // so only one dialog is shown at a time.
                        showInputPswDialog();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                });
        builder.create().show();
    }

    // 输入交易密码
    private void showInputPswDialog() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.posloan_order_psw_dialog_item, null);
        // The dialog receives the booking fields as they are now and this activity as its success
        // listener; the reference is kept so successedListener can dismiss it.
        posOrderPswDialog = new PosOrderPswDialog(this,
                R.style.myCommonDimDialog, contentView, prefs, city_code, area_code, date, types
                , this);
        posOrderPswDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        posOrderPswDialog.show();
    }

    // 办理日期
    private void initDateWindow3(String title) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.posloan_popup_window_date_item, null);
        // The date dialog reports back through confirm with type 1; a cancel goes to cancle, which
        // does nothing.
        window = new MyPosDateDialog(this, R.style.myCommonDimDialog,
                contentView, title, this);
        window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.show();
    }

    // 办理区域
    private void initDateWindow2(ArrayList<PosLoanArea> posLoanAreaList,
                                 ArrayList<PosLoanChildArea> posLoanChildAreaList, String title) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.posloan_popup_window_date_item, null);
        // The area dialog reports back through areaConfirm or areaCancle.
        window2 = new PosAreaDialog(this, R.style.myCommonDimDialog,
                posLoanAreaList, posLoanChildAreaList, contentView, title, this);
        window2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window2.show();
    }

    /**
     * 以给定坐标为中心搜索周边门店
     */
    public void searchByBound(View view, LatLng latLng) {
        double lat = latLng.latitude;// 纬度
        double lon = latLng.longitude;// 经度
        // Builds a circular bound of 5000 metres around the given point; the view argument is not
        // read.
        CloudSearch.SearchBound bound =
                new CloudSearch.SearchBound(new LatLonPoint(lat, lon), 5000);
        try {
            mQuery = new CloudSearch.Query(mTableID, mKeyWord, bound);
            // The result arrives asynchronously in onCloudSearched, and by then mQuery already
            // holds this query.
            mCloudSearch.searchCloudAsyn(mQuery);// 异步搜索
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    private void addMarkersToMap() {
        Double[] lat = new Double[mapBeanList.size()];
        Double[] lon = new Double[mapBeanList.size()];
        String[] name = new String[mapBeanList.size()];
        for (int i = 0; i < mapBeanList.size(); i++) {
            lat[i] = Tools.convertStringToDouble(mapBeanList.get(i).getLat());
            lon[i] = Tools.convertStringToDouble(mapBeanList.get(i).getLon());
            name[i] = mapBeanList.get(i).getName();
        }
        // 设置所有maker显示在View中
        for (int j = 0; j < name.length; j++) {
            MarkerOptions markerOption = new MarkerOptions();
            // 如果要定位一个Marker 在地图正中心，在可视区域内，那么就将改Marker 设置为Marker.anchor(0.5f,0.5f),
            // 默认为Marker.anchor(0.5f,1.0f)
            // 也就是默认底部中心为出入点。
            markerOption.anchor(0.5f, 0.5f);
            markerOption.position(new LatLng(lat[j], lon[j]));
            markerOption.title(name[j]);
            markerOption.draggable(true);
            markerOption.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.amarker));
            Marker marker = aMap.addMarker(markerOption);
            marker.showInfoWindow();// 设置默认显示一个infowinfow
            marker.setIcon(BitmapDescriptorFactory.defaultMarker(240.0F));
        }
    }


    // 参数请求返回监听
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // The loading dialog shown in onClick is closed first, so it also closes when the
            // response is empty or cannot be parsed.
            closeLoadingDialog();
            if (response == null) {
                return;
            }
            try {
                // A missing result counts as "-1", and a negative result returns without a
                // message.
                String result = response.isNull("result") ? "-1" : response.getString("result");
                String message = response.isNull("message") ? "" : response.getString("message");
                // Only result 0 rebuilds the city lists; a positive result skips parsing and opens
                // the dialog with the lists kept from an earlier response.
                if (Tools.convertStringToInt(result) < 0) {
                    return;
                } else if (Tools.convertStringToInt(result) == 0) {
                    JSONArray items_array = response.isNull("items") ? null : response.getJSONArray("items");
                    // A new list for each response, so cities from earlier responses are dropped.
                    posLoanAreaList = new ArrayList<>();
                    for (int i = 0; i < items_array.length(); i++) {
                        JSONObject jsonObject = items_array.getJSONObject(i);
                        PosLoanArea p = new PosLoanArea();
                        p.setCity_id(jsonObject.isNull("city_id") ? "" : jsonObject.getString("city_id"));
                        p.setCity_name(jsonObject.isNull("city_name") ? "" : jsonObject.getString("city_name"));

                        JSONArray arr = jsonObject.getJSONArray("districts");

                        // Each city gets its own district list, which is attached to that city
                        // with setDistricts.
                        posLoanChildAreaList = new ArrayList<>();
                        for (int j = 0; j < arr.length(); j++) {
                            JSONObject jsonObject2 = arr.getJSONObject(j);
                            PosLoanChildArea p2 = new PosLoanChildArea();
                            p2.setDistrict_id(jsonObject2.isNull("district_id") ? "" : jsonObject2.getString("district_id"));
                            p2.setDistrict_name(jsonObject2.isNull("district_name") ? "" : jsonObject2.getString("district_name"));
                            posLoanChildAreaList.add(p2);
                        }
                        // Districts go into PosLoanArea in the same order as the JSON array, so a
                        // dialog index maps straight to the position in the array.
                        p.setDistricts(posLoanChildAreaList);
                        posLoanAreaList.add(p);
                    }
                }

                // Runs after the branches above, so the dialog opens for any non-negative result,
                // with the full city list and the district list of the last city.
                initDateWindow2(posLoanAreaList, posLoanChildAreaList, "预约办理区域");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 预约产品类型监听
    Response.Listener<JSONObject> projectrListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            closeLoadingDialog();
            try {
                if (response == null) {
                    showToast("服务器未返回数据.", 3);
                    return;
                }
                // A missing result again counts as -1; a negative code shows the server message,
                // or a generic error text if the message is empty.
                int result = Tools.convertStringToInt(response.isNull("result") ? "-1" : response.getString("result"));
                String message = response.isNull("message") ? "" : response.getString("message");
                if (result < 0) {
                    showToast(message.equals("") ? "系统错误" : message, 3);
                    return;
                } else {
                    // A success response can still have a message, and any non-empty message is
                    // shown as a toast.
                    if (!TextUtils.isEmpty(message))
                        showToast(message, 3);
                }
                // Clearing before filling stops product types from piling up when the picker is
                // tapped more than once.
                list.clear();

                JSONArray items_array = response.isNull("items") ? null : response.getJSONArray("items");
                for (int i = 0; i < items_array.length(); i++) {
                    ListBean listBean = new ListBean();
                    JSONObject jsonObject = items_array.getJSONObject(i);
                    listBean.setId(jsonObject.isNull("buz_type") ? "" : jsonObject.getString("buz_type"));
                    listBean.setName(jsonObject.isNull("buz_desc") ? "" : jsonObject.getString("buz_desc"));
                    list.add(listBean);
                }
                // Type 1 is passed to the dialog, and clickConfirm ignores the type it gets back.
                initDateWindow(1, "预约产品类型");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            // The mapped state text is logged and shown to the user.
            String statue = VolleyErrorHelper.getMessage(error);
            // The text from VolleyErrorHelper is used as the key into the HttpState map; a key
            // that is not in the map gives null.
            String errorMsg = HttpState.getHttpStateMap().get(statue);
            MyLog.e(TAG, "state:" + statue + "===errorMsg:" + errorMsg);
            showToast(errorMsg, 3);
        }
    };

    // 选择产品类型确定监听
    @Override
    public void clickConfirm(String title, int type, int position) {
        // Sets the visible product text, which the area and submit checks test.
        order_select_product.setText(title);
        this.title_tv = title;
        // position is an index into list, which is the same list the dialog was built from, so the
        // product code matches the chosen row.
        this.types = list.get(position).getId();
        // nation_window is set by initDateWindow, which always runs before this callback can fire.
        nation_window.dismiss();
    }

    /**
     * The LocationSource methods are empty; the built-in location layer turned on in init shows
     * the position.
     */
    @Override
    public void activate(OnLocationChangedListener arg0) {
    }

    @Override
    public void deactivate() {
    }

    // 地图定位监听
    @Override
    public void onMyLocationChange(Location location) {
        // 定位回调监听
        if (location != null) {
            // Only logs the fix and the extra error details; nothing on screen or in the search
            // depends on this callback.
            Log.e("amap", "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                int errorCode = bundle.getInt("errorCode");
                String errorInfo = bundle.getString("errorInfo");
                // 定位类型，可能为GPS WIFI等
                int locationType = bundle.getInt("locationType");
                Log.e("amap", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType);
            } else {
                Log.e("amap", "定位信息， bundle is null ");
            }
        } else {
            Log.e("amap", "定位失败");
        }
    }

    // 地址详情
    @Override
    public void onCloudItemDetailSearched(CloudItemDetail arg0, int arg1) {
    }

    // 附加选项区域点击监听
    @Override
    public void areaConfirm(String city, int left_position,
                            String city_code, String area_code) {
        // The selection is saved only when left_position is 0; any other value leaves the current
        // area, city_code and area_code unchanged.
        if (left_position == 0) {
            this.area = city;
            order_area.setText(city);
            this.city_code = city_code;
            this.area_code = area_code;
        }
    }

    @Override
    public void areaCancle() {
    }

    @Override
    public void cancle() {
    }

    @Override
    public void confirm(String date, int type) {
        // Only type 1 updates the date; the value is kept both in the field and in the text view
        // that toOrder checks.
        if (type == 1) {
            this.date = date;
            order_date.setText(date);
        }

    }

    @Override
    public void onCloudSearched(CloudResult result, int rCode) {
        // Closes the progress dialog if one was created; otherwise nothing happens.
        dissmissProgressDialog();// 隐藏对话框
        if (rCode == 0) {
            if (result != null && result.getQuery() != null
                    && result.getQuery().equals(mQuery)) {
                mCloudItems = result.getClouds();
                if (mCloudItems != null && mCloudItems.size() > 0) {
                    for (final CloudItem item : mCloudItems) {
                        // Markers are added and never removed, so stores from earlier searches
                        // stay on the map next to the new ones.
                        LatLng latlng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
                        final MarkerOptions options = new MarkerOptions();
                        options.position(latlng);
                        options.title(item.getTitle());
                        // 在地图上添加一个marker点
                        aMap.addMarker(options);
                    }
                }
            }
        }
    }

    /**
     * Created lazily and reused; it stays null until showProgressDialog first runs.
     */
    private ProgressDialog progDialog = null;// 搜索时进度条

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog(String mode) {
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在搜索:\n" + mTableID + "\n搜索方式:" + mode);
        progDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    private void dissmissProgressDialog() {
        // Guards against closing a dialog that was never created.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 监听地图视角变化
     */
    @Override
    public void onCameraChange(CameraPosition arg0) {
    }

    /**
     * 监听地图视角变化结束
     */
    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        // 获取地图中心位置
        LatLng posLatLng = aMap.getCameraPosition().target;
        // 拖动中心坐标进行查找
        searchByBound(mapView, posLatLng);
    }

    /**
     * Returning false leaves the marker click to the map's default handling.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        return false;
    }

    // 监听返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        // Only the first down event of the back key counts; repeats from holding the key and the
        // up event go to super, so finish and the broadcast run only once.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if ("tabPress".equals(mFlag)) {
                MyBroadcast.sendPageJump(GoOrderActivity.this, "0");
            }
            // Returning true consumes the key, so the default back handling does not also run.
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // 预约成功
    @Override
    public void successedListener() {
        // On a successful booking the app opens the user's appointment list, with jumpFlag set to
        // "order".
        Intent intent = new Intent(GoOrderActivity.this,
                MeAppointmentActivity.class);
        intent.putExtra("jumpFlag", "order");
        startActivity(intent);
        // The password dialog is dismissed before this activity finishes.
        posOrderPswDialog.dismiss();
        finish();
    }


    /***************************** 广播设置交易密码成功 *******************************/
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the password-changed action reopens the password dialog; the filter in
            // registerBroadcastReciver lets only that action through.
            if (action.equals(MyBroadcast.meModifyTradePwdChange)) {
                showInputPswDialog();
            }
        }
    };
    /***************************** 广播设置交易密码成功 *******************************/

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "meModifyTradePwdChange");
        IntentFilter newsIntentFilter = new IntentFilter();
        newsIntentFilter.addAction(MyBroadcast.meModifyTradePwdChange);
        // Registered as a context receiver, so it must be unregistered in onDestroy.
        registerReceiver(myBR, newsIntentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; the catch swallows that and any other exception.
            unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        // The no-network banner is checked again on every resume, so it updates when the user
        // comes back after changing connectivity.
        if (!AndroidTools.isNetworkConnected(this)) {
            noNet.setVisibility(View.VISIBLE);
        } else {
            noNet.setVisibility(View.GONE);
        }
        // MapView needs its lifecycle calls passed on from the activity; onPause,
        // onSaveInstanceState and onDestroy do the same.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG, "onPause");
        // Saves the time of this pause in a static field on the application class.
        MyApplication.lastTime = System.currentTimeMillis();
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map saves its own state into the same bundle that onCreate later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        MyLog.e(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        // 此方法必须调用
        mapView.onDestroy();
        // The receiver registered in onCreate is removed here, before super.onDestroy.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }


}
