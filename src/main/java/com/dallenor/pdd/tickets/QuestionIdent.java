/*
 * Locates a question by its source ticket and its number in that ticket, and keeps its position
 * num in the ticket being built.
 */
package com.dallenor.pdd.tickets;

public class QuestionIdent {
	private int num; // порядковый номер в билете
	private int ticketId;
	/**
	 * Number of the question inside its source ticket, matched against the XML "num" attribute.
	 */
	private int questionNum;
	public int getNum() {
		return num;
	}
	public int getTicketId() {
		return ticketId;
	}
	public int getQuestionNum() {
		return questionNum;
	}
	
	QuestionIdent(int num, int ticketId, int questionNum) {
		this.num = num;
		this.ticketId = ticketId;
		this.questionNum = questionNum;
	}
}
