/*
 * Carries the data of one loan application as String fields plus one Boolean flag, read and
 * written through getter and setter pairs with no logic between them. Because it is Serializable
 * with a fixed serialVersionUID, an instance can be written out and read back with Java
 * serialization. toString produces a one-line dump of every field.
 */
package com.norvitor.customerapp.firstpage.bean;

import java.io.Serializable;

public class ApplyHuiTodayLoanBean implements Serializable {

	/**
	 * Fixed at 1, so a stream written before fields were added or removed still deserializes;
	 * fields missing from the stream keep their default values.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field here and below except isTabPart is a String. This class does no parsing, range
	 * checks or formatting, and each field stays null until its setter runs.
	 */
	private String name;
	private String idcard_no;
	private String channel_code;
	private String channel_desc;
	private String cust_type;
	private String cust_desc;

	/**
	 * The loan_amt to trial_code group keeps numeric-looking values as text. Callers that do
	 * arithmetic must parse them and handle null or malformed strings themselves.
	 */
	private String loan_amt;
	private String tenor;
	private String purpose;
	private String is_bx;
	private String is_hk;
	private String first_pay;
	private String month_pay;
	private String trial_code;

	/**
	 * The bank fields are set independently; nothing here keeps bank_id, bank_card4, bank_number
	 * and bank_name in step with each other.
	 */
	private String bank_id;
	private String bank_province;
	private String bank_city;
	private String bank_branch;
	private String bank_card4;
	private String bank_number;
	private String bank_name;

	/**
	 * These values are also plain text, so any comparison such as against credit_min needs parsing
	 * by the caller.
	 */
	private String credit_limit;
	private String loan_product;
	private String formalities_money;
	private String last_money;
	/**
	 * The only non-String field; it starts as false, but as a boxed Boolean it can be set to null.
	 */
	private Boolean isTabPart = false;

	/**
	 * The date and day fields have no format enforced here; whatever string the setter receives is
	 * returned unchanged.
	 */
	private String monthAssureMoney;
	private String totalAssureMoney;
	private String firstPayDate;
	private String monthPayDay;
	private String lastPayDate;

	private String credit_min;

	public String getCredit_min() {
		return credit_min;
	}

	public void setCredit_min(String credit_min) {
		this.credit_min = credit_min;
	}

	/**
	 * Like every accessor in this class, these store and return the value unchanged, with no
	 * trimming, copying logic or null check, so empty and null strings pass straight through.
	 */
	public String getBank_number() {
		return bank_number;
	}

	public void setBank_number(String bank_number) {
		this.bank_number = bank_number;
	}

	public String getMonthAssureMoney() {
		return monthAssureMoney;
	}

	public void setMonthAssureMoney(String monthAssureMoney) {
		this.monthAssureMoney = monthAssureMoney;
	}

	public String getTotalAssureMoney() {
		return totalAssureMoney;
	}

	public void setTotalAssureMoney(String totalAssureMoney) {
		this.totalAssureMoney = totalAssureMoney;
	}

	public String getFirstPayDate() {
		return firstPayDate;
	}

	public void setFirstPayDate(String firstPayDate) {
		this.firstPayDate = firstPayDate;
	}

	public String getMonthPayDay() {
		return monthPayDay;
	}

	public void setMonthPayDay(String monthPayDay) {
		this.monthPayDay = monthPayDay;
	}

	public String getLastPayDate() {
		return lastPayDate;
	}

	public void setLastPayDate(String lastPayDate) {
		this.lastPayDate = lastPayDate;
	}

	/**
	 * Returns the Boolean object itself; unboxing it to a boolean throws NullPointerException if
	 * null was set.
	 */
	public Boolean getIsTabPart() {
		return isTabPart;
	}

	/**
	 * Accepts null, which getIsTabPart then returns as is.
	 */
	public void setIsTabPart(Boolean isTabPart) {
		this.isTabPart = isTabPart;
	}

	public String getLoan_product() {
		return loan_product;
	}

	public void setLoan_product(String loan_product) {
		this.loan_product = loan_product;
	}

	public String getFormalities_money() {
		return formalities_money;
	}

	public void setFormalities_money(String formalities_money) {
		this.formalities_money = formalities_money;
	}

	public String getLast_money() {
		return last_money;
	}

	public void setLast_money(String last_money) {
		this.last_money = last_money;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getCredit_limit() {
		return credit_limit;
	}

	public void setCredit_limit(String credit_limit) {
		this.credit_limit = credit_limit;
	}

	public String getChannel_desc() {
		return channel_desc;
	}

	public void setChannel_desc(String channel_desc) {
		this.channel_desc = channel_desc;
	}

	public String getCust_desc() {
		return cust_desc;
	}

	public void setCust_desc(String cust_desc) {
		this.cust_desc = cust_desc;
	}

	public String getBank_card4() {
		return bank_card4;
	}

	public void setBank_card4(String bank_card4) {
		this.bank_card4 = bank_card4;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdcard_no() {
		return idcard_no;
	}

	public void setIdcard_no(String idcard_no) {
		this.idcard_no = idcard_no;
	}

	public String getChannel_code() {
		return channel_code;
	}

	public void setChannel_code(String channel_code) {
		this.channel_code = channel_code;
	}

	public String getCust_type() {
		return cust_type;
	}

	public void setCust_type(String cust_type) {
		this.cust_type = cust_type;
	}

	public String getLoan_amt() {
		return loan_amt;
	}

	public void setLoan_amt(String loan_amt) {
		this.loan_amt = loan_amt;
	}

	public String getTenor() {
		return tenor;
	}

	public void setTenor(String tenor) {
		this.tenor = tenor;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getIs_bx() {
		return is_bx;
	}

	public void setIs_bx(String is_bx) {
		this.is_bx = is_bx;
	}

	public String getIs_hk() {
		return is_hk;
	}

	public void setIs_hk(String is_hk) {
		this.is_hk = is_hk;
	}

	public String getFirst_pay() {
		return first_pay;
	}

	public void setFirst_pay(String first_pay) {
		this.first_pay = first_pay;
	}

	public String getMonth_pay() {
		return month_pay;
	}

	public void setMonth_pay(String month_pay) {
		this.month_pay = month_pay;
	}

	public String getTrial_code() {
		return trial_code;
	}

	public void setTrial_code(String trial_code) {
		this.trial_code = trial_code;
	}

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getBank_province() {
		return bank_province;
	}

	public void setBank_province(String bank_province) {
		this.bank_province = bank_province;
	}

	public String getBank_city() {
		return bank_city;
	}

	public void setBank_city(String bank_city) {
		this.bank_city = bank_city;
	}

	public String getBank_branch() {
		return bank_branch;
	}

	public void setBank_branch(String bank_branch) {
		this.bank_branch = bank_branch;
	}

	@Override
	public String toString() {
		// Lists all 32 fields in declaration order. String values are wrapped in single quotes
		// while isTabPart is printed bare, so an unset name prints as name='null' and the default
		// flag as isTabPart=false.
		return "ApplyHuiTodayLoanBean{" + "name='" + name + '\''
				+ ", idcard_no='" + idcard_no + '\'' + ", channel_code='"
				+ channel_code + '\'' + ", channel_desc='" + channel_desc
				+ '\'' + ", cust_type='" + cust_type + '\'' + ", cust_desc='"
				+ cust_desc + '\'' + ", loan_amt='" + loan_amt + '\''
				+ ", tenor='" + tenor + '\'' + ", purpose='" + purpose + '\''
				+ ", is_bx='" + is_bx + '\'' + ", is_hk='" + is_hk + '\''
				+ ", first_pay='" + first_pay + '\'' + ", month_pay='"
				+ month_pay + '\'' + ", trial_code='" + trial_code + '\''
				+ ", bank_id='" + bank_id + '\'' + ", bank_province='"
				+ bank_province + '\'' + ", bank_city='" + bank_city + '\''
				+ ", bank_branch='" + bank_branch + '\'' + ", bank_card4='"
				+ bank_card4 + '\'' + ", bank_number='" + bank_number + '\''
				+ ", bank_name='" + bank_name + '\'' + ", credit_limit='"
				+ credit_limit + '\'' + ", loan_product='" + loan_product
				+ '\'' + ", formalities_money='" + formalities_money + '\''
				+ ", last_money='" + last_money + '\'' + ", isTabPart="
				+ isTabPart + ", monthAssureMoney='" + monthAssureMoney + '\''
				+ ", totalAssureMoney='" + totalAssureMoney + '\''
				+ ", firstPayDate='" + firstPayDate + '\'' + ", monthPayDay='"
				+ monthPayDay + '\'' + ", lastPayDate='" + lastPayDate + '\''
				+ ", credit_min='" + credit_min + '\'' + '}';
	}
}
