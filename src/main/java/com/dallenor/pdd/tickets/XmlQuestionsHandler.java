/*
 * SAX handler that walks a tickets resource and keeps only the questions named by a TicketIdent.
 * It puts each one into the slot that getQuestionPos gives, so the result follows the
 * TicketIdent's order rather than the file's. startElement tracks the enclosing ticket id and
 * opens text capture, characters appends to it, and endElement stores the captured text on the
 * current question. getParsedObject then numbers the questions 1..n and wraps them in a Ticket.
 */
package com.dallenor.pdd.tickets;

import com.dallenor.pdd.util.XmlContentHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlQuestionsHandler extends XmlContentHandler {
	private TicketIdent ticketIdent;
	private int currentTicketId = -1;
	private Question question = null;
	private int questIndex = 1;  // начиная с 1
	private String text = null;
	private boolean ansValid = false;
	/**
	 * There is one slot per requested question, and a slot stays null if the resource lacks that
	 * question.
	 */
	private Question[] questions;
	
	public XmlQuestionsHandler(TicketIdent ticketIdent) {
		this.ticketIdent = ticketIdent;
		questions = new Question[ticketIdent.getQuestionsCount()];
	}
	
	@Override
	public Object getParsedObject() {
		Ticket ticket = new Ticket(ticketIdent.getId());
		for (int i=0; i<questions.length; i++) {
			// The position in the ticket replaces questIndex, which counted kept questions in file
			// order.
			questions[i].setNum(i+1);
			ticket.addQuestion(questions[i]);
		}
		return ticket;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text is captured only between the start and end of a text, answer or comment element of
		// a kept question; null means nothing is being captured.
		if (text != null) {
			text += new String(ch, start, length);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The id persists until the next ticket element, so each question lookup uses the nearest
		// preceding ticket.
		if (localName.equals("ticket")) {
			currentTicketId = Integer.parseInt(attributes.getValue("id"));
		}
		
		if (localName.equals("question")) {
			int questionNum = Integer.parseInt(attributes.getValue("num"));
			int pos = ticketIdent.getQuestionPos(currentTicketId, questionNum);
			// A question not in the ident leaves question null, so its child elements are ignored
			// below.
			if (pos >= 0) {
				question = new Question(questIndex);
				questions[pos] = question;
			}
		}
		
		if (question != null) {
		
			if (localName.equals("text") 
					|| localName.equals("answer") 
					|| localName.equals("comment")) {
				text = "";
			}
		
			if (localName.equals("answer")) {
				// Only the exact value "true" marks the valid answer, and a missing attribute
				// throws.
				ansValid = attributes.getValue("valid").compareTo("true") == 0;
			}
			if (localName.equals("img")) {
				question.setImageFile(attributes.getValue("filename"));	
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// Closing a kept question clears it, so the elements that follow are ignored until the
		// next match.
		if (localName.equals("question") && question != null) {
			questIndex += 1;
			question = null;
		}
		
		if (question != null) {
			if (localName.equals("text")) {
				question.setText(text);
				text = null;
			}
			if (localName.equals("comment")) {
				question.setComment(text);
				text = null;
			}
			if (localName.equals("answer")) {
				question.addAnsVariant(text, ansValid);
				text = null;
			}
		}
	}
}
