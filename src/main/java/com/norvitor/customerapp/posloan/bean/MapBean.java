/*
 * A holder of one map store's strings, filled through setters; only name, lat and lon can be read
 * back.
 */
package com.norvitor.customerapp.posloan.bean;

/**
 * A store marked on the map; lat/lon are numeric strings.
 */
public class MapBean {
	private String id;
	private String name;
	private String address;
	/**
	 * Latitude and longitude are strings, so placing a marker needs Double.parseDouble on each.
	 * That call throws on null or non-numeric text.
	 */
	private String lat;
	private String lon;
	private String area_code;
	private String city_code;

	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setAddress(String address) { this.address = address; }
	public String getLat() { return lat; }
	public void setLat(String lat) { this.lat = lat; }
	public String getLon() { return lon; }
	public void setLon(String lon) { this.lon = lon; }
	public void setArea_code(String area_code) { this.area_code = area_code; }
	public void setCity_code(String city_code) { this.city_code = city_code; }
}
