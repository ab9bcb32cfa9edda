/*
 * Serializable summary of one loan bill with every field held as a String, including amounts, day
 * counts, the overdue flag and the prepayment flag. Values are stored and returned unchanged, so
 * null means never set and any parsing or formatting falls to the caller.
 */
package com.norvitor.customerapp.me.bean;

import java.io.Serializable;

public class MeBillMainBean implements Serializable {

	/**
	 * Fixed version id compared by Java serialization when an instance is read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * loanAmount and amount are two separate fields with their own accessors; neither is derived
	 * from the other.
	 */
	private String loanAmount;
	
	private String amount;
	
	private String overdue_fee;
	
	private String overdue_day;
	
	private String month_pay;
	
	private String status;
	
	private String is_overdue;
	
	/**
	 * repay_day and repay_date are distinct fields, as are current_tenor and tenor, so callers
	 * must read the one the sender filled.
	 */
	private String repay_day;
	
	private String current_tenor;
	
	private String tenor;
	
	private String buz_type;
	
	private String repay_date;
	
	private String buz_name;
	
	/**
	 * contract_id and contract_code are independent identifiers stored side by side; contract_id
	 * is a String here although MeBill keeps an int of the same name.
	 */
	private String contract_id;
	
	/**
	 * prepay_flag is a String, unlike the int pay_flag in MeBill, and prepay_desc sits next to it
	 * with no link enforced between the two.
	 */
	private String prepay_flag;
	
	private String prepay_desc;
	
	private String contract_code;
	
	private String deal_time;
	
	

	public String getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(String loanAmount) {
		this.loanAmount = loanAmount;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOverdue_fee() {
		return overdue_fee;
	}

	public void setOverdue_fee(String overdue_fee) {
		this.overdue_fee = overdue_fee;
	}

	public String getOverdue_day() {
		return overdue_day;
	}

	public void setOverdue_day(String overdue_day) {
		this.overdue_day = overdue_day;
	}

	public String getMonth_pay() {
		return month_pay;
	}

	public void setMonth_pay(String month_pay) {
		this.month_pay = month_pay;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIs_overdue() {
		return is_overdue;
	}

	public void setIs_overdue(String is_overdue) {
		this.is_overdue = is_overdue;
	}

	public String getRepay_day() {
		return repay_day;
	}

	public void setRepay_day(String repay_day) {
		this.repay_day = repay_day;
	}

	public String getCurrent_tenor() {
		return current_tenor;
	}

	public void setCurrent_tenor(String current_tenor) {
		this.current_tenor = current_tenor;
	}
	
	public String getBuz_type() {
		return buz_type;
	}

	public void setBuz_type(String buz_type) {
		this.buz_type = buz_type;
	}

	public String getRepay_date() {
		return repay_date;
	}

	public void setRepay_date(String repay_date) {
		this.repay_date = repay_date;
	}

	public String getBuz_name() {
		return buz_name;
	}

	public void setBuz_name(String buz_name) {
		this.buz_name = buz_name;
	}

	public String getContract_id() {
		return contract_id;
	}

	public void setContract_id(String contract_id) {
		this.contract_id = contract_id;
	}

	public String getPrepay_flag() {
		return prepay_flag;
	}

	public void setPrepay_flag(String prepay_flag) {
		this.prepay_flag = prepay_flag;
	}

	public String getTenor() {
		return tenor;
	}

	public void setTenor(String tenor) {
		this.tenor = tenor;
	}

	public String getPrepay_desc() {
		return prepay_desc;
	}

	public void setPrepay_desc(String prepay_desc) {
		this.prepay_desc = prepay_desc;
	}

	public String getContract_code() {
		return contract_code;
	}

	public void setContract_code(String contract_code) {
		this.contract_code = contract_code;
	}

	public String getDeal_time() {
		return deal_time;
	}

	public void setDeal_time(String deal_time) {
		this.deal_time = deal_time;
	}

	
}
