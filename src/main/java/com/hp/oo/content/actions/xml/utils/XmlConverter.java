/*
 * Contract converting a JSON string to XML, plus two shared tag-name constants.
 */
package com.hp.oo.content.actions.xml.utils;

public interface XmlConverter {

	public static final String JSON_ARRAY_ITEM_NAME = "item";
	public static final String ROOT_TAG_NAME = "root";

	public String convertToXmlString(String jsonString);
}
