/*
 * A Serializable holder of one bank card row, filled through setters from a reply. It keeps one
 * boolean, selected, for the picking dialogs. Several fields, including card_type, tradeType and
 * the contract fields, are set but have no getter.
 */
package com.norvitor.customerapp.me.bean;

import java.io.Serializable;

/**
 * One bank card row of the card lists. Serializable: the list travels as an Intent extra.
 * selected marks the card picked in the account dialogs.
 */
public class MeBank implements Serializable {
	/**
	 * A fixed version number, so the serialized form used for the Intent extra stays readable by
	 * this class when fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String bank_name;
	private String bank_code;
	private String card_no;
	/**
	 * card_no_4 is stored apart from card_no; neither is derived from the other here.
	 */
	private String card_no_4;
	private String card_icon;
	/**
	 * Flags such as card_default and is_verify are strings, so tests on them must compare strings,
	 * not booleans.
	 */
	private String card_default;
	private String card_type;
	private String is_verify;
	private String tradeType;
	private String buz_name;
	private String contract_id;
	private String contract_code;
	/**
	 * contractCount is a string too and must be parsed before counting; for example,
	 * Integer.parseInt("3") gives 3.
	 */
	private String contractCount;
	private String deal_time;
	/**
	 * The field is not transient, so the picked state travels with the object when the list is
	 * serialized into an extra. It defaults to false.
	 */
	private boolean selected;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getBank_name() { return bank_name; }
	public void setBank_name(String bank_name) { this.bank_name = bank_name; }
	public String getBank_code() { return bank_code; }
	public void setBank_code(String bank_code) { this.bank_code = bank_code; }
	public String getCard_no() { return card_no; }
	public void setCard_no(String card_no) { this.card_no = card_no; }
	public String getCard_no_4() { return card_no_4; }
	public void setCard_no_4(String card_no_4) { this.card_no_4 = card_no_4; }
	public String getCard_icon() { return card_icon; }
	public void setCard_icon(String card_icon) { this.card_icon = card_icon; }
	public String getCard_default() { return card_default; }
	public void setCard_default(String card_default) { this.card_default = card_default; }
	public void setCard_type(String card_type) { this.card_type = card_type; }
	public String getIs_verify() { return is_verify; }
	public void setIs_verify(String is_verify) { this.is_verify = is_verify; }
	public void setTradeType(String tradeType) { this.tradeType = tradeType; }
	public void setBuz_name(String buz_name) { this.buz_name = buz_name; }
	public void setContract_id(String contract_id) { this.contract_id = contract_id; }
	public void setContract_code(String contract_code) { this.contract_code = contract_code; }
	public String getContractCount() { return contractCount; }
	public void setContractCount(String contractCount) { this.contractCount = contractCount; }
	public void setDeal_time(String deal_time) { this.deal_time = deal_time; }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
}
