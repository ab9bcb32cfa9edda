/*
 * Plain holder for one name/data pair; DbUtil.update sets both fields and stores data under name.
 */
package com.mitatix.utils.tools;

/**
 * 本地缓存的一条数据（DbUtil 按 name 存取）
 */
public class DataCache {
	private String name;
	private String data;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
