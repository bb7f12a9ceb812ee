/*
 * Holds the full set of tickets as a list that starts empty and grows in insertion order through
 * AddTicket.
 */
package com.albevan.pdd;

import java.util.ArrayList;
import java.util.List;

public class PDDTickets {
	private List<PDDTicket> tickets;
	
	
	public PDDTickets() {
		tickets = new ArrayList<PDDTicket>();		
	}	
	
	
	public List<PDDTicket> getTickets() {
		return tickets;
	}
	
	/**
	 * Replaces the list itself, so AddTicket then appends to the caller's list.
	 */
	public void setTickets( List<PDDTicket> _tickets ) {
		tickets = _tickets; 
	}
	
	
	public void AddTicket( PDDTicket ticket ) {
		tickets.add(ticket);
	}
	
}
