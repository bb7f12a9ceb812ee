/*
 * Common index-based view over a list of tickets, used for categories and topics.
 */
package com.dallenor.pdd.tickets;

public interface TicketsList {
	public int getTicketsCount();
	public int getTicketId(int index);
	public TicketIdent getTicket(int index);
}
