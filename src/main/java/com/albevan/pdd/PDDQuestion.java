package com.albevan.pdd;

import java.util.ArrayList;
import java.util.List;

/**
 * One ticket question: its number, text, comment with rule links, optional image (a drawable
 * name) and its answers.
 */
public class PDDQuestion
{
	private String number;
	private String text;
	private String comment;
	private String imageName;
	/**
	 * Never null after construction. AddAnswer appends in the order the answers are read.
	 */
	private List<PDDAnswer> answers;

	public PDDQuestion()
	{
		answers = new ArrayList<PDDAnswer>();
	}

	public String getNumber()
	{
		return number;
	}

	public void setNumber( String _number )
	{
		number = _number;
	}

	public String getText()
	{
		return text;
	}

	public void setText( String _text )
	{
		text = _text;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment( String _comment )
	{
		comment = _comment;
	}

	public String getImageName()
	{
		return imageName;
	}

	public void setImageName( String _imageName )
	{
		imageName = _imageName;
	}

	public List<PDDAnswer> getAnswers()
	{
		// Returns the live list, so changes made through it reach the question.
		return answers;
	}

	public void AddAnswer( PDDAnswer answer )
	{
		answers.add(answer);
	}

	/**
	 * The first answer marked valid, or null when the question has none.
	 */
	public PDDAnswer getRightAnswer()
	{
		// For example, validity flags false, true, true return the second answer.
		for (PDDAnswer answer : answers)
		{
			if (answer.getValidState())
			{
				return answer;
			}
		}
		return null;
	}
}
