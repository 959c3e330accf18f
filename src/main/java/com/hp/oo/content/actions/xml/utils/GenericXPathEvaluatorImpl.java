/*
 * Parses an XML string, evaluates one XPath expression against its root element and hands the
 * results out one at a time through a cursor. Call init before getNext or hasNext, because both
 * read the list that init fills and the shared index field.
 */
package com.hp.oo.content.actions.xml.utils;

import com.opsware.pas.content.commons.util.StringUtils;
import com.opsware.pas.content.commons.util.XMLSecurityUtil;
import com.opsware.pas.content.commons.util.XMLUtil;
import com.opsware.pas.content.commons.xml.XMLFilterer;

import java.util.List;

import org.jdom.Element;

public class GenericXPathEvaluatorImpl {
	/**
	 * Holds the position of the next result to return. It starts at 0, and init does not reset it.
	 */
	private int index;
	private List<Object> xpathResults;

	public void init(String xmlContent, String expression) throws Exception {
		init(xmlContent, expression, null);
	}

	public void init(String xmlContent, String expression, String parsingFeatures)
			throws Exception {
		Element xml;
		if (!StringUtils.isNull(parsingFeatures)) {
			// read the xml using the given parsing features
			xml = XMLSecurityUtil.read(xmlContent, parsingFeatures).getRootElement();
		} else { // parsingFeatures is null or empty => plain read without extra parsing features
			xml = XMLUtil.read(xmlContent).getRootElement();
		}
		xpathResults = XMLFilterer.getXPathResults(xml, expression);
	}

	public Object getNext() {
		if (index < xpathResults.size()) {
			Object ret = xpathResults.get(index);
			index++;
			return ret;
		}
		// Past the end, the index still advances. With three results, two extra calls leave
		// getIndex at 5 while hasNext stays false.
		index++;
		return null;
	}

	public boolean hasNext() {
		if (index < xpathResults.size()) {
			return true;
		}
		return false;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<Object> getXpathResults() {
		return xpathResults;
	}

	public void setXpathResults(List<Object> xpathResults) {
		this.xpathResults = xpathResults;
	}

}
