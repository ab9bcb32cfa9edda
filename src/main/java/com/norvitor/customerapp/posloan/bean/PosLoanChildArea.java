/*
 * Holds one district of a city in the area list, its id and its shown name, read and written
 * through plain getters and setters.
 */
package com.norvitor.customerapp.posloan.bean;

/**
 * A district of a PosLoanArea city.
 */
public class PosLoanChildArea {
	private String district_id;
	private String district_name;

	public String getDistrict_id() { return district_id; }
	public void setDistrict_id(String district_id) { this.district_id = district_id; }
	public String getDistrict_name() { return district_name; }
	public void setDistrict_name(String district_name) { this.district_name = district_name; }
}
