package com.norvitor.customerapp.me.bean;

/**
 * One customer address; Default is "1" for the default address.
 */
public class MeAddress {
	private String address;
	private String Default;

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getDefault() { return Default; }
	public void setDefault(String aDefault) { this.Default = aDefault; }
}
