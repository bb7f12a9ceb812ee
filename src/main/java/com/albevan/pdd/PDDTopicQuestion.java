package com.albevan.pdd;

/**
 * A reference from a topic ticket to a question of the group's tickets, both numbers 1-based.
 */
public class PDDTopicQuestion
{
	/**
	 * Both numbers are 0 until their setters run.
	 */
	private int questionID;
	private int ticketID;

	public int getQuestionID()
	{
		return questionID;
	}

	public void setQuestionID( int _questionID )
	{
		questionID = _questionID;
	}

	public int getTicketID()
	{
		return ticketID;
	}

	public void setTicketID( int _ticketID )
	{
		ticketID = _ticketID;
	}
}
