/*
 * Plain holder of a promotion's values, filled one by one through its setters. Every field keeps
 * the exact text it was given, and any field never set stays null.
 */
package com.albevan.apimanager;

/**
 * A promotion of a point: the point's id, title, address, the HTML text and its dates.
 */
public class ActionEntity {

	private String pointid;
	private String title;
	private String address;
	private String text;
	/**
	 * The start and end dates are kept as text, not parsed, so comparing or sorting promotions by
	 * date needs them parsed first.
	 */
	private String startDate;
	private String endDate;

	public String getPointid() {
		return pointid;
	}

	public void setPointid(String pointid) {
		this.pointid = pointid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
