/*
 * Carries four string properties for an activity entry, each with a plain getter and setter and no
 * checks, so any property that was not set reads as null.
 */
package com.norvitor.customerapp.me.bean;

public class ActivityBean {
	
	private String activity_url;
	private String activity_desc;
	private String activity_index;
	/**
	 * Stored apart from activity_url; setting one never changes the other.
	 */
	private String activity_url_1;
	
	
	public String getActivity_url() {
		return activity_url;
	}
	public void setActivity_url(String activity_url) {
		this.activity_url = activity_url;
	}
	public String getActivity_desc() {
		return activity_desc;
	}
	public void setActivity_desc(String activity_desc) {
		this.activity_desc = activity_desc;
	}
	public String getActivity_index() {
		return activity_index;
	}
	public void setActivity_index(String activity_index) {
		this.activity_index = activity_index;
	}
	public String getActivity_url_1() {
		return activity_url_1;
	}
	public void setActivity_url_1(String activity_url_1) {
		this.activity_url_1 = activity_url_1;
	}
	
	
}
