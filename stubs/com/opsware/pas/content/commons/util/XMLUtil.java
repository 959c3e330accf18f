/*
 * Stand-in for the XML read/write helper of the maker's pas content commons library (not part of
 * this project), written from what the actions call; JDOM does the work.
 */
package com.opsware.pas.content.commons.util;

import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class XMLUtil {
    /** Parses the XML text into a document. */
    public static Document read(String xml) throws Exception {
        return new SAXBuilder().build(new StringReader(xml));
    }

    /** The element as XML text. */
    public static String write(Element element) {
        return new XMLOutputter().outputString(element);
    }
}
