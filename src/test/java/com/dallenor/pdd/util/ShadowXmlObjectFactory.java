package com.dallenor.pdd.util;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.XMLReader;

/**
 * Test stand-in for the platform's SAX reader: Robolectric ships no native Expat library, which
 * android.util.Xml.parse (used by XmlLoader) needs. The reader comes from the JDK instead, aware
 * of namespaces as the platform's is, so handlers get local names.
 */
@Implements(className = "libcore.util.XmlObjectFactory", isInAndroidSdk = false)
public class ShadowXmlObjectFactory {
	@Implementation
	protected static XMLReader newXMLReader() throws Exception {
		// newDefaultInstance skips the system-property and service lookup of newInstance, so no
		// other SAX factory on the test classpath is picked.
		SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
		factory.setNamespaceAware(true);
		return factory.newSAXParser().getXMLReader();
	}
}
