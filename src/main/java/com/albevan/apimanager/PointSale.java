/*
 * Holds one sale type string. The no-argument constructor leaves it null until setSaleType is
 * called.
 */
package com.albevan.apimanager;

public class PointSale {

	private String saleType;
	
	public PointSale()
	{
		
	}
	
	public PointSale(String saleType)
	{
		this.saleType = saleType;
	}

	public String getSaleType() {
		return saleType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}
	
}
