/*
 * Stand-in for the XML reader with parser features of the maker's pas content commons library
 * (not part of this project), written from what the actions call; JDOM and the JDK's SAX parser
 * do the work.
 */
package com.opsware.pas.content.commons.util;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.input.SAXHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLSecurityUtil {
    /**
     * Parses the XML text after setting each SAX parser feature given as name=true|false, the pairs
     * separated by commas or new lines.
     */
    public static Document read(String xml, String parsingFeatures) throws Exception {
        final Map<String, Boolean> features = new LinkedHashMap<>();
        SAXBuilder builder = new SAXBuilder() {
            /** JDOM sets external-general-entities itself after the caller's features: they are set again last. */
            @Override
            protected void configureParser(XMLReader parser, SAXHandler handler) throws JDOMException {
                super.configureParser(parser, handler);
                for (Map.Entry<String, Boolean> feature : features.entrySet()) {
                    try {
                        parser.setFeature(feature.getKey(), feature.getValue());
                    } catch (SAXException e) {
                        throw new JDOMException(feature.getKey() + " feature not supported by the SAX parser", e);
                    }
                }
            }
        };
        for (String feature : parsingFeatures.split("[,\\r\\n]+")) {
            feature = feature.trim();
            if (feature.length() == 0) {
                continue;
            }
            int eq = feature.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("Parsing feature is not name=true|false: " + feature);
            }
            features.put(feature.substring(0, eq).trim(), Boolean.parseBoolean(feature.substring(eq + 1).trim()));
        }
        return builder.build(new StringReader(xml));
    }
}
