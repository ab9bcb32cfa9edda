/*
 * A holder of one personal message's strings, filled through setters. Unlike ActivityMsgBean it is
 * not Serializable, so it cannot travel as a Serializable extra.
 */
package com.norvitor.customerapp.firstpage.bean;

/**
 * One personal message (MessageCenter).
 */
public class NotifacationBean {
	private String id;
	private String title;
	private String content;
	private String status;
	private String msg_type;
	/**
	 * create_time is kept as the string received; read_time, user_id and publisher have setters
	 * only.
	 */
	private String create_time;
	private String read_time;
	private String user_id;
	private String publisher;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public void setMsg_type(String msg_type) { this.msg_type = msg_type; }
	public String getCreate_time() { return create_time; }
	public void setCreate_time(String create_time) { this.create_time = create_time; }
	public void setRead_time(String read_time) { this.read_time = read_time; }
	public void setUser_id(String user_id) { this.user_id = user_id; }
	public void setPublisher(String publisher) { this.publisher = publisher; }
}
