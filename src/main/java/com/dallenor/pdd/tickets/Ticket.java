/*
 * Holds a ticket id and its Question objects in the order they were added, which
 * XmlQuestionsHandler makes the TicketIdent's order.
 */
package com.dallenor.pdd.tickets;

import java.util.ArrayList;

public class Ticket {
	private int number;
	private ArrayList<Question> questions;
	
	public int getId() {
		return number;
	}
	
	public int getQuestionsCount() {
		return questions.size();
	}
	
	public Question getQuestion(int num) { // начиная с нуля
		return questions.get(num);
	}
	
	Ticket(int ticketId) {
		this.questions = new ArrayList<Question>();
		// Exam tickets from TicketIdent.forExam arrive here with id 0.
		number = ticketId;
	}
	
	void addQuestion(Question q) {
		questions.add(q);
	}
}
