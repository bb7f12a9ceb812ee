/*
 * Named group of TicketIdents filled in by XmlTopicsHandler; each ticket can mix questions from
 * several source tickets, as listed in the topics XML.
 */
package com.dallenor.pdd.tickets;

import java.util.ArrayList;

public class Topic {
	private int id;
	private String name;
	private ArrayList<TicketIdent> tickets;
	
	public int getId() {
		return id;
	}
	
	public int getTicketsCount() {
		return tickets.size();
	}
	
	public TicketIdent getTicket(int index) {
		return tickets.get(index);
	}
	
	public String getName() {
		return name;
	}
	
	Topic(int id) {
		tickets = new ArrayList<TicketIdent>();
		this.id = id;
	}
	
	void setName(String name) {
		this.name = name;
	}
	
	void addTicket(TicketIdent ticketIdent) {
		tickets.add(ticketIdent);
	}
}
