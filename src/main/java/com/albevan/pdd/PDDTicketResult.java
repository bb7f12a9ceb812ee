/*
 * Records the outcome of one pass through a ticket: the ticket itself, a count of wrong answers
 * and the questions that were answered wrongly.
 */
package com.albevan.pdd;

import java.util.ArrayList;
import java.util.List;

public class PDDTicketResult {
	private PDDTicket currentTicket;
	private int wrongAnswers;
	private List<PDDQuestion> wrongQuestions;
	
	
	public PDDTicketResult() {
		wrongQuestions = new ArrayList<PDDQuestion>();		
	}
	
	public int getWrongAnswers() {
		return wrongAnswers;
	}
	
	public void setWrongAnswers( int _wrongAnswers ) {
		wrongAnswers = _wrongAnswers; 
	}
	
	
	public List<PDDQuestion> getWrongQuestions() {
		return wrongQuestions;
	}
	
	public void setWrongQuestions( List<PDDQuestion> _wrongQuestions ) {
		wrongQuestions = _wrongQuestions; 
	}
	
	public PDDTicket getCurrentTicket() {
		return currentTicket;
	}
	
	public void setCurrentTicket( PDDTicket _currentTicket ) {
		currentTicket = _currentTicket; 
	}
	
	/**
	 * Only appends to the list; wrongAnswers is a separate value set through setWrongAnswers, so
	 * the count and the list size can differ.
	 */
	public void AddWrongQuestion( PDDQuestion pddQuestion ) {
		wrongQuestions.add( pddQuestion );		
	}
}
