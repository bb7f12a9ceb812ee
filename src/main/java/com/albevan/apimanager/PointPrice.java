package com.albevan.apimanager;

/**
 * One price of a point: the price as the server sends it and the type it is for (a fuel, a service).
 */
public class PointPrice {

	/**
	 * Kept as text. SendPriceDialog sends the trimmed input without checking that it is a number.
	 */
	private String price;
	private String type;
	
	public PointPrice(String price, String type)
	{
		this.price = price;
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public String getType() {
		return type;
	}
}
