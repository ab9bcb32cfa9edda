/*
 * Adds a customer address. Tapping the area row reads addressdata.json from assets and builds a
 * province→city→district list plus a map from city name to district names. Both go to a
 * HomeAddressDialog, which calls areaConfirm with the chosen ids or areaCancle to close. Submit
 * needs a detail text and all three ids before net.AddCustomerAddress runs. ssListener finishes
 * with RESULT_OK on result 0 and otherwise shows the message in errorTipsTV.
 */
package com.norvitor.customerapp.me.identity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeProvince;
import com.norvitor.customerapp.me.bean.MeSubCity;
import com.norvitor.customerapp.me.bean.MeSubDistrict;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.dialog.HomeAddressDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeAddAddressActivity extends BaseActivity implements HomeAddressDialog.AreaButtonClickListener{
	
	Button leftBtn;
	Button submitBtn;
	EditText addressDetails;
	TextView select_area;
	LinearLayout selectLay;
	
	private LayoutInflater inflater;
	private TextView errorTipsTV;
	
	/**
	 * Set only by areaConfirm; a submit before any area is picked is refused.
	 */
	private String provanceId,cityId,districtId;
	/**
	 * Replaced with a new dialog on every area-row tap; areaCancle dismisses the most recent one.
	 */
	private HomeAddressDialog window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.me_add_address);
		super.onCreate(savedInstanceState);
		
		inflater = LayoutInflater.from(this);
		TextView titleTv=(TextView) this.findViewById(R.id.titleTv);
		titleTv.setText("新增住址");
		
		leftBtn=(Button) findViewById(R.id.leftBtn);
		submitBtn=(Button) findViewById(R.id.submitBtn);
		select_area=(TextView) findViewById(R.id.select_area);
		selectLay=(LinearLayout) findViewById(R.id.selectLay);
		addressDetails=(EditText) findViewById(R.id.addressDetails);
		errorTipsTV=(TextView) findViewById(R.id.errorTipsTV);
		
		leftBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		selectLay.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.leftBtn){
			MeAddAddressActivity.this.finish();
			
		}else if(v.getId()==R.id.submitBtn){
			String address=addressDetails.getText().toString();//详细地址
			if(address.equals("")||address==null){
				errorTipsTV.setText("详细地址不能为空");
				return;
			}
			
			// The ids come only from areaConfirm, so the check stays true until the dialog has
			// confirmed once.
			if(provanceId==null||cityId==null||districtId==null){
				errorTipsTV.setText("请选择所在地区");
				return;
			}
			
			// Re-enabled by ssListener or eListener once the request answers.
			submitBtn.setEnabled(false);
			net.AddCustomerAddress(provanceId, cityId, districtId, address,ssListener, eListener);
			
		}else if(v.getId()==R.id.selectLay){
			getData();
		}
	}
	
	
	//读取assets中的地址json并解析
    private void getData(){
    	// readLine drops line breaks, so the whole file becomes one string before the \r and \t
    	// characters are stripped.
    	StringBuffer sb = new StringBuffer();
		InputStream inputStream;
		try {
			inputStream = getAssets().open("addressdata.json");
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					inputStream));
			String line;
			while ((line = bf.readLine()) != null) {
				sb.append(line);
			}
			
			String areaJson=sb.toString().replaceAll("\r","");
			areaJson=areaJson.replaceAll("\t","");

			JSONObject jSONObject = null;
			try {
				jSONObject = new JSONObject(areaJson);
				// Expects a top-level "dataList" array. A missing key throws JSONException, which
				// is logged, and no dialog opens.
				JSONArray mDataArray = jSONObject.getJSONArray("dataList");
				
				//市区三级联动数据源
				ArrayList<MeProvince> mDataList=new ArrayList<MeProvince>();
				//区地址数据源
				Map<String, String[]> mListDATA = new HashMap<String, String[]>();
				
				 mListDATA.clear();
				 mDataList.clear();
				 
				 //通过循环遍历，深入解析数据。由Province--City--District
				 for (int i = 0; i < mDataArray.length(); i++) {
					 
					    JSONObject object = mDataArray.getJSONObject(i);
					    
				    	MeProvince mProvince = new MeProvince();
				    	mProvince.setProvinceName(object.isNull("provinceName") ? "" : object.getString("provinceName"));
				    	mProvince.setProvinceCode(object.isNull("provinceCode") ? "" : object.getString("provinceCode"));
				    	
				    	// Every province needs a "subCity" array, and every city a "subDistrict"
				    	// array, or getJSONArray throws and the whole parse stops.
				    	JSONArray cityArray=object.getJSONArray("subCity");
				    	ArrayList<MeSubCity> mCityList=new ArrayList<MeSubCity>();
				    	mCityList.clear();
				    	
				    	if(cityArray.length()!=0){
				    		for (int j = 0; j < cityArray.length(); j++) {
								
				    			JSONObject cityJson=cityArray.getJSONObject(j);
				    			MeSubCity mCity=new MeSubCity();
				    			
								JSONArray districtArray=cityJson.getJSONArray("subDistrict");
								ArrayList<MeSubDistrict> mDistrictList=new ArrayList<MeSubDistrict>();
								mDistrictList.clear();
								
								// Sized to the district count so that index j2 fills every slot in
								// step with mDistrictList.
								String [] array_String=new String[districtArray.length()];
								
								for (int j2 = 0; j2 < districtArray.length(); j2++) {
									JSONObject districtObject=districtArray.getJSONObject(j2);
									MeSubDistrict mDistrict=new MeSubDistrict();
									mDistrict.setDistrictCode(districtObject.isNull("districtCode") ? "" : districtObject.getString("districtCode"));
									mDistrict.setDistrictName(districtObject.isNull("districtName") ? "" : districtObject.getString("districtName"));
									mDistrictList.add(mDistrict);
									
									array_String[j2]=(districtObject.isNull("districtName") ? "" : districtObject.getString("districtName")); 
								}
								// A null cityName becomes " " on the bean, while the map key at
								// the put below uses "" for the same case.
								mCity.setCityName(cityJson.isNull("cityName") ? " " : cityJson.getString("cityName"));
								mCity.setCityCode(cityJson.isNull("cityCode") ? "" : cityJson.getString("cityCode"));
								mCity.setSubDistrict(mDistrictList);//设置区
								mCityList.add(mCity);
								
								// Keyed by city name, so a later city with the same name
								// overwrites an earlier entry's district names.
								mListDATA.put(cityJson.isNull("cityName") ? "" : cityJson.getString("cityName"), array_String);
								 
							}
				    		
				    	}

				    	mProvince.setSubCity(mCityList);//设置市
						mDataList.add(mProvince);

				    
				}
				
				initDateWindow2(mDataList, mListDATA);
			 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			inputStream.close();
			bf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
	Response.Listener<JSONObject> ssListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject _data) {
			closeLoadingDialog();
			submitBtn.setEnabled(true);
			try {
				if (_data == null) {
					return;
				}
				JSONObject data = _data;
				int result = Tools.convertStringToInt(data.isNull("result") ? "-1"
						: data.getString("result"));
				String message = data.isNull("message") ? "" : data
						.getString("message");
				// A negative or missing result returns without showing the server message.
				if (result < 0) {
					return;
				}
				if (!TextUtils.isEmpty(message)) {
					showToast(message, 3);
				}
				// Only 0 counts as success; any positive result keeps the screen open with the
				// message in errorTipsTV as well as the toast.
				if (result == 0) {
					MeAddAddressActivity.this.setResult(RESULT_OK);
					MeAddAddressActivity.this.finish();
				}else{
					errorTipsTV.setText(message);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * On a non-negative result it opens MeAddressListActivity and finishes this screen.
	 */
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject _data) {
			closeLoadingDialog();
			try {
				if (_data == null) {
					return;
				}
				JSONObject data = _data;
				int result = Tools.convertStringToInt(data.isNull("result") ? "-1"
						: data.getString("result"));
				String message = data.isNull("message") ? "" : data
						.getString("message");
				if (result < 0) {
					return;
				}
				if (!TextUtils.isEmpty(message)) {
					showToast(message, 3);
				}
				
				startActivity(new Intent(MeAddAddressActivity.this, MeAddressListActivity.class));
				MeAddAddressActivity.this.finish();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			String err = VolleyErrorHelper.getMessage(error);
			String msg = HttpState.getHttpStateMap().get(err);
			showToast(TextUtils.isEmpty(msg) ? err : msg, 3);
			submitBtn.setEnabled(true);
		}
	};
   
    /**
     * 三级联动布局
     */
    private void initDateWindow2(ArrayList<MeProvince> mDataList, Map<String, String[]> mListData) {
    	// The inflated view is handed to the dialog together with both data sources and this
    	// activity as listener.
    	View view = LayoutInflater.from(this).inflate(R.layout.me_home_address_popup_window_item, null);
    	this.window = new HomeAddressDialog(this, R.style.myCommonDimDialog, mDataList, mListData, view, this);
        window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.show();

    }

	/*
	 * 选择三级联动返回的地址
	 */
	@Override
	public void areaConfirm(String geography, int left_select,String provanceId,String cityId,String districtId) {
		
		// Three fixed province ids get a fixed label instead of geography; the ids are stored the
		// same way in every case.
		if(Tools.convertStringToInt(provanceId)==710000){
			select_area.setText("台湾省");
		}else if(Tools.convertStringToInt(provanceId)==810000){
			select_area.setText("香港特别行政区");
		}else if(Tools.convertStringToInt(provanceId)==820000){
			select_area.setText("澳门特别行政区");
		}else{
			select_area.setText(geography);
		}
		
		this.provanceId=provanceId;
		this.cityId=cityId;
		this.districtId=districtId;
	}

	@Override
	public void areaCancle() {
		// Dismissing only hides the dialog; ids from an earlier confirm stay set and still satisfy
		// the submit check.
		window.dismiss();
	}
}
