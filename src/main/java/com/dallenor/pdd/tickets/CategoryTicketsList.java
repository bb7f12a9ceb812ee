/*
 * Presents the tickets of one questions resource as a list numbered from 1, and counts them by
 * parsing the resource each time getTicketsCount is called.
 */
package com.dallenor.pdd.tickets;

import android.content.Context;

public class CategoryTicketsList implements TicketsList {
	private QuestionsLoader loader;

	
	public CategoryTicketsList(Context context, int ticketsResourceId) {
		loader = new QuestionsLoader(context, ticketsResourceId);
	}
	
	@Override
	public int getTicketsCount() {
		return loader.loadTicketsCount();
	}

	@Override
	public int getTicketId(int index) {
		// Ticket ids are the index plus one, so index 0 is ticket 1.
		return index + 1;
	}
	
	@Override
	public TicketIdent getTicket(int index) {
		return TicketIdent.forTicket(getTicketId(index));
	}
}
