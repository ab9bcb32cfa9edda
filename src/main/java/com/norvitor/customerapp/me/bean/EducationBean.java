/*
 * Plain holder for an education entry's id, name and status as strings, each null until set.
 */
package com.norvitor.customerapp.me.bean;

/**
 * 
 * Title: EducationBean
 * Description:学历的JavaBean
 *
 */
public class EducationBean {
	private String educationId;
	private String getEducationName;
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEducationId() {
		return educationId;
	}

	public void setEducationId(String educationId) {
		this.educationId = educationId;
	}

	public String getGetEducationName() {
		return getEducationName;
	}

	public void setGetEducationName(String getEducationName) {
		this.getEducationName = getEducationName;
	}

	/**
	 * status is left out, so two beans that differ only in status print the same text.
	 */
	@Override
	public String toString() {
		return "EducationBean{" +
				"educationId='" + educationId + '\'' +
				", getEducationName='" + getEducationName + '\'' +
				'}';
	}
}
