package com.norvitor.customerapp.posloan.bean;

/**
 * An id/name option of a pick list (banks, provinces, cities, branches, tenors, channels,
 * relations); selected marks the row picked in BankAdapter.
 */
public class ListBean {
	private String id;
	private String name;
	private boolean selected;

	public ListBean() {
	}

	public ListBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
}
