package com.norvitor.customerapp.me.bean;

import com.norvitor.customerapp.cash.bean.CityBean;

import java.util.ArrayList;

/**
 * A city of the address picker (cityCode, cityName, as CityBean) with its districts.
 */
public class MeSubCity extends CityBean {
	private ArrayList<MeSubDistrict> subDistrict;

	public ArrayList<MeSubDistrict> getSubDistrict() { return subDistrict; }
	public void setSubDistrict(ArrayList<MeSubDistrict> subDistrict) { this.subDistrict = subDistrict; }
}
