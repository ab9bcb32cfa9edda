/*
 * A holder of one image's strings, filled through setters; only resource_url can be read back.
 */
package com.norvitor.customerapp.posloan.bean;

/**
 * A POS loan main page image (StaticResource).
 */
public class MainImagBean {
	private String resource_url;
	private String resource_desc;
	/**
	 * The index stays a string, so ordering by it needs parsing; as text, "10" sorts before "9".
	 */
	private String resource_index;

	public String getResource_url() { return resource_url; }
	public void setResource_url(String resource_url) { this.resource_url = resource_url; }
	public void setResource_desc(String resource_desc) { this.resource_desc = resource_desc; }
	public void setResource_index(String resource_index) { this.resource_index = resource_index; }
}
