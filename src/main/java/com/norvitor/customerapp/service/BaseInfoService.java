/*
 * Loads the province, city and district tree and a person's base profile, saves that profile and
 * submits a loan application, reporting each outcome to a BaseInfoView. Each public method starts
 * one request through the inherited net helper and passes it a success listener plus the shared
 * eListener. The listener parses the JSON reply and calls the matching view method, so results
 * reach the view through Volley callbacks rather than return values. The address tree comes from
 * the DbUtil cache under "addressList" when the inherited isNull check accepts the cached text.
 * Otherwise it is fetched, written back to that cache and then parsed, so later calls can skip the
 * network.
 */
package com.norvitor.customerapp.service;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.cash.bean.BaseBean;
import com.norvitor.customerapp.cash.bean.CityBean;
import com.norvitor.customerapp.cash.bean.DistrictBean;
import com.norvitor.customerapp.cash.bean.ProvinceBean;
import com.mitatix.utils.base.BaseClass;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.DataCache;
import com.mitatix.utils.tools.DbUtil;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoService extends BaseClass {
	/**
	 * Receives every result and error; set once in the constructor.
	 */
	private BaseInfoView mBaseInfoView;

	public BaseInfoService(BaseInfoView mBaseInfoView,Activity context) {
		super(context);
		this.mBaseInfoView = mBaseInfoView;
		// Kept here for the Toast calls in the listeners; the superclass also receives the same
		// Activity.
		this.context=context;
	}

	/**
	 * One instance reused for every parse: toParseJson clears and refills it and hands this same
	 * list to onSuccess, so a list the view still holds changes when the tree is parsed again.
	 */
	private ArrayList<ProvinceBean> province_list = new ArrayList<ProvinceBean>();
	/**
	 * Replaced with a fresh list for each province, so each ProvinceBean keeps its own cities; the
	 * field only carries the list currently being built.
	 */
	private ArrayList<CityBean> city_list;
	/**
	 * Replaced with a fresh list for each city, so each CityBean keeps its own districts.
	 */
	private ArrayList<DistrictBean> district_list;
	
	private Activity context;

	/**
	 * <br>
	 * 功能简述:获取省市区的列表<br>
	 */
	public void getAddresss() {
		// The cached JSON that areaListener stores after a successful fetch.
		String result = DbUtil.query("addressList");
		// When the inherited isNull check accepts the cached text, it is parsed at once and
		// onSuccess runs before this method returns; otherwise the list is requested and handled
		// later by areaListener.
		if (isNull(result)) {
			toParseJson(result);
		} else {
			net.AreaList(areaListener, eListener);
		}
	}
	
	/**
	 * 省市区列表
	 */
	Response.Listener<JSONObject> areaListener = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject jsonObject) {
			try {
				// A null reply gets a fixed toast and no view callback.
				if (jsonObject == null) {
					Toast.makeText(context, "服务器未返回数据.", Toast.LENGTH_LONG).show();
					return;
				}
				// A missing or JSON-null result is replaced by the string "-1" before conversion;
				// any value below zero takes the failure branch.
				int result = Tools
						.convertStringToInt(jsonObject
								.isNull("result") ? "-1" : jsonObject
								.getString("result"));
				String message = jsonObject
						.isNull("message") ? "" : jsonObject
						.getString("message");

				// The failure branch returns before loadingSuccess, so on this path the view is
				// not called and only the toast appears.
				if (result < 0) {

					Toast.makeText(context, message,
							Toast.LENGTH_LONG).show();
					return;
				}
				mBaseInfoView.loadingSuccess(message);	
				String json_str =jsonObject.toString();
				if(!TextUtils.isEmpty(message)){
					Toast.makeText(context, message, Toast.LENGTH_LONG)
					.show();
				}
					// The raw reply text is cached under the same key getAddresss reads, and this
					// happens before parsing, so the stored value is the JSON rather than the
					// built beans.
					DataCache entity=new DataCache();
					entity.setName("addressList");
					entity.setData(json_str);
					DbUtil.update(entity, "addressList",json_str);
					toParseJson(json_str);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * 获取省市区列表json解析
	 */
	private void toParseJson(String json_str) {
		try {
			// Expected shape: dataList of provinces, each with items of cities, each with items of
			// districts; any missing or JSON-null string field becomes an empty string.
			JSONObject jsonObject = new JSONObject(json_str);
			JSONArray dataList = null;
			dataList = jsonObject.isNull("dataList") ? null
					: jsonObject.getJSONArray("dataList");
			// Cleared first so a repeated parse replaces the provinces instead of appending
			// duplicates.
			province_list.clear();
			// A missing dataList leaves this loop empty, and the view then receives an empty list.
			for (int i = 0; dataList != null && i < dataList.length(); i++) {
				JSONObject pObject = dataList.getJSONObject(i);
				ProvinceBean pBean = new ProvinceBean();
				String provinceCode = pObject
						.isNull("provinceCode") ? "" : pObject
						.getString("provinceCode");
				String provinceName = pObject
						.isNull("provinceName") ? "" : pObject
						.getString("provinceName");
				String provinceId = pObject
						.isNull("provinceId") ? "" : pObject
						.getString("provinceId");
				pBean.setProvinceId(provinceId);
				pBean.setProvinceName(provinceName);
				pBean.setProvinceCode(provinceCode);
				
				JSONArray city_arr =null;
				//解析city
				city_list = new ArrayList<CityBean>();
				// The three provinces named here skip city parsing. Each gets one placeholder city
				// whose id, name and codes are empty strings, holding one equally empty district,
				// so the view finds one city and one district for them.
				if ("台湾省".equals(provinceName)||"香港特别行政区".equals(provinceName)||"澳门特别行政区".equals(provinceName)) {
					CityBean cBean = new CityBean();
					cBean.setCityId("");
					cBean.setCityName("");
					cBean.setCityCode("");
					cBean.setZoneCode("");
					district_list = new ArrayList<DistrictBean>();
						DistrictBean dBean = new DistrictBean();
						dBean.setDistrictId("");
						dBean.setDistrictCode("");
						dBean.setDistrictName("");
						dBean.setZipCode("");
						dBean.setZoneCode("");
					district_list.add(dBean );
					cBean.setDistrict_arr(district_list);
					city_list.add(cBean );
				}else{
					city_arr = pObject.isNull("items") ? null
							: pObject.getJSONArray("items");
					for (int j = 0; j < city_arr.length(); j++) {
						JSONObject cObject = city_arr.getJSONObject(j);
						CityBean cBean = new CityBean();
						
						String cityId = cObject.isNull("cityId") ? "" : cObject
								.getString("cityId");
						String cityCode = cObject.isNull("cityCode") ? ""
								: cObject.getString("cityCode");
						String cityName = cObject.isNull("cityName") ? ""
								: cObject.getString("cityName");
						String zoneCode = cObject.isNull("zoneCode") ? ""
								: cObject.getString("zoneCode");
						cBean.setCityId(cityId);
						cBean.setCityName(cityName);
						cBean.setCityCode(cityCode);
						cBean.setZoneCode(zoneCode);
						
						JSONArray district_arr = null;
						// A fresh list per city; a city whose items text the isNull check rejects
						// keeps this empty list.
						district_list = new ArrayList<DistrictBean>();
						//解析district
						if(isNull(cObject.optString("items"))){
							
							// Reached only when the inherited isNull check accepts the items text;
							// the list is then recreated and filled with one DistrictBean per
							// array entry.
							district_arr = cObject.isNull("items") ? null
									: cObject.getJSONArray("items");
									district_list = new ArrayList<DistrictBean>();
									for (int k = 0; k < district_arr.length(); k++) {
										JSONObject dObject = district_arr.getJSONObject(k);
										DistrictBean dBean = new DistrictBean();
										String districtId = dObject.isNull("districtId") ? ""
												: dObject.getString("districtId");
										String districtCode = dObject.isNull("districtCode") ? ""
												: dObject.getString("districtCode");
										String districtName = dObject.isNull("districtName") ? ""
												: dObject.getString("districtName");
												// The district's zoneCode comes from the district
												// object itself, separate from the city's zoneCode
												// read above.
												String districtZoneCode = dObject.isNull("zoneCode") ? ""
												: dObject.getString("zoneCode");
													String zipCode = dObject.isNull("zipCode") ? ""
												: dObject.getString("zipCode");	
											dBean.setDistrictId(districtId);
											dBean.setDistrictCode(districtCode);
											dBean.setDistrictName(districtName);
											dBean.setZipCode(zipCode);
											dBean.setZoneCode(districtZoneCode);
											district_list.add(dBean);
										}
						}
						cBean.setDistrict_arr(district_list);
		
						city_list.add(cBean);
					}
				}
				pBean.setCity_array(city_list);
				province_list.add(pBean);
			}
			
			// The first argument is always an empty string here; the list passed is the shared
			// province_list.
			mBaseInfoView.onSuccess("", province_list);
		} catch (JSONException e) {
			// Malformed JSON is printed and onSuccess is not called, whether the text came from
			// the cache or from the network.
			e.printStackTrace();
		}
	}

    /**
     * <br>功能简述:查看寿命征信资料
     */
    public void getBaseInfo(Map<String,String> map){
    	// The map is passed unchanged to net.SmBaseInfo; the reply is handled by baseListener.
    	net.SmBaseInfo(map, baseListener, eListener);
    }
    
    /**
     * 基本信息获取
     */
    Response.Listener<JSONObject> baseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
				try {
					if (jsonObject == null) {
						Toast.makeText(context, "服务器未返回数据.", Toast.LENGTH_LONG).show();
						return;
					}
					int result = Tools
							.convertStringToInt(jsonObject
									.isNull("result") ? "-1" : jsonObject
									.getString("result"));
					String message = jsonObject
							.isNull("message") ? "" : jsonObject
							.getString("message");
					// Unlike areaListener, loadingSuccess runs before the failure check, so the
					// view gets the message on both outcomes.
					mBaseInfoView.loadingSuccess(message);
					if (result < 0) {
						showToast(message);
						return;
					}
					// Each field is copied with optString, so keys missing from the reply become
					// empty strings rather than exceptions.
					BaseBean baseBean = new BaseBean();
					baseBean.setOrder_id(jsonObject.optString("order_id"));
					baseBean.setName(jsonObject.optString("name"));
					baseBean.setIdcard_no(jsonObject.optString("idcard_no"));
					baseBean.setIdcard_vaild(jsonObject.optString("idcard_vaild"));
					baseBean.setQq_nbr(jsonObject.optString("qq_nbr"));
					baseBean.setProvince(jsonObject.optString("province"));
					baseBean.setProvince_desc(jsonObject.optString("province_desc"));
					baseBean.setCity(jsonObject.optString("city"));
					baseBean.setCity_desc(jsonObject.optString("city_desc"));
					baseBean.setTown(jsonObject.optString("town"));
					baseBean.setTown_desc(jsonObject.optString("town_desc"));
					baseBean.setStreet(jsonObject.optString("street"));//家庭住址详情
					baseBean.setCompany(jsonObject.optString("company"));//工作单位
					baseBean.setCompany_pro(jsonObject.optString("company_pro"));
					baseBean.setCompany_pro_desc(jsonObject.optString("company_pro_desc"));
					baseBean.setCompany_city(jsonObject.optString("company_city"));
					baseBean.setCompany_city_desc(jsonObject.optString("company_city_desc"));
					baseBean.setCompany_town(jsonObject.optString("company_town"));
					baseBean.setCompany_town_desc(jsonObject.optString("company_town_desc"));
					baseBean.setCompany_street(jsonObject.optString("company_street"));//单位详情地址
					baseBean.setParents_rel(jsonObject.optString("parents_rel"));
					baseBean.setParents_rel_desc(jsonObject.optString("parents_rel_desc"));
					baseBean.setParents_name(jsonObject.optString("parents_name"));
					baseBean.setParents_phone(jsonObject.optString("parents_phone"));
					baseBean.setRelatives_rel(jsonObject.optString("relatives_rel"));
					baseBean.setRelatives_name(jsonObject.optString("relatives_name"));
					baseBean.setRelatives_phone(jsonObject.optString("relatives_phone"));
					baseBean.setContact_rel(jsonObject.optString("contact_rel"));
					baseBean.setContact_name(jsonObject.optString("contact_name"));
					baseBean.setContact_phone(jsonObject.optString("contact_phone"));
					mBaseInfoView.baseInfoSuccess(baseBean);
				} catch (Exception e) {
					// Exceptions are only printed; if loadingSuccess already ran, the view gets no
					// further callback.
					e.printStackTrace();
				}
			}
	};
    

    
    /**
     * <br>功能简述:保存寿命征信资料
     */
    public void saveBaseInfo(Map<String,String> map){
    	// This is the same net.SmBaseInfo call as getBaseInfo; only the listener differs, and that
    	// listener reduces the reply to its order_id.
    	net.SmBaseInfo(map, saveBaseListener, eListener);
    }
    
    Response.Listener<JSONObject> saveBaseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
				try {
					if (jsonObject == null) {
						Toast.makeText(context, "服务器未返回数据.", Toast.LENGTH_LONG).show();
						return;
					}
					int result = Tools
							.convertStringToInt(jsonObject
									.isNull("result") ? "-1" : jsonObject
									.getString("result"));
					String message = jsonObject
							.isNull("message") ? "" : jsonObject
							.getString("message");
					mBaseInfoView.loadingSuccess(message);
					if (result < 0) {
						showToast(message);
						return;
					}
					// A missing order_id yields an empty string, which is still passed to
					// savaBaseInfoSuccess.
					String order_id = jsonObject.optString("order_id");
					mBaseInfoView.savaBaseInfoSuccess(order_id);
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	};
    
    /**
     * <br>功能简述:贷款申请
     */
    public void HuichLoanApply(Map<String,String> map){
    	net.HuichLoanApply(map, loanApplyListener, eListener);
    }
    
    Response.Listener<JSONObject> loanApplyListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
				try {
					if (jsonObject == null) {
						Toast.makeText(context, "服务器未返回数据.", Toast.LENGTH_LONG).show();
						return;
					}
					int result = Tools
							.convertStringToInt(jsonObject
									.isNull("result") ? "-1" : jsonObject
									.getString("result"));
					String message = jsonObject
							.isNull("message") ? "" : jsonObject
							.getString("message");
					mBaseInfoView.loadingSuccess(message);
					if (result < 0) {
						showToast(message);
						return;
					}
					// Empty when absent, and still passed to loadApplySuccess.
					String applySn = jsonObject.optString("applySn");
					mBaseInfoView.loadApplySuccess(applySn);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	};

    /**
     * 异常监听
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The Volley message is looked up in the HttpState map; when there is no match, the
            // raw error string is shown instead.
            String errorString = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(errorString);
            mBaseInfoView.showError(errorMsg != null ? errorMsg : error.toString());
        }
    };
}
