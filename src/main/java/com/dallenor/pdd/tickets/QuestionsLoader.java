/*
 * Parses one XML resource with XmlLoader, either counting its ticket elements or building a Ticket
 * for a given TicketIdent; each call parses the whole resource again.
 */
package com.dallenor.pdd.tickets;

import android.content.Context;

import com.dallenor.pdd.util.XmlLoader;

public class QuestionsLoader {
	private Context context;
	private int ticketsResourceId;
	
	public QuestionsLoader(Context context, int ticketsResourceId) {
		this.context = context;
		this.ticketsResourceId = ticketsResourceId;
	}
	
	public int loadTicketsCount() {
		// The cast relies on XmlTicketsCountHandler returning an Integer from getParsedObject.
		return (Integer)XmlLoader.load(context, ticketsResourceId,
				new XmlTicketsCountHandler());
	}
	
	public Ticket loadTicket(TicketIdent ticketIdent) {
		return (Ticket)XmlLoader.load(context, ticketsResourceId, 
				new XmlQuestionsHandler(ticketIdent));
	}
	
}
