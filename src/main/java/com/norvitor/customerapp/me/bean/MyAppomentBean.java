/*
 * A Serializable holder of one appointment's strings. It is filled either through setters or by
 * the factory of, which copies the booking fields from an MeApplay1 row.
 */
package com.norvitor.customerapp.me.bean;

import java.io.Serializable;

/**
 * One appointment (MyTenorOrder items[]). Serializable: passed as the "orderBean" extra.
 */
public class MyAppomentBean implements Serializable {
	/**
	 * A fixed version number for the serialized form passed as an extra.
	 */
	private static final long serialVersionUID = 1L;
	private String order_id;
	private String buz_type;
	private String buz_name;
	private String area_code;
	private String area_name;
	private String order_time;
	private String userid;
	private String status;
	private String deal_time;

	public String getOrder_id() { return order_id; }
	public void setOrder_id(String order_id) { this.order_id = order_id; }
	public String getBuz_type() { return buz_type; }
	public void setBuz_type(String buz_type) { this.buz_type = buz_type; }
	public void setBuz_name(String buz_name) { this.buz_name = buz_name; }
	public void setArea_code(String area_code) { this.area_code = area_code; }
	public String getArea_name() { return area_name; }
	public void setArea_name(String area_name) { this.area_name = area_name; }
	public String getOrder_time() { return order_time; }
	public void setOrder_time(String order_time) { this.order_time = order_time; }
	public void setUserid(String userid) { this.userid = userid; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getDeal_time() { return deal_time; }
	public void setDeal_time(String deal_time) { this.deal_time = deal_time; }
	/** The booking part of a 我的申请 row, for the appointment screens that 我的申请 opens (A1, A2). */
	public static MyAppomentBean of(MeApplay1 a) {
		MyAppomentBean b = new MyAppomentBean();
		// The private fields are written directly. bsType goes into buz_type, while buz_name,
		// area_code and userid stay null because nothing from MeApplay1 fills them.
		b.order_id = a.getOrder_id();
		b.buz_type = a.getBsType();
		b.area_name = a.getAreaName();
		b.order_time = a.getOrderTime();
		b.status = a.getStatus();
		b.deal_time = a.getDealTime();
		// A new bean is made on each call. Since Strings are immutable, later changes made through
		// its setters do not reach the MeApplay1 row.
		return b;
	}
}
