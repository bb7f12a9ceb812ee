/*
 * SAX handler that counts closing ticket elements in a resource and returns the count as an
 * Integer.
 */
package com.dallenor.pdd.tickets;

import com.dallenor.pdd.util.XmlContentHandler;

import org.xml.sax.SAXException;

public class XmlTicketsCountHandler extends XmlContentHandler {
	private Integer count = new Integer(0);

	@Override
	public Object getParsedObject() {
		return count;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("ticket")) {
			// Every ticket element adds one, wherever it is nested.
			count = count + 1;
		}
	}
}
