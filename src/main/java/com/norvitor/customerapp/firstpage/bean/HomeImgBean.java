/*
 * Holds three String values, content_url, content_index and content_desc, with plain accessors and
 * no validation.
 */
package com.norvitor.customerapp.firstpage.bean;

public class HomeImgBean {

	private String content_url;
	private String content_index;
	private String content_desc;

	public String getContent_desc() {
		return content_desc;
	}

	public void setContent_desc(String content_desc) {
		this.content_desc = content_desc;
	}

	/**
	 * content_index is stored as text, so any ordering by it needs the caller to parse it first.
	 */
	public String getContent_index() {
		return content_index;
	}

	public void setContent_index(String content_index) {
		this.content_index = content_index;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

}
