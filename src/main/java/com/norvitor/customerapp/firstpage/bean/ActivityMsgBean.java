/*
 * A Serializable holder of one notice's string fields, filled through setters. Several fields,
 * such as title and image_url, have setters but no getter. Times and the read flag stay as the
 * strings received.
 */
package com.norvitor.customerapp.firstpage.bean;

import java.io.Serializable;

/**
 * One activity notice (ActivityNotice items). Serializable: passed as the "bean" extra.
 * is_read is "0" while unread.
 */
public class ActivityMsgBean implements Serializable {
	/**
	 * Fixed, so the serialized form keeps the same version number when fields are added, rather
	 * than one computed from the shape of the class.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private String content_type;
	private String html_url;
	private String image_url;
	private String publish_time;
	private String start_time;
	private String end_time;
	private String remark;
	private String msg_type;
	/**
	 * The read flag is a string, so unread is tested with "0".equals(getIs_read()) rather than a
	 * numeric comparison. That form also copes with a null value.
	 */
	private String is_read;
	private String publisher;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getContent_type() { return content_type; }
	public void setContent_type(String content_type) { this.content_type = content_type; }
	public String getHtml_url() { return html_url; }
	public void setHtml_url(String html_url) { this.html_url = html_url; }
	public void setImage_url(String image_url) { this.image_url = image_url; }
	public String getPublish_time() { return publish_time; }
	public void setPublish_time(String publish_time) { this.publish_time = publish_time; }
	public void setStart_time(String start_time) { this.start_time = start_time; }
	public void setEnd_time(String end_time) { this.end_time = end_time; }
	public void setRemark(String remark) { this.remark = remark; }
	public void setMsg_type(String msg_type) { this.msg_type = msg_type; }
	public String getIs_read() { return is_read; }
	public void setIs_read(String is_read) { this.is_read = is_read; }
	public void setPublisher(String publisher) { this.publisher = publisher; }
}
