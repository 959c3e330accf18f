/*
 * Stand-in for the XML reader with parser features of the maker's pas content commons library
 * (not part of this project), written from what the actions call; JDOM and the JDK's SAX parser
 * do the work.
 */
package com.opsware.pas.content.commons.util;

import java.io.StringReader;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

public class XMLSecurityUtil {
    /**
     * Parses the XML text after setting each SAX parser feature given as name=true|false, the pairs
     * separated by commas or new lines.
     */
    public static Document read(String xml, String parsingFeatures) throws Exception {
        SAXBuilder builder = new SAXBuilder();
        for (String feature : parsingFeatures.split("[,\\r\\n]+")) {
            feature = feature.trim();
            if (feature.length() == 0) {
                continue;
            }
            int eq = feature.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("Parsing feature is not name=true|false: " + feature);
            }
            builder.setFeature(feature.substring(0, eq).trim(), Boolean.parseBoolean(feature.substring(eq + 1).trim()));
        }
        return builder.build(new StringReader(xml));
    }
}
