/*
 * Holds one application or repayment record as plain text fields, passed between screens by Java
 * serialization through its Serializable interface. Every value, including amounts, counts, dates
 * and the overdue flag, is a String, so callers parse numbers themselves and get null for any
 * field never set. The class has no logic beyond getters and setters, and each of them reads or
 * writes exactly one field.
 */
package com.norvitor.customerapp.me.bean;

import java.io.Serializable;

public class MeApplayDetails implements Serializable{

	/**
	 * Fixed version id that Java serialization compares when reading an instance back, so keep it
	 * in step with incompatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String order_id;
	private String amount;
	private String areaName;
	private String repayDay;
	private String status;
	private String tenor;
	private String plan_id;
	private String contract_id;
	private String plan_tenor;
	/**
	 * curr_tenor and CurrTenor further down are two independent fields with their own accessor
	 * pairs; setting one leaves the other unchanged, so the writer and the reader must agree on
	 * which one carries the value.
	 */
	private String curr_tenor;
	private String payment_date;
	private String curr_payment;
	private String delq_days;
	private String delq_fee;
	/**
	 * Overdue state is kept as a String, not a boolean, so checks must use string equality on
	 * whatever value the sender wrote.
	 */
	private String is_overdue;
	/**
	 * These capitalized fields are assigned without this. in their setters, which works because
	 * each parameter name differs from its field only in case.
	 */
	private String OrderTime;
	private String CurrTenor;
	private String DealTime;
	private String MonthOffer;
	/**
	 * The act_ fields are separate from the plan fields above, such as curr_payment and
	 * payment_date, so filling one group never fills the other.
	 */
	private String act_payment;
	private String act_method;
	private String act_bank_name;
	private String act_bank_card_4;
	private String act_date;
	private String bsType;
	public String getIs_overdue() {
		return is_overdue;
	}
	public void setIs_overdue(String is_overdue) {
		this.is_overdue = is_overdue;
	}
	public String getAct_payment() {
		return act_payment;
	}
	public void setAct_payment(String act_payment) {
		this.act_payment = act_payment;
	}
	public String getAct_method() {
		return act_method;
	}
	public void setAct_method(String act_method) {
		this.act_method = act_method;
	}
	public String getAct_bank_name() {
		return act_bank_name;
	}
	public void setAct_bank_name(String act_bank_name) {
		this.act_bank_name = act_bank_name;
	}
	public String getAct_bank_card_4() {
		return act_bank_card_4;
	}
	public void setAct_bank_card_4(String act_bank_card_4) {
		this.act_bank_card_4 = act_bank_card_4;
	}
	public String getAct_date() {
		return act_date;
	}
	public void setAct_date(String act_date) {
		this.act_date = act_date;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getBsType() {
		return bsType;
	}
	public void setBsType(String bsType) {
		this.bsType = bsType;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getOrderTime() {
		return OrderTime;
	}
	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}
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
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getRepayDay() {
		return repayDay;
	}
	public void setRepayDay(String repayDay) {
		this.repayDay = repayDay;
	}
	public String getTenor() {
		return tenor;
	}
	public void setTenor(String tenor) {
		this.tenor = tenor;
	}
	public String getPlan_id() {
		return plan_id;
	}
	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}
	public String getContract_id() {
		return contract_id;
	}
	public void setContract_id(String contract_id) {
		this.contract_id = contract_id;
	}
	public String getPlan_tenor() {
		return plan_tenor;
	}
	public void setPlan_tenor(String plan_tenor) {
		this.plan_tenor = plan_tenor;
	}
	/**
	 * Reads the lowercase curr_tenor field, not CurrTenor; after setCurrTenor("3") alone, this
	 * still returns null.
	 */
	public String getCurr_tenor() {
		return curr_tenor;
	}
	public void setCurr_tenor(String curr_tenor) {
		this.curr_tenor = curr_tenor;
	}
	public String getPayment_date() {
		return payment_date;
	}
	public void setPayment_date(String payment_date) {
		this.payment_date = payment_date;
	}
	public String getCurr_payment() {
		return curr_payment;
	}
	public void setCurr_payment(String curr_payment) {
		this.curr_payment = curr_payment;
	}
	public String getDelq_days() {
		return delq_days;
	}
	public void setDelq_days(String delq_days) {
		this.delq_days = delq_days;
	}
	public String getDelq_fee() {
		return delq_fee;
	}
	public void setDelq_fee(String delq_fee) {
		this.delq_fee = delq_fee;
	}
	
}
