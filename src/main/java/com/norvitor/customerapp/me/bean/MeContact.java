/*
 * Serializable holder of one contact's mobile number, a moibiel_mask value and a Default marker,
 * all kept as Strings.
 */
package com.norvitor.customerapp.me.bean;

import java.io.Serializable;

public class MeContact implements Serializable{
	
	private String mobile;
	
	private String moibiel_mask;
	
	private String Default;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMoibiel_mask() {
		return moibiel_mask;
	}

	public void setMoibiel_mask(String moibiel_mask) {
		this.moibiel_mask = moibiel_mask;
	}

	public String getDefault() {
		return Default;
	}

	/**
	 * The parameter is named aDefault because the field itself is named Default.
	 */
	public void setDefault(String aDefault) {
		Default = aDefault;
	}

	
	

}
