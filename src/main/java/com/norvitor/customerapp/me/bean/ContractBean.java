/*
 * A holder of one contract's strings, filled through setters; buzType can be set but not read
 * back.
 */
package com.norvitor.customerapp.me.bean;

/**
 * One contract of a bank card (MeContractList contractList[]); amount is a numeric string.
 */
public class ContractBean {
	private String contractId;
	private String contractCode;
	private String buzType;
	private String buzName;
	/**
	 * The amount is a string, so it has to be parsed before any arithmetic. For example, new
	 * BigDecimal(getAmount()) for "1200.50" gives 1200.50 exactly, where a double may not.
	 */
	private String amount;
	private String dealTime;

	public String getContractId() { return contractId; }
	public void setContractId(String contractId) { this.contractId = contractId; }
	public String getContractCode() { return contractCode; }
	public void setContractCode(String contractCode) { this.contractCode = contractCode; }
	public void setBuzType(String buzType) { this.buzType = buzType; }
	public String getBuzName() { return buzName; }
	public void setBuzName(String buzName) { this.buzName = buzName; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getDealTime() { return dealTime; }
	public void setDealTime(String dealTime) { this.dealTime = dealTime; }
}
