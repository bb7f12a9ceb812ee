package com.albevan.apimanager;

/**
 * A review of a point: read from the server (text, date, rating, user) or written by the user and
 * sent with AlbeVanApiManager.SendReview (point id, rating, text).
 */
public class PointReviews {

	private String pointid;
	private String review;
	private String date;
	/**
	 * A plain int. SendReview sends it as its decimal text.
	 */
	private int rating;
	private String userName;
	
	/**
	 * Used for a review the user writes. The point id, rating and text must be set before
	 * SendReview.
	 */
	public PointReviews()
	{
		
	}
	
	/**
	 * Used for reviews read from the server. The point id stays null.
	 */
	public PointReviews(String text, String date, int rating, String user)
	{
		this.review = text;
		this.date = date;
		this.rating = rating;
		this.userName = user;
	}

	public String getPointid() {
		return pointid;
	}

	public void setPointid(String pointid) {
		this.pointid = pointid;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getUserName() {
		return userName;
	}
}
