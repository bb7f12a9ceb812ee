/*
 * Holds the ordered list of topic questions that belong to one topic ticket.
 */
package com.albevan.pdd;

import java.util.ArrayList;
import java.util.List;

public class PDDTopicTicket {

	/**
	 * Field initializers run before this body, so the list ends up empty rather than null and
	 * addTopicQuestion works at once.
	 */
	public PDDTopicTicket()
	{
		topicQuestions = new ArrayList<PDDTopicQuestion>();
	}

	public List<PDDTopicQuestion> getTopicQuestions() {
		return topicQuestions;
	}

	public void setTopicQuestions(List<PDDTopicQuestion> topicQuestions) {
		this.topicQuestions = topicQuestions;
	}
	
	public void addTopicQuestion(PDDTopicQuestion topicQuestion)
	{
		topicQuestions.add(topicQuestion);
	}

	//вопросы в билете
	private List<PDDTopicQuestion> topicQuestions = null;
}
