/*
 * A plain holder of one city's strings and its list of districts, filled through setters and read
 * through the getters. MeSubCity extends it and adds its own subDistrict list beside district_arr.
 */
package com.norvitor.customerapp.cash.bean;

import java.util.ArrayList;

/**
 * A city of the area list with its districts.
 */
public class CityBean {
	private String cityId;
	private String cityCode;
	private String cityName;
	private String zoneCode;
	/**
	 * The getter hands back this same list object, not a copy, so changes made through it change
	 * the bean.
	 */
	private ArrayList<DistrictBean> district_arr;

	public void setCityId(String cityId) { this.cityId = cityId; }
	public String getCityCode() { return cityCode; }
	public void setCityCode(String cityCode) { this.cityCode = cityCode; }
	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
	public void setZoneCode(String zoneCode) { this.zoneCode = zoneCode; }
	public ArrayList<DistrictBean> getDistrict_arr() { return district_arr; }
	public void setDistrict_arr(ArrayList<DistrictBean> district_arr) { this.district_arr = district_arr; }
}
