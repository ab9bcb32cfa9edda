package com.mitatix.utils.evenBus;

/**
 * EventBus event: closes the cash/repayment screens; "SUCCESS" after a payment.
 */
public class CashAction {
	private String str;

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}
}
