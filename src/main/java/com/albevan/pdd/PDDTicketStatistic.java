/*
 * Pairs a try count for a ticket with the result of its most recent attempt; a new instance starts
 * at 0 tries and a null result.
 */
package com.albevan.pdd;

public class PDDTicketStatistic {
	private int ticketTry;
	private PDDTicketResult lastResult;
	
	
	public PDDTicketStatistic() {
	}
	
	public int getTicketTry() {
		return ticketTry;
	}
	
	public void setTicketTry( int _ticketTry ) {
		ticketTry = _ticketTry; 
	}
	
	
	public PDDTicketResult getLastResult() {
		return lastResult;
	}
	
	public void setLastResult( PDDTicketResult _lastResult ) {
		lastResult = _lastResult; 
	}
	
}
