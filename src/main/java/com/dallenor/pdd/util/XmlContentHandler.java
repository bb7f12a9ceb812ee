package com.dallenor.pdd.util;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that XmlLoader runs over a resource; after parsing, getParsedObject returns what
 * the handler built from the document.
 */
public abstract class XmlContentHandler extends DefaultHandler {
	/**
	 * Read once parsing has ended; what it returns is up to each subclass.
	 */
	public abstract Object getParsedObject();
}
