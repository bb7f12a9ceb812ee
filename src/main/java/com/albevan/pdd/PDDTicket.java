/*
 * Groups the questions of one ticket under a ticket id and a group id, kept in a list filled in
 * call order by AddQuestion.
 */
package com.albevan.pdd;

import java.util.ArrayList;
import java.util.List;

public class PDDTicket {
	private String id;
	private String idgroup;
	private List<PDDQuestion> questions;		
	
	
	public PDDTicket() {	
		questions = new ArrayList<PDDQuestion>();
	}
	
	public List<PDDQuestion> getQuestions() {
		return questions;
	}
	
	/**
	 * Replaces the list itself, so later AddQuestion calls append to the caller's list; passing
	 * null makes AddQuestion throw.
	 */
	public void setQuestions( List<PDDQuestion> _questions ) {
		questions = _questions; 
	}
	
	public String getId() {
		return id;
	}
	
	public void setId( String _id ) {
		id = _id; 
	}
	
	public void AddQuestion( PDDQuestion question ) {
		questions.add(question);		
	} 
	
	
	public String getIdgroup() {
		return idgroup;
	}
	
	public void setIdgroup( String _idgroup ) {
		idgroup = _idgroup; 
	}	
}
