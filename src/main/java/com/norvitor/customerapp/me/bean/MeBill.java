/*
 * Carries one bill instalment, mixing String fields with int and boolean ones, and is serialized
 * whole through Serializable. The int and boolean fields default to 0 and false when never set,
 * while String fields stay null. getAmount and setAmount are the only accessors without a field of
 * their own.
 */
package com.norvitor.customerapp.me.bean;

import java.io.Serializable;

public class MeBill implements Serializable {

	private static final long serialVersionUID = 1L;

	private String overdue;
	
	private String overdue_fee;
	
	private String tenor;
	
	/**
	 * An int here while tenor stays a String, so comparing the current instalment with the total
	 * requires parsing tenor first.
	 */
	private int current_tenor;
	
	private int total_overdue_count;//逾期信息

	private String buz_type;
	
	private String repay_date;//账单还款时间
	
	/**
	 * Held as an int in this class, unlike the String contract_id in MeApplayDetails and
	 * MeBillMainBean, so copying between them needs a conversion.
	 */
	private int contract_id;
	
	private int pay_flag;//是否可提前还款
	
	private String status;
	
	private String payment_date;
	
	private String current_payment;
	
	private String deal_time;//订单时间
	
	/**
	 * Never initialised, so it reads false until setCheckCurrentItem is called; its getter uses
	 * the is-prefix rather than get.
	 */
	private boolean checkCurrentItem;
	
	/**
	 * overdues and overdue_fees are fields distinct from overdue and overdue_fee above, each pair
	 * with its own accessors.
	 */
	private String overdues;
	
	private String overdue_fees;
	
	private String plan_id;

	public String getPlan_id() {
		return plan_id;
	}

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	public boolean isCheckCurrentItem() {
		return checkCurrentItem;
	}

	public void setCheckCurrentItem(boolean checkCurrentItem) {
		this.checkCurrentItem = checkCurrentItem;
	}

	public String getOverdues() {
		return overdues;
	}

	public void setOverdues(String overdues) {
		this.overdues = overdues;
	}

	public String getOverdue_fees() {
		return overdue_fees;
	}

	public void setOverdue_fees(String overdue_fees) {
		this.overdue_fees = overdue_fees;
	}

	public String getDeal_time() {
		return deal_time;
	}

	public void setDeal_time(String deal_time) {
		this.deal_time = deal_time;
	}


	public String getCurrent_payment() {
		return current_payment;
	}

	public void setCurrent_payment(String current_payment) {
		this.current_payment = current_payment;
	}

	public String getPayment_date() {
		return payment_date;
	}

	public void setPayment_date(String payment_date) {
		this.payment_date = payment_date;
	}

	public String getRepay_date() {
		return repay_date;
	}

	public void setRepay_date(String repay_date) {
		this.repay_date = repay_date;
	}

	public String getBuz_type() {
		return buz_type;
	}

	public void setBuz_type(String buz_type) {
		this.buz_type = buz_type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getPay_flag() {
		return pay_flag;
	}

	public void setPay_flag(int pay_flag) {
		this.pay_flag = pay_flag;
	}

	public int getContract_id() {
		return contract_id;
	}

	public void setContract_id(int contract_id) {
		this.contract_id = contract_id;
	}

	// amount is stored in current_payment
	public String getAmount() {
		return current_payment;
	}

	/**
	 * Writes straight into current_payment, so this and setCurrent_payment overwrite each other:
	 * setCurrent_payment("100") followed by setAmount("80") makes both getters return "80".
	 */
	public void setAmount(String amount) {
		this.current_payment = amount;
	}

	public String getOverdue() {
		return overdue;
	}

	public void setOverdue(String overdue) {
		this.overdue = overdue;
	}

	public String getOverdue_fee() {
		return overdue_fee;
	}

	public void setOverdue_fee(String overdue_fee) {
		this.overdue_fee = overdue_fee;
	}

	public String getTenor() {
		return tenor;
	}

	public void setTenor(String tenor) {
		this.tenor = tenor;
	}

	public int getCurrent_tenor() {
		return current_tenor;
	}

	public void setCurrent_tenor(int current_tenor) {
		this.current_tenor = current_tenor;
	}

	public int getTotal_overdue_count() {
		return total_overdue_count;
	}

	public void setTotal_overdue_count(int total_overdue_count) {
		this.total_overdue_count = total_overdue_count;
	}
}
