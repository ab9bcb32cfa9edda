package com.mitatix.utils.database.bean;

/**
 * 服务器返回的版本升级信息
 */
public class Version {
	private String id;
	private String title;
	private String content;
	private String url;
	private String type;// "1" 强制升级
	private String version;
	private String c;
	private String ch;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setC(String c) {
		this.c = c;
	}

	public void setCh(String ch) {
		this.ch = ch;
	}
}
