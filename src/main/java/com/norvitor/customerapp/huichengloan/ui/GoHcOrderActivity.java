/*
 * Books an in-store appointment for a cash instalment loan: the user picks a service area and a
 * date, then confirms and enters a trade password. The area list is fetched over the network and
 * parsed by sListener, which opens PosAreaDialog; the date comes from MyPosDateDialog. Both
 * dialogs call back into areaConfirm and confirm, which store area, city_code, area_code and date
 * and write them into the button texts. Submit runs toOrder, which checks both choices and that
 * the date lies within the next week, then branches on the stored password flag toward
 * HcOrderPswDialog. Separately, the map centres on the stored coordinates, and every time the
 * camera stops moving a cloud search around the map centre adds markers for the returned items.
 */
package com.norvitor.customerapp.huichengloan.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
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
import com.norvitor.customerapp.posloan.bean.MapBean;
import com.norvitor.customerapp.posloan.bean.PosLoanArea;
import com.norvitor.customerapp.posloan.bean.PosLoanChildArea;
import com.norvitor.customerapp.posloan.ui.MyPosDateDialog;
import com.norvitor.customerapp.posloan.ui.PosAreaDialog;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.diy.MyAlertDialog3;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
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
 * The activity is itself the listener for map, marker, camera, cloud-search, date-dialog and
 * area-dialog callbacks, so all results come back to the methods below. activate and deactivate
 * are empty.
 */
public class GoHcOrderActivity extends BaseActivity implements LocationSource,MyPosDateDialog.ButtonClickListener,AMap.OnMarkerClickListener,PosAreaDialog.AreaButtonClickListener,AMap.OnCameraChangeListener,CloudSearch.OnCloudSearchListener {

    private static final String TAG="GoHcOrderActivity";
    private MapView mapView;
    private AMap aMap;
    private Button leftBtn;
    private LayoutInflater inflater;
    /**
     * Date picker dialog, rebuilt on each tap of dateBtn.
     */
    private MyPosDateDialog window=null;
    private HcOrderPswDialog hcOrderPswDialog=null;
    /**
     * Area picker dialog, rebuilt each time sListener handles an area reply.
     */
    private PosAreaDialog window2=null;
    /**
     * Cities parsed from the latest area reply; each entry carries its own district list.
     */
    private ArrayList<PosLoanArea> posLoanAreaList;
    /**
     * After parsing, this holds only the districts of the last city in the reply, because the list
     * is replaced for each city.
     */
    private ArrayList<PosLoanChildArea> posLoanChildAreaList;
    private TextView errorTipsTV;
    private String flag;
    private UiSettings uiSettings;
    private MarkerOptions markerOption;
    // 搜索Table时转化为id
    private String mTableID = "YOUR_AMAP_TABLE_ID";
    /**
     * Keyword sent together with mTableID in every cloud query.
     */
    private String mKeyWord = "预约合作门店";
    // 云图检索对象
    private CloudSearch mCloudSearch;
    // 检索条件对象
    private CloudSearch.Query mQuery;
    // 云图检索返回数据对象
    private List<CloudItem> mCloudItems;
    private ArrayList<MapBean> mapBeanList;
    Button submitBtn;
    private Button dateBtn;
    private Button areaBtn;
    /**
     * amount and tenor come from the launching intent and are only handed on to HcOrderPswDialog.
     */
    private String amount;
    private String tenor;
    /**
     * area, date, city_code and area_code stay null until the area and date dialogs report a
     * choice.
     */
    private String area;
    private String date;
    private String city_code;
    private String area_code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.hc_go_hc_order);
        super.onCreate(savedInstanceState);
        amount=getIntent().getStringExtra("amount");
        tenor=getIntent().getStringExtra("tenor");
        inflater = LayoutInflater.from(this);
        TextView title=(TextView)findViewById(R.id.titleTv);
        title.setText("惠金贷预约");
        submitBtn=(Button)findViewById(R.id.submitBtn);
        dateBtn=(Button)findViewById(R.id.dateBtn);
        areaBtn=(Button)findViewById(R.id.areaBtn);
        errorTipsTV=(TextView)findViewById(R.id.errorTipsTV);
        leftBtn=(Button)findViewById(R.id.leftBtn);
        mapView =  (MapView) findViewById(R.id.map);
        // MapView needs each activity lifecycle call forwarded: onCreate here, then onResume,
        // onPause, onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        leftBtn.setOnClickListener(this);
        dateBtn.setOnClickListener(this);
        areaBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // init runs after mapView.onCreate, so getMap is called on a map view that has already
        // been created.
        init();//地图初始化
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerBroadcastReciver();
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.leftBtn){
            finish();
        }
        else if(v.getId()==R.id.areaBtn) {
            // Both pickers refuse to open while offline and only show a toast.
            if(!AndroidTools.isNetworkConnected(this)){
                showToast("请连接网络",3);
            }
            else {
                // The area list is fetched on every tap. sListener opens the area dialog when the
                // reply arrives, and eListener shows why a failed request opened nothing.
                net.BusinessArea("B001",sListener,eListener);
            }
        }
        else if(v.getId()==R.id.dateBtn){
            if(!AndroidTools.isNetworkConnected(this)){
                showToast("请连接网络",3);
            }
            else {
                // The title passed in is shown in the date dialog; the chosen date arrives later
                // through confirm.
                initDateWindow("选择预约办理日期");
            }
        }
        else if(v.getId()==R.id.submitBtn){
            // All checks happen in toOrder; nothing is submitted from here directly.
            toOrder();
        }
    }

    /**
     * 预约办理
     */
    private void toOrder(){
        // The choices are judged by button text, which is set only by the dialog callbacks. Text
        // made of spaces alone therefore counts as no choice.
        if(areaBtn.getText().toString().trim().equals("")==true){
            showToast("请选择办理区域",3);
            return;
        }
        else if(dateBtn.getText().toString().trim().equals("")==true){
            showToast("请选择预约办理日期",3);
            return;
        }
        else {
            // Both sides of the comparison are midnight values in yyyy-MM-dd form, so the time of
            // day plays no part.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try{
                long nowtime= formatter.parse(date).getTime();
                // Formatting today and parsing it back drops the clock time and leaves today's
                // midnight as the lower bound.
                long lastTime=formatter.parse(formatter.format(new Date())).getTime();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(new Date().getTime());
                // DATE is a static field reached through the instance; seven days are added to
                // now, and the result is truncated to midnight like the lower bound.
                calendar.add(calendar.DATE,7);//把日期往后增加七天
                Date date2=new Date(calendar.getTimeInMillis());
                long lastTime2=formatter.parse(formatter.format(date2)).getTime();
                long oneWeekTime=lastTime2;
                // The range is inclusive. If today is day D, dates D through D+7 pass, while D-1
                // or D+8 set the error text and stop the order.
                if(nowtime<lastTime||nowtime>oneWeekTime){
                    errorTipsTV.setText("只能选择未来一周内的日期");
                    return;
                }
            }catch (ParseException e){
                e.printStackTrace();
            }
        }
        // Clears any earlier range message before moving on to the password step.
        errorTipsTV.setText("");
        // Reached only when both choices are present and the range check did not return.
        isSetTraidPsd();
    }
    /**
     * 地图选择区域dialog
     * @param posLoanAreaList2
     * @param posLoanChildAreaList2
     */
    private void initDateWindow2(ArrayList<PosLoanArea> posLoanAreaList2, ArrayList<PosLoanChildArea> posLoanChildAreaList2, String string) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.posloan_popup_window_date_item, null);
        window2=new PosAreaDialog(this,R.style.myCommonDimDialog,posLoanAreaList2,posLoanChildAreaList2,layout,string,this);
        window2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window2.show();
    }

    /**
     * Flag "1" leads to the confirm dialog and "0" to the prompt to set a password; any other
     * value, including an empty one, does nothing.
     */
    private void isSetTraidPsd(){
        if(prefs.getQueryBuyPassword().equals("1")){
            showCofirmDialog();

        }
        else if(prefs.getQueryBuyPassword().equals("0")){
            showIsSetTradePassDialog();
        }
    }

    /**
     * Offers to open SetTradePsdMainActivity. The myBR receiver below opens the password dialog
     * directly once a meModifyTradePwdChange broadcast arrives.
     */
    public void showIsSetTradePassDialog(){
        final MyAlertDialog.Builder builder=new MyAlertDialog.Builder(this);
        builder.setMessage("您还未设置交易密码,请先设置");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent=new Intent(GoHcOrderActivity.this,SetTradePsdMainActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Has a single positive button, so the only way forward is on to password entry. The message
     * repeats the stored area label and date string.
     */
    public void showCofirmDialog(){
        final MyAlertDialog3.Builder builder=new MyAlertDialog3.Builder(this,false);
        builder.setMessage("您所预约的是惠金贷——现金分期\n办理区域:"+area+"\n"+"预约办理时间:"+date);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showInputPswDialog();
            }
        });
        builder.create().show();
    }
    /**
     * The password dialog receives everything the order needs: prefs, city and area codes, date,
     * amount and tenor.
     */
    private void showInputPswDialog(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.posloan_order_psw_dialog_item, null);
        hcOrderPswDialog=new HcOrderPswDialog(this,R.style.myCommonDimDialog,layout,prefs,city_code,area_code,date,amount,tenor);
        hcOrderPswDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hcOrderPswDialog.show();
    }
    /**
     * The activity is passed as the ButtonClickListener, so the picked value comes back through
     * confirm or cancle.
     */
    private void initDateWindow(String string) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.posloan_popup_window_date_item, null);
        window=new MyPosDateDialog(this,R.style.myCommonDimDialog,layout,string,this);
        window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.show();
    }
    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check means the map type, UI settings and initial camera are set only on the
        // first call. Every call still adds the position marker and sets the listeners again.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 矢量地图模式
            uiSettings = aMap.getUiSettings();
            // Centres at zoom 15 on the latitude and longitude stored in prefs, converting the
            // stored strings to doubles.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Tools.convertStringToDouble(prefs.getLatitude()), Tools.convertStringToDouble(prefs.getLongitude())), 15));
        }
        //自定义手机当前位置
        MarkerOptions marker2 = new MarkerOptions();
        marker2.anchor(0.5f, 0.5f);
        // The "my position" marker uses the same stored coordinates as the camera, not a live fix.
        marker2.position(new LatLng(Tools.convertStringToDouble(prefs.getLatitude()), Tools.convertStringToDouble(prefs.getLongitude())));
        marker2.title("我的位置");
        marker2.draggable(true);
        Marker ima2 = aMap.addMarker(marker2);
        // Hue 210 sets this marker's default pin colour apart from the store markers, which use
        // the library default.
        ima2.setIcon(BitmapDescriptorFactory.defaultMarker(210));
        // activate and deactivate are empty, so this source never pushes a location fix to the
        // map.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 是否可触发定位并显示定位层
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // The cloud search is built with the application context, and its results come back to
        // onCloudSearched on this activity.
        mCloudSearch = new CloudSearch(getApplicationContext());
        mCloudSearch.setOnCloudSearchListener(this);
        aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
        // Registering for camera changes is what starts the store searches, through
        // onCameraChangeFinish.
        aMap.setOnCameraChangeListener(this);
    }


    /**
     * 设置云图周边搜索查询条件
     * @param location
     */
    public void searchByBound(View view, LatLng location) {
        // Searches a circle of radius 5000 metres around the given point.
        CloudSearch.SearchBound bound = new CloudSearch.SearchBound(new LatLonPoint(location.latitude, location.longitude), 5000);
        try {
            // The query is kept in mQuery so that onCloudSearched can drop replies belonging to an
            // earlier query.
            mQuery = new CloudSearch.Query(mTableID, mKeyWord, bound);
            mCloudSearch.searchCloudAsyn(mQuery);// 异步查询
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }
    private ProgressDialog progDialog = null;// 搜索时进度条

    /**
     * 显示进度框
     */
    private void showProgressDialog(String msg) {
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在搜索:\n"+mTableID+"\n搜索方式:"+msg);
        progDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog() {
        // Does nothing when no progress dialog was ever created.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 添加marker
     */
    private void addMarkersToMap() {
        Double[] Wd = { 29.569678, 29.473459};
        Double[]Jd={106.571574,106.479012};
        String[] markerNames = { "黄花园","九中立交"};
        for (int i = 0; i < markerNames.length; i++) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.anchor(0.5f, 0.5f);
            markerOption.position(new LatLng(Wd[i], Jd[i]));
            markerOption.title(markerNames[i]);
            markerOption.draggable(true);
            markerOption
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.amarker));

            Marker marker=aMap.addMarker(markerOption);
            marker.showInfoWindow();
            marker.setIcon(BitmapDescriptorFactory.defaultMarker(240));
        }
    }
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // Reads the current camera from aMap instead of the argument, then starts a
                    // new search around the point the map now centres on. Each pan or zoom that
                    // ends starts another query.
                    CameraPosition cameraPosition1=aMap.getCameraPosition();
                    LatLng location=cameraPosition1.target;
                    searchByBound(mapView,location);
    }

    /**
     * 异步获取云图信息回调方法
     */
    @Override
    public void onCloudSearched(CloudResult result, int rCode) {
        dissmissProgressDialog();
        // Only rCode 0 is handled; any other code ends the callback after the dialog is dismissed.
        if (rCode == 0) {
            // A reply whose query is not equal to the latest mQuery is ignored. This keeps results
            // from an older camera position off the map once the user has moved on.
            if (result != null && result.getQuery() != null  && result.getQuery().equals(mQuery)) {

                mCloudItems = result.getClouds();
                if(mCloudItems!=null&&mCloudItems.size()>0){
                    for(CloudItem cloudItem:mCloudItems){
                        // Each item becomes a marker at its own coordinates, titled with the
                        // item's title and using the default icon. Markers from earlier searches
                        // are not removed.
                        LatLng point=new LatLng(cloudItem.getLatLonPoint().getLatitude(),cloudItem.getLatLonPoint().getLongitude());
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.position(point);
                        markerOption.title(cloudItem.getTitle());
                        aMap.addMarker(markerOption);
                    }
                }

            }
        }
    }

    @Override
    public void onCloudItemDetailSearched(CloudItemDetail arg0, int arg1) {

    }
    @Override
    public boolean onMarkerClick(Marker arg0) {
        // Returning false lets the map run its default marker-click behaviour.
        return false;
    }
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void confirm(String time,int index) {
        // Only index 1 is treated as a date choice; other indexes are ignored. The string is
        // stored as given, and toOrder later parses it as yyyy-MM-dd.
        if(index==1){
            date=time;
            dateBtn.setText(time);
        }
    }

    @Override
    public void cancle() {

    }

    @Override
    public void areaConfirm(String province, int index,String city_code,String area_code) {
            // The index argument is not used. The province label goes into the button and the
            // confirm message, while the two codes go to the password dialog.
            area=province;
            this.city_code=city_code;
            this.area_code=area_code;
            areaBtn.setText(province);
    }

    @Override
    public void areaCancle() {

    }
    Response.Listener<JSONObject> ssListener=new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
                if(response==null){
                    return;
                }
                else {
                    try{
                        int result=-1;
                        if(!response.isNull("result")){
                            result=Tools.convertStringToInt(response.getString("result"));
                        }
                        String message;
                        if(!response.isNull("message")){
                            message=response.getString("message");
                        }
                        if(result<0){
                            return;
                        }
                        else if(result==0){
                            JSONArray items;
                            if(response.isNull("items"))
                            {
                                items=null;
                            }
                            else {
                                items=response.getJSONArray("items");
                            }
                            mapBeanList=new ArrayList<MapBean>();
                            for(int i=0;i<items.length();i++){
                                JSONObject tmpObject=items.getJSONObject(i);
                                MapBean bean=new MapBean();
                                String address="";
                                if(tmpObject.isNull("address")==false){
                                    address=tmpObject.getString("address");
                                }
                                bean.setAddress(address);

                                String area_code="";
                                if(tmpObject.isNull("area_code")==false){
                                    area_code=tmpObject.getString("area_code");
                                }
                                bean.setArea_code(area_code);

                                String city_code="";
                                if(tmpObject.isNull("city_code")==false){
                                    city_code=tmpObject.getString("city_code");
                                }
                                bean.setCity_code(city_code);

                                String id="";
                                if(tmpObject.isNull("id")==false){
                                    id=tmpObject.getString("id");
                                }
                                bean.setId(id);

                                String lat="";
                                if(tmpObject.isNull("lat")==false){
                                    lat=tmpObject.getString("lat");
                                }
                                bean.setLat(lat);

                                String lon="";
                                if(tmpObject.isNull("lon")==false){
                                    lon=tmpObject.getString("lon");
                                }
                                bean.setLon(lon);

                                String name="";
                                if(tmpObject.isNull("name")==false){
                                    name=tmpObject.getString("name");
                                }
                                bean.setName(name);
                                mapBeanList.add(bean);
                            }



                            init();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

        }
    };
    Response.ErrorListener eListener=new Response.ErrorListener() {


        @Override
        public void onErrorResponse(VolleyError error) {
            // The Volley error is reduced to a state key, which is looked up in HttpState's map to
            // get the text for the toast.
            String state=VolleyErrorHelper.getMessage(error);
            String errorMsg=HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG,"state:"+state+"==="+"errorMsg:"+errorMsg);
            showToast(errorMsg, 3);
        }
    };
    Response.Listener<JSONObject> sListener=new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // A null reply is ignored. A reply without "result" keeps -1 and returns at the next
            // check, so no dialog opens.
            if(response==null){
                return;
            }
            else {
                try{
                    int result=-1;
                    if(!response.isNull("result")){
                        result=Tools.convertStringToInt(response.getString("result"));
                    }
                    String message;
                    if(!response.isNull("message")){
                        message=response.getString("message");
                    }
                    if(result<0){
                        return;
                    }
                    else if(result==0){
                        // Each "items" entry is a city, with a nested "districts" array.
                        JSONArray items;
                        if(response.isNull("items"))
                        {
                            items=null;
                        }
                        else {
                            items=response.getJSONArray("items");
                        }
                        // A new list is built per reply, so an earlier reply's cities are replaced
                        // rather than added to.
                        posLoanAreaList=new ArrayList<PosLoanArea>();
                        for(int i=0;i<items.length();i++){
                            JSONObject posArea=items.getJSONObject(i);
                            PosLoanArea areaObject=new PosLoanArea();


                            String cityId="";
                            if(posArea.isNull("city_id")==false){
                                cityId=posArea.getString("city_id");
                            }
                            areaObject.setCity_id(cityId);
                            String cityName="";
                            if(posArea.isNull("city_name")==false){
                                cityName=posArea.getString("city_name");
                            }
                            areaObject.setCity_name(cityName);



                            // getJSONArray throws when "districts" is missing. The catch below
                            // then ends parsing, and the dialog is not opened.
                            JSONArray districts=posArea.getJSONArray("districts");
                            // Because a fresh list is made per city, a reply with city A (2
                            // districts) then city B (3 districts) leaves posLoanAreaList with 2
                            // cities, and this field with B's 3 districts.
                            posLoanChildAreaList=new ArrayList<PosLoanChildArea>();
                            for(int j=0;j<districts.length();j++){
                                JSONObject districtArea=districts.getJSONObject(j);
                                PosLoanChildArea childObject=new PosLoanChildArea();
                                String district_id="";
                                if(districtArea.isNull("district_id")==false){
                                    district_id=districtArea.getString("district_id");
                                }
                                childObject.setDistrict_id(district_id);
                                String district_name="";
                                if(districtArea.isNull("district_name")==false){
                                    district_name=districtArea.getString("district_name");
                                }
                                childObject.setDistrict_name(district_name);
                                posLoanChildAreaList.add(childObject);
                            }

                            areaObject.setDistricts(posLoanChildAreaList);
                            posLoanAreaList.add(areaObject);
                        }
                    }
                    // This runs for any non-negative result. For a positive result nothing is
                    // parsed, so the dialog receives whatever the fields held from an earlier
                    // reply, or null.
                    initDateWindow2(posLoanAreaList,posLoanChildAreaList,"预约办理区域");
                }catch (Exception e){
                    // Any parse failure is only printed, and no area dialog appears for that tap.
                    e.printStackTrace();
                }
            }
        }
    };
    @Override
    public void onStart() {
        MyLog.e(TAG,"onStart");
        super.onStart();
    }
    @Override
    protected void onResume() {
        MyLog.e(TAG,"onResume");
        mapView.onResume();
        super.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {

        MyLog.e(TAG,"onPause");
        // Stores the pause time in the shared MyApplication.lastTime field before the map is
        // paused.
        MyApplication.lastTime=System.currentTimeMillis();
        mapView.onPause();
        super.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map state into the same bundle that mapView.onCreate receives when the
        // activity is recreated.
        mapView.onSaveInstanceState(outState);
    }
    @Override
    public void onStop() {
        MyLog.e(TAG,"onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG,"onDestroy");
        // The map is destroyed and the receiver removed before the base class tears down the
        // activity.
        mapView.onDestroy();
        unRegisterBroadcastReciver();
        super.onDestroy();
    }

    //注册信息
    BroadcastReceiver myBR=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is registered, and it reopens the password entry dialog with the
            // order data already stored.
            if (intent.getAction().equals(MyBroadcast.meModifyTradePwdChange)) {
                showInputPswDialog();
            }
        }
    };
    private void registerBroadcastReciver(){
        MyLog.e(TAG,"meModifyTradePwdChange");
        IntentFilter intent=new IntentFilter();
        intent.addAction(MyBroadcast.meModifyTradePwdChange);
        // The filter holds the single trade-password-changed action, so onReceive sees no other
        // broadcasts.
        registerReceiver(myBR, intent);
    }
    private void unRegisterBroadcastReciver(){
        MyLog.e(TAG,"unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws if the receiver is not registered; the catch below absorbs
            // that.
            unregisterReceiver(myBR);
        }catch (Exception e){
            // 接收器未注册时忽略
        }
    }
}
