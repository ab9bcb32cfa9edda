/*
 * Holds one city of the area list: its id, its shown name and the districts under it as
 * PosLoanChildArea items, each read and written through plain getters and setters.
 */
package com.norvitor.customerapp.posloan.bean;

import java.util.ArrayList;

/**
 * A city of the business area list with its districts.
 */
public class PosLoanArea {
	private String city_id;
	private String city_name;
	private ArrayList<PosLoanChildArea> districts;

	public String getCity_id() { return city_id; }
	public void setCity_id(String city_id) { this.city_id = city_id; }
	public String getCity_name() { return city_name; }
	public void setCity_name(String city_name) { this.city_name = city_name; }
	public ArrayList<PosLoanChildArea> getDistricts() { return districts; }
	public void setDistricts(ArrayList<PosLoanChildArea> districts) { this.districts = districts; }
}
