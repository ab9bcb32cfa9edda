/*
 * Holds profile values as strings, each with a getter and setter: plain and masked phone and name,
 * avatar, user type, card and identity flags, monthly repayment and credit limit. It implements
 * Serializable, so a whole instance can be written into an Intent extra or Bundle.
 */
package com.norvitor.customerapp.me.bean;

import java.io.Serializable;

/**
 * 
 * Title: Me Description: 我的界面的JavaBean
 * 
 */
public class Me implements Serializable{
	/**
	 * Fixed at 1L, so an instance still deserializes after fields are added, with the new fields
	 * read back as null.
	 */
	private static final long serialVersionUID = 1L;

	/**手机*/
	private String mobile;

	/**脱敏的手机*/
	private String mask_mobile;  

	/**用户名*/ 
	private String realname; 
 
	/**脱敏的用户名*/ 
	private String mask_realname; 

	/**我的头像*/
	private String headimage;

	//用户类型
	private String user_type;
	
	//是否绑定银行卡
	private String bind_card;
	//月还款
	private String month_repay; 
	//授信额度
	private String credit_limit;
	
	//是否实名认证
	private String authidentity;
	//银行卡数量（脱敏展示）
	private String card_num;

	/**
	 * Returns the masked phone exactly as set. Nothing here derives it from mobile, and the two
	 * are stored independently.
	 */
	public String getMask_mobile() {
		return mask_mobile;
	}

	public void setMask_mobile(String mask_mobile) {
		this.mask_mobile = mask_mobile;
	}

	public String getMask_realname() {
		return mask_realname;
	}

	public void setMask_realname(String mask_realname) {
		this.mask_realname = mask_realname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCard_num() {
		return card_num;
	}

	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getAuthidentity() {
		return authidentity;
	}

	public void setAuthidentity(String authidentity) {
		this.authidentity = authidentity;
	}
	public String getBind_card() {
		return bind_card;
	}

	public void setBind_card(String bind_card) {
		this.bind_card = bind_card;
	}

	/**
	 * Returns the limit as the raw string it was set with; the flags and amounts in this bean are
	 * never parsed or checked.
	 */
	public String getCredit_limit() {
		return credit_limit;
	}

	public void setCredit_limit(String credit_limit) {
		this.credit_limit = credit_limit;
	}

	public String getMonth_repay() {
		return month_repay;
	}

	public void setMonth_repay(String month_repay) {
		this.month_repay = month_repay;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
	
}
