package com.mitatix.utils.evenBus;

/**
 * EventBus event for a picked province ("10000"), bank city ("10001") or branch ("10002").
 */
public class ProvinceCodeNameAction {
	private String id;
	private String name;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
