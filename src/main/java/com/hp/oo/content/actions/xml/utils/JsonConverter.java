/*
 * Contract for turning an XML string into JSON text, with parsing failures thrown as checked
 * exceptions.
 */
package com.hp.oo.content.actions.xml.utils;

import java.io.IOException;

import org.jdom.JDOMException;
import org.xml.sax.SAXException;

public interface JsonConverter {

	public String convertToJsonString(String xmlString) throws JDOMException,
			IOException, SAXException;

}
