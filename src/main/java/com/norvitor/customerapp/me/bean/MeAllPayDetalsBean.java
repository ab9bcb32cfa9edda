/*
 * Holds one repayment period's details as strings with plain getters and setters: amounts, tenor
 * counts, dates, overdue data and status flags. It also holds the boolean checkCurrentItem.
 */
package com.norvitor.customerapp.me.bean;

public class MeAllPayDetalsBean {
	/**
	 * Amounts such as this are kept as the raw strings that callers set and are never parsed here,
	 * so an unset one reads as null.
	 */
	private String current_payment;//当前期应还
	private String current_tenor;//当前期数
	private String plan_tenor;//总期数
	private String overdue;//当前逾期
	/**
	 * is_overdue and overdue are independent fields; setting one does not change the other.
	 */
	private String is_overdue;//是否逾期
	private String payment_date;//还款日期
	private String overdue_fee;//逾期费用
	private String plan_id;//贷单号
	private String status;//还款状态
	private String check_require;//是否可以还款
	private String box_able;//弹框本地可用
	/**
	 * The only non-string field. It defaults to false until setCheckCurrentItem is called, while
	 * the strings default to null.
	 */
	private boolean checkCurrentItem;

	public String getBox_able() {
		return box_able;
	}

	public void setBox_able(String box_able) {
		this.box_able = box_able;
	}

	public String getCheck_require() {
		return check_require;
	}

	public void setCheck_require(String check_require) {
		this.check_require = check_require;
	}

	/**
	 * This boolean getter uses the is prefix, as the JavaBean convention does for boolean
	 * properties.
	 */
	public boolean isCheckCurrentItem() {
		return checkCurrentItem;
	}

	public void setCheckCurrentItem(boolean checkCurrentItem) {
		this.checkCurrentItem = checkCurrentItem;
	}

	public String getIs_overdue() {
		return is_overdue;
	}

	public void setIs_overdue(String is_overdue) {
		this.is_overdue = is_overdue;
	}

	public String getPayment_date() {
		return payment_date;
	}

	public void setPayment_date(String payment_date) {
		this.payment_date = payment_date;
	}

	public String getOverdue_fee() {
		return overdue_fee;
	}

	public void setOverdue_fee(String overdue_fee) {
		this.overdue_fee = overdue_fee;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOverdue() {
		return overdue;
	}

	public void setOverdue(String overdue) {
		this.overdue = overdue;
	}

	public String getPlan_tenor() {
		return plan_tenor;
	}

	public void setPlan_tenor(String plan_tenor) {
		this.plan_tenor = plan_tenor;
	}

	public String getCurrent_payment() {
		return current_payment;
	}

	public void setCurrent_payment(String current_payment) {
		this.current_payment = current_payment;
	}

	public String getCurrent_tenor() {
		return current_tenor;
	}

	public void setCurrent_tenor(String current_tenor) {
		this.current_tenor = current_tenor;
	}

	public String getPlan_id() {
		return plan_id;
	}

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}
	
	
	
	
}
