/*
 * SAX handler that builds Topic objects from a topics resource, where each topic has a name and
 * tickets, and each ticket lists question elements that point to a source ticket and question
 * number. The topic and ticket fields hold the element that is currently open, and endElement
 * attaches each one to its parent when it closes.
 */
package com.dallenor.pdd.tickets;

import com.dallenor.pdd.util.XmlContentHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlTopicsHandler extends XmlContentHandler {
	private Topic topic=null;
	private TicketIdent ticket=null;
	private ArrayList<Topic> topics = new ArrayList<Topic>();
	private String text = null;

	XmlTopicsHandler() {
	}

	@Override
	public Object getParsedObject() {
		return topics.toArray(new Topic[topics.size()]);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (text != null) {
			text += new String(ch, start, length);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		if (localName.equals("topic")) {
			// The id attribute must be present and numeric, or parsing fails.
			int id = Integer.parseInt(attributes.getValue("id"));
			topic = new Topic(id);
		}
		if (localName.equals("name")) {
			text = "";
		}
		
		if (localName.equals("ticket")) {
			// The ticket id comes from the XML and is separate from the tickets its questions
			// point to.
			ticket = new TicketIdent(Integer.parseInt(attributes.getValue("id")));
		}
		
		if (localName.equals("question")) {
			// num is the position in this ticket, while ticket_id and question_num name the source
			// question; a question outside a ticket element throws because ticket is null.
			QuestionIdent qi =new QuestionIdent(
					Integer.parseInt(attributes.getValue("num")),
					Integer.parseInt(attributes.getValue("ticket_id")),
					Integer.parseInt(attributes.getValue("question_num")));
			ticket.addQuestionIdent(qi);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		if (localName.equals("topic")) {
			// Topics are kept in file order, which loadTopics returns as an array.
			topics.add(topic);
			topic = null;
		}
		
		if (localName.equals("name")) {
			topic.setName(text);
			text = null;
		}
		
		if (localName.equals("ticket")) {
			topic.addTicket(ticket);
			ticket = null;
		}
		
	}

}
