/*
 * Describes which questions make up a ticket as a list of QuestionIdent: either all 20 questions
 * of one source ticket, or an exam that takes each question number from a random ticket.
 * getQuestionPos lets the parser map a question found in the XML back to its slot.
 */
package com.dallenor.pdd.tickets;

import java.util.ArrayList;
import java.util.Random;

public class TicketIdent {
	private int id;
	private ArrayList<QuestionIdent> questions;
	
	public int getId() {
		return id;
	}
	
	public QuestionIdent getQuestion(int index) {
		return questions.get(index);
	}
	
	public int getQuestionsCount() {
		return questions.size();
	}
	
	public static TicketIdent forTicket(int ticketId) {
		TicketIdent ticketIdent = new TicketIdent(ticketId);
		// Twenty questions per ticket are assumed, and slot i holds question i+1 of the same
		// ticket.
		for (int i=0; i<20; i++) {
			ticketIdent.addQuestionIdent(
					new QuestionIdent(i+1, ticketId, i+1));
		}
		return ticketIdent;
	}
	
	public static TicketIdent forExam() {
		TicketIdent ret = new TicketIdent(0);
		Random random = new Random();
		for (int i=0; i<20; i++) {
			// Each slot draws a ticket from 1 to 40 on its own but keeps question number i+1, so
			// slot 3 might be question 3 of ticket 17; the same ticket can be drawn for several
			// slots.
			int ticketId = random.nextInt(40) + 1;
			ret.addQuestionIdent(
					new QuestionIdent(i+1, ticketId, i+1));
		}
		return ret;
	}
	
	TicketIdent(int id) {
		this.id = id;
		questions = new ArrayList<QuestionIdent>();
	}
	
	void addQuestionIdent(QuestionIdent questionIdent) {
		questions.add(questionIdent);
	}
	
	/**
	 * Linear search that returns the first matching position, or -1 when the question is not part
	 * of this ticket.
	 */
	int getQuestionPos(int ticketId, int questionNum) {
		for (int i=0; i<questions.size(); i++) {
			QuestionIdent qi =questions.get(i);
			if (qi.getTicketId() == ticketId && 
					qi.getQuestionNum() == questionNum) {
				return i;
			}
		}
		return -1;
	}
}
