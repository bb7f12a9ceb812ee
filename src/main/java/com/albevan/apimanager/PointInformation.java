/*
 * Collects the prices, reviews and sales of one point, identified by pointid, together with a mid
 * rating that starts at zero. The constructor creates all three lists empty. The getters hand back
 * those same list objects, so a caller that changes a returned list changes this object's data.
 */
package com.albevan.apimanager;

import java.util.ArrayList;
import java.util.List;

public class PointInformation {
	
	private float midRating;
	private String pointid;
	private List<PointPrice> priceList;
	private List<PointReviews> reviewList; 
	private List<PointSale> saleList;
	
	public PointInformation()
	{
		priceList = new ArrayList<PointPrice>();
		reviewList = new ArrayList<PointReviews>();
		saleList = new ArrayList<PointSale>();
		
		setMidRating(0);
	}
	
	/**
	 * Builds a new PointPrice from the two strings and appends it. Nothing checks for an existing
	 * equal entry, so calling this twice with the same values stores two entries.
	 */
	public void addPointPrice(String price, String type)
	{
		priceList.add(new PointPrice(price, type));
	}
	
	public List<PointPrice> getPointPriceList()
	{
		return priceList;
	}
	
	public List<PointReviews> getPointReviews()
	{
		return reviewList;
	}
	
	public void addPointReview(PointReviews pointReviews)
	{
		reviewList.add(pointReviews);
	}
	
	public void addPointSale(PointSale pointSale)
	{
		saleList.add(pointSale);
	}
	
	public List<PointSale> getSaleList()
	{
		return saleList;
	}

	public float getMidRating() {
		return midRating;
	}

	public void setMidRating(float midRating) {
		this.midRating = midRating;
	}

	public String getPointid() {
		return pointid;
	}

	public void setPointid(String pointid) {
		this.pointid = pointid;
	}

}
