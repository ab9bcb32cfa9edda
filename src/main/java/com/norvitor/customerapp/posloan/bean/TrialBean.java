package com.norvitor.customerapp.posloan.bean;

/**
 * A tenor option: the shown name and the value sent back.
 */
public class TrialBean {
	private String name;
	private String value;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
