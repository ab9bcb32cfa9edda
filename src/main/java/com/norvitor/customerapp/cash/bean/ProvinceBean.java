/*
 * A plain holder of one province's strings and its list of cities, filled through setters.
 * MeProvince extends it and keeps a separate subCity list beside city_array.
 */
package com.norvitor.customerapp.cash.bean;

import java.util.ArrayList;

/**
 * A province of the area list with its cities.
 */
public class ProvinceBean {
	private String provinceId;
	private String provinceCode;
	private String provinceName;
	/**
	 * The getter returns this same list object, not a copy, so edits through it change the
	 * province.
	 */
	private ArrayList<CityBean> city_array;

	public void setProvinceId(String provinceId) { this.provinceId = provinceId; }
	public String getProvinceCode() { return provinceCode; }
	public void setProvinceCode(String provinceCode) { this.provinceCode = provinceCode; }
	public String getProvinceName() { return provinceName; }
	public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
	public ArrayList<CityBean> getCity_array() { return city_array; }
	public void setCity_array(ArrayList<CityBean> city_array) { this.city_array = city_array; }
}
