package com.albevan.pdd;

/**
 * One answer of a ticket question: its number, text and whether it is the valid one.
 */
public class PDDAnswer
{
	/**
	 * The number is kept as text and is not parsed.
	 */
	private String number;
	private String text;
	/**
	 * False unless it is set, so an answer not marked valid never counts as right.
	 */
	private boolean validState;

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

	public boolean getValidState()
	{
		return validState;
	}

	public void setValidState( boolean _validState )
	{
		validState = _validState;
	}
}
