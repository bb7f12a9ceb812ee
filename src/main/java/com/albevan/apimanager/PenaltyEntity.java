/*
 * Plain holder of one fine's twelve text fields, each filled through its own setter as the fines
 * answer is read. Getters exist only for date, protocol, shortText and sum.
 */
package com.albevan.apimanager;

/**
 * One traffic fine as the server's fines answer describes it.
 */
public class PenaltyEntity {

	private String article;
	private String articleid;
	private String articleNumber;
	private String articlePart;
	private String date;
	private String fineid;
	private String obtainedby;
	private String protocol;
	private String reqsid;
	private String shortText;
	private String status;
	private String sum;

	public void setArticle(String article) {
		this.article = article;
	}

	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}

	public void setArticleNumber(String articleNumber) {
		this.articleNumber = articleNumber;
	}

	public void setArticlePart(String articlePart) {
		this.articlePart = articlePart;
	}

	/**
	 * The date is kept exactly as received and is never parsed here.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFineid(String fineid) {
		this.fineid = fineid;
	}

	public void setObtainedby(String obtainedby) {
		this.obtainedby = obtainedby;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setReqsid(String reqsid) {
		this.reqsid = reqsid;
	}

	public String getShortText() {
		return shortText;
	}

	public void setShortText(String shortText) {
		this.shortText = shortText;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The sum is text. A caller that adds up or compares fines must parse it first and handle an
	 * empty or null value.
	 */
	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}
}
