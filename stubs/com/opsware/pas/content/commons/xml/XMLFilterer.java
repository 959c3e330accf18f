/*
 * Stand-in for the XPath and filtering helper of the maker's pas content commons library (not part
 * of this project), written from what the actions call; JDOM's XPath (jaxen) does the selecting.
 */
package com.opsware.pas.content.commons.xml;

import com.opsware.pas.content.commons.util.SimpleMatcher;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.xpath.XPath;

public class XMLFilterer {
    /**
     * What the expression selects from the context: elements, attributes, text, or the single value
     * of an expression such as count(...).
     */
    @SuppressWarnings("unchecked")
    public static List<Object> getXPathResults(Element context, String expression) throws Exception {
        return XPath.selectNodes(context, expression);
    }

    /**
     * Removes each child element whose attribute is present with a value the matcher rejects; when
     * recursive, filters the kept children the same way. Returns the element.
     */
    public static Element FilterByAttributeValue(Element element, boolean recursive, String attribute,
                                                 SimpleMatcher matcher) {
        for (Iterator<?> it = element.getChildren().iterator(); it.hasNext(); ) {
            Element child = (Element) it.next();
            String value = child.getAttributeValue(attribute);
            if (value != null && !matcher.matches(value)) {
                it.remove();
            } else if (recursive) {
                FilterByAttributeValue(child, true, attribute, matcher);
            }
        }
        return element;
    }
}
