/*
 * A plain holder of one district's strings, with no nested list, filled through setters; only the
 * code and name can be read back. MeSubDistrict extends it without adding fields.
 */
package com.norvitor.customerapp.cash.bean;

/**
 * A district of the area list.
 */
public class DistrictBean {
	private String districtId;
	private String districtCode;
	private String districtName;
	/**
	 * zipCode and zoneCode, like districtId, are set but have no getter here.
	 */
	private String zipCode;
	private String zoneCode;

	public void setDistrictId(String districtId) { this.districtId = districtId; }
	public String getDistrictCode() { return districtCode; }
	public void setDistrictCode(String districtCode) { this.districtCode = districtCode; }
	public String getDistrictName() { return districtName; }
	public void setDistrictName(String districtName) { this.districtName = districtName; }
	public void setZipCode(String zipCode) { this.zipCode = zipCode; }
	public void setZoneCode(String zoneCode) { this.zoneCode = zoneCode; }
}
