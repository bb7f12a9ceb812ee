/*
 * Exposes a topic's tickets through TicketsList, taking a Topic directly or loading one by id from
 * a topics resource.
 */
package com.dallenor.pdd.tickets;

import android.content.Context;

public class TopicTicketsList implements TicketsList {
	private Topic topic;
	
	public TopicTicketsList(int topicId, Context context, int resourceId) {
		// loadTopic returns null for an unknown id, which leaves topic null.
		this.topic = (new TopicsLoader(context, resourceId)).loadTopic(topicId);
	}
	public TopicTicketsList(Topic topic) {
		this.topic = topic;
	}
	
	@Override
	public int getTicketsCount() {
		return topic.getTicketsCount();
	}
	@Override
	public int getTicketId(int index) {
		return topic.getTicket(index).getId();
	}
	@Override
	public TicketIdent getTicket(int index) {
		return topic.getTicket(index);
	}
	
}
