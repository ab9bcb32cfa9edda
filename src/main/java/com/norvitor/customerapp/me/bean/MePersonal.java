/*
 * A holder of the user's personal details as strings, filled through setters. Only some fields can
 * be read back, such as realname, family_address, sex and birthday.
 */
package com.norvitor.customerapp.me.bean;

/**
 * Personal details from MeInfo; birthday is yyyy.MM.dd, sex "1"/"0".
 */
public class MePersonal {
	private String realname;
	private String idcard_no;
	private String mobile;
	private String authidentity;
	private String family_address;
	private String shool_address;
	private String shool_name;
	/**
	 * Sex is compared as a string; no value other than "1" or "0" is mapped here.
	 */
	private String sex;
	/**
	 * The birthday is kept as the raw string. Making a date of it needs new
	 * SimpleDateFormat("yyyy.MM.dd"), since a dash pattern would fail to parse it.
	 */
	private String birthday;

	public String getRealname() { return realname; }
	public void setRealname(String realname) { this.realname = realname; }
	public void setIdcard_no(String idcard_no) { this.idcard_no = idcard_no; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public void setAuthidentity(String authidentity) { this.authidentity = authidentity; }
	public String getFamily_address() { return family_address; }
	public void setFamily_address(String family_address) { this.family_address = family_address; }
	public void setShool_address(String shool_address) { this.shool_address = shool_address; }
	public void setShool_name(String shool_name) { this.shool_name = shool_name; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
}
