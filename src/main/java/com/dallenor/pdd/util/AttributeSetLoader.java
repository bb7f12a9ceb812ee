/*
 * Scans an XML resource parser forward tag by tag until it reaches a start tag named markerName,
 * then returns that tag's attributes as an AttributeSet. Returns null if the document ends first,
 * and wraps any failure in RuntimeException. The returned set reads from the parser at its current
 * tag, so the caller must not advance or close the parser before the set has been used.
 */
package com.dallenor.pdd.util;

import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

public class AttributeSetLoader {
	public static AttributeSet load(XmlResourceParser xmlParser, String markerName) {
		try {
			do {
				int state = xmlParser.next();
				
				if (state == XmlPullParser.START_TAG && xmlParser.getName().equals(markerName))
					return Xml.asAttributeSet(xmlParser);
				
				if (state == XmlPullParser.END_DOCUMENT)
					return null;
			} while(true);
    	} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
    }
}
