/*
 * Holds one application record: order and apply ids, status, times, applicant name and id card
 * number, amount, store, type, channel code and description, purpose, repayment card and bank,
 * tenor, sales contact, contract url, signing flag, product name and repay day. All values are
 * strings with plain getters and setters and no checks. The class is Serializable, so a record can
 * be passed whole.
 */
package com.norvitor.customerapp.me.bean;

import java.io.Serializable;

/**
 * 
 * 申请记录的bean
 * 
 */ 
public class MeApplay1 implements Serializable {
	/**
	 * Fixed at 1L, so deserialization accepts instances whose set of fields differs; fields
	 * missing from the stream come back null.
	 */
	private static final long serialVersionUID = 1L;
	//订单id
	private String  order_id;
	//申请状态（申请中等）
	private String Status;
	
	//创建时间orderTime
	private String  OrderTime;
	//还款期数CurrTenor
	private String  CurrTenor;
	//审批通过时间DealTime
	private String  DealTime;
	//每月还款MonthOffer
	private String  MonthOffer;
	//订单号applysn
	private String  apply_sn;
	//申请人姓名
	private String name;
	//身份证号
	private String idcard_no;
	//申请额度
	private String  amount;
	//门店
	private String  areaName;
	//申请类型
	private String  bsType;
	//申请渠道code
	private String  channel;
	//申请渠道decs
	private String  channel_desc;
	//贷款目的
	private String  purpose;
	//还款账号bank_card4
	private String  bank_card4;
	//开户行bank_name
	private String  bank_name;
	//还款周期Tenor
	private String  tenor;
	//销售名字Sale_name
	private String  sale_name;
	//销售电话sale_mobile
	private String  sale_mobile;
	//合同url
	private String  url;
	//是否签字is_self_sign
	private String  is_self_sign;
	
	//产品名称BuzName
	private String  buz_name;
	
	//还款日期
	private String  repayDay;


	/**
	 * Returns the id card number exactly as set; no masking is applied here.
	 */
	public String getIdcard_no() {
		return idcard_no;
	}

	public void setIdcard_no(String idcard_no) {
		this.idcard_no = idcard_no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returned as set; nothing here checks the url format.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getApply_sn() {
		return apply_sn;
	}

	public void setApply_sn(String apply_sn) {
		this.apply_sn = apply_sn;
	}

	public String getBank_card4() {
		return bank_card4;
	}

	public void setBank_card4(String bank_card4) {
		this.bank_card4 = bank_card4;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	
	/**
	 * channel and channel_desc are set independently; nothing here keeps the description matched
	 * to the code.
	 */
	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	
	public String getChannel_desc() {
		return channel_desc;
	}

	public void setChannel_desc(String channel_desc) {
		this.channel_desc = channel_desc;
	}

	public String getIs_self_sign() {
		return is_self_sign;
	}

	public void setIs_self_sign(String is_self_sign) {
		this.is_self_sign = is_self_sign;
	}

	public String getBuz_name() {
		return buz_name;
	}

	public void setBuz_name(String buz_name) {
		this.buz_name = buz_name;
	}

	public String getSale_name() {
		return sale_name;
	}

	public void setSale_name(String sale_name) {
		this.sale_name = sale_name;
	}

	public String getSale_mobile() {
		return sale_mobile;
	}

	public void setSale_mobile(String sale_mobile) {
		this.sale_mobile = sale_mobile;
	}

	public String getTenor() {
		return tenor;
	}

	public void setTenor(String tenor) {
		this.tenor = tenor;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getBsType() {
		return bsType;
	}

	public void setBsType(String bsType) {
		this.bsType = bsType;
	}

	/**
	 * Status, OrderTime, CurrTenor, DealTime and MonthOffer start with a capital letter, yet their
	 * accessors use the usual getStatus-style names.
	 */
	public String getStatus() {
		return Status;
	}

	/**
	 * The parameter status differs from the field Status only in case, so the bare assignment
	 * writes the field without this.
	 */
	public void setStatus(String status) {
		Status = status;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	/**
	 * The same case difference applies here: the parameter is orderTime and the field is
	 * OrderTime.
	 */
	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	/**
	 * CurrTenor and tenor are separate fields; setting one leaves the other unchanged.
	 */
	public String getCurrTenor() {
		return CurrTenor;
	}

	public void setCurrTenor(String currTenor) {
		CurrTenor = currTenor;
	}

	public String getDealTime() {
		return DealTime;
	}

	public void setDealTime(String dealTime) {
		DealTime = dealTime;
	}

	public String getMonthOffer() {
		return MonthOffer;
	}

	public void setMonthOffer(String monthOffer) {
		MonthOffer = monthOffer;
	}

	/**
	 * Amount is kept as the string it was set with; no number parsing or formatting happens here.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRepayDay() {
		return repayDay;
	}

	public void setRepayDay(String repayDay) {
		this.repayDay = repayDay;
	}

	
	
 
	
}
