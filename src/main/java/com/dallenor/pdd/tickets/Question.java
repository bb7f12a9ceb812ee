/*
 * Holds one parsed question: its text, optional image file name, comment, answer variants and the
 * index of the valid variant. The package-private setters are filled in by XmlQuestionsHandler
 * while it parses.
 */
package com.dallenor.pdd.tickets;

import java.util.ArrayList;

public class Question {
	private int num; // начиная с 1
	private String imageFile = null;
	private String text = "";
	private String comment = "";
	/**
	 * -1 means no variant was marked valid; then isValidAnsVariant is false for every real index
	 * but true for -1, the answer value of an unanswered question.
	 */
	private int validAns = -1;
	private ArrayList<String> ansVariants = new ArrayList<String>();
	
	public String getText() {
		return text;
	}
	public String getImageFile() {
		return imageFile;
	}

	public int getAnsVariantsCount() {
		return ansVariants.size();
	}

	public String getAnsVariant(int num) {
		return ansVariants.get(num);
	}

	public boolean isValidAnsVariant(int num) {
		return num == validAns;
	}
	
	public String getComment() {
		return comment;
	}
	
	public int getNum() {
		return num;
	}
	
	Question(int num) {
		this.num = num;
	}
	
	void setNum(int num) {
		this.num = num;
	}
	
	void setText(String text) {
		this.text = text;
	}
	void setImageFile(String filename) {
		this.imageFile = filename;
	}
	void setComment(String comment) {
		this.comment = comment;
	}
	void addAnsVariant(String ans, boolean valid) {
		ansVariants.add(ans);
		if (valid) {
			// The index is zero-based, and if several variants are marked valid the last one wins.
			validAns = ansVariants.size()-1;
		}
	}
	
}
