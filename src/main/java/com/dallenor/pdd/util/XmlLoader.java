/*
 * Opens a raw resource by ID, feeds it to a SAX content handler with UTF-8 decoding, and returns
 * whatever object that handler built. The stream is closed whether parsing succeeds or fails, and
 * any error is rethrown as RuntimeException.
 */
package com.dallenor.pdd.util;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

public class XmlLoader {
	public static Object load(Context context, int fileID, XmlContentHandler contentHandler) {
		InputStream inputStream = context.getResources().openRawResource(fileID);
		return load(inputStream, contentHandler);
	}
	
    private static Object load(InputStream inputStream, XmlContentHandler contentHandler) {
    	try {
    		Xml.parse(inputStream, Xml.Encoding.UTF_8, contentHandler);
    		return contentHandler.getParsedObject();
    	} catch (Exception e) {
    		throw new RuntimeException(e);
    	} finally {
    		// An exception thrown while closing replaces any exception from parsing, because this
    		// one is thrown from the finally block.
    		try {
    			inputStream.close();
    		} catch (Exception e) {
    			throw new RuntimeException(e);
    		}
    	}
    }
}
