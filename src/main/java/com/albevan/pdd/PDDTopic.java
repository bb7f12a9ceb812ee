package com.albevan.pdd;

import java.util.ArrayList;
import java.util.List;

/**
 * One ticket topic of R.raw.topics: its id, name and its tickets of question references.
 */
public class PDDTopic
{
	private String topicID;
	private String topicName;
	private List<PDDTopicTicket> topicTickets;

	public PDDTopic()
	{
		// The list starts empty and is never null, so tickets can be added or read before any are
		// set.
		topicTickets = new ArrayList<PDDTopicTicket>();
	}

	public void setTopicID( String _topicID )
	{
		topicID = _topicID;
	}

	public String getTopicName()
	{
		return topicName;
	}

	public void setTopicName( String _topicName )
	{
		topicName = _topicName;
	}

	/**
	 * Returns the list itself, so a change by the caller shows in this topic.
	 */
	public List<PDDTopicTicket> getTopicTickets()
	{
		return topicTickets;
	}

	public void addTopicTicket( PDDTopicTicket topicTicket )
	{
		topicTickets.add(topicTicket);
	}
}
