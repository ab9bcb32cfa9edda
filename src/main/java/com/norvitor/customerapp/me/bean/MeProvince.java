package com.norvitor.customerapp.me.bean;

import com.norvitor.customerapp.cash.bean.ProvinceBean;

import java.util.ArrayList;

/**
 * A province of the address picker (provinceCode, provinceName, as ProvinceBean) with its cities.
 */
public class MeProvince extends ProvinceBean {
	private ArrayList<MeSubCity> subCity;

	public ArrayList<MeSubCity> getSubCity() { return subCity; }
	public void setSubCity(ArrayList<MeSubCity> subCity) { this.subCity = subCity; }
}
