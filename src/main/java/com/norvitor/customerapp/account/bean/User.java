/*
 * Plain data holder in which every field, including the id and the creation date, is a String.
 * Values arrive only through setters, with no parsing or checks.
 */
package com.norvitor.customerapp.account.bean;

/**
 * The logged-in user, filled from the login reply's "user" object by JSONAnalysis.
 */
public class User {
	/**
	 * The identifier is kept as text, so numeric comparisons need Tools.convertStringToLong.
	 */
	private String id;
	private String username;
	private String mobile;
	private String mask_mobile;
	private String nickname;
	private String realname;
	private String mask_realname;
	private String idcard_no;
	private String password;
	private String headimage;
	private String status;
	/**
	 * Several fields parallel MySharedPreferences keys: user_type, huich_limit and huich_protocol
	 * share names there, and mask_mobile matches setMaskmobile. exitSys clears all of these keys.
	 */
	private String user_type;
	/**
	 * create_date is stored as the raw text given, with no date parsing.
	 */
	private String create_date;
	private String buyable;
	private String devable;
	private String huich_limit;
	private String huich_protocol;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getMask_mobile() { return mask_mobile; }
	public void setMask_mobile(String mask_mobile) { this.mask_mobile = mask_mobile; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getRealname() { return realname; }
	public void setRealname(String realname) { this.realname = realname; }
	public void setMask_realname(String mask_realname) { this.mask_realname = mask_realname; }
	public void setIdcard_no(String idcard_no) { this.idcard_no = idcard_no; }
	public void setPassword(String password) { this.password = password; }
	public void setHeadimage(String headimage) { this.headimage = headimage; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getUser_type() { return user_type; }
	public void setUser_type(String user_type) { this.user_type = user_type; }
	public String getCreate_date() { return create_date; }
	public void setCreate_date(String create_date) { this.create_date = create_date; }
	public String getBuyable() { return buyable; }
	public void setBuyable(String buyable) { this.buyable = buyable; }
	public String getDevable() { return devable; }
	public void setDevable(String devable) { this.devable = devable; }
	public String getHuich_limit() { return huich_limit; }
	public void setHuich_limit(String huich_limit) { this.huich_limit = huich_limit; }
	public String getHuich_protocol() { return huich_protocol; }
	public void setHuich_protocol(String huich_protocol) { this.huich_protocol = huich_protocol; }
}
