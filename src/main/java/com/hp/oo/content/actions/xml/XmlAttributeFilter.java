/*
 * Filters an XML document by attribute value: it builds a string matcher from the match type, case
 * flag and search value, then applies it to the parsed root element through XMLFilterer and writes
 * the result back out as text. Any exception along the way is caught and becomes a failure
 * response with return code -1 and the exception message.
 */
package com.hp.oo.content.actions.xml;

import com.hp.oo.content.actions.mathAndComparison.StringComparatorAction;
import com.hp.oo.content.actions.util.ActionIOR;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.opsware.pas.content.commons.util.SimpleMatcher;
import com.opsware.pas.content.commons.util.StringUtils;
import com.opsware.pas.content.commons.util.XMLUtil;
import com.opsware.pas.content.commons.xml.XMLFilterer;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

@SuppressWarnings("unused")
public class XmlAttributeFilter{	
	/**
	 * Output key for the filtered XML; on success it holds the same text as returnResult.
	 */
	public final static String RESULT_XML = "xml";
	@Action(name = "XML Attribute Filter"
			,outputs = {
					 @Output("returnResult")
					,@Output("returnCode")
					,@Output(RESULT_XML)
			}
			,responses = {
					@Response(text = "success", field = "response", value = "success", matchType = MatchType.COMPARE_EQUAL)
					,@Response(text = "failure", field = "response", value = "failure", isDefault = true, matchType = MatchType.COMPARE_EQUAL, isOnFail = true)
			}
	)
	public Map<String,String> xmlAttributeFilter(
			@Param("matchType")			final String matchType,
			@Param("attribute")			final String attribute,
			@Param("value")				final String searchValue, 
			@Param("xml")				final String xml,
			@Param("ignoreCase")		final String ignoreCase) {
		Map <String,String> result = new HashMap <String,String>();
		try {
			// ignoreCase is resolved with false passed as the default.
			final SimpleMatcher matcher = StringComparatorAction.getMatcher(matchType, StringUtils.resolve(ignoreCase, false), searchValue);

			Element xmlElement = XMLUtil.read(xml).getRootElement();
			
			xmlElement = XMLFilterer.FilterByAttributeValue(xmlElement, true, attribute, matcher);
			
			String writeresult = XMLUtil.write(xmlElement);
			
			// The "" + prefix turns a null writer result into the text "null" rather than a null
			// map value.
			result.put(RESULT_XML, "" + writeresult);
			result.put("returnResult", "" + writeresult);
			result.put("returnCode", "0");
			result.put(ActionIOR.Results.RESPONSE.getValue(), ActionIOR.Responses.RESPONSE_SUCCESS.getValue());
		} catch (Exception e) {
			// On failure the xml output is left unset, so only returnResult, returnCode and the
			// response carry the outcome.
			result.put("returnCode", "-1");
			result.put(ActionIOR.Results.RESPONSE.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
			result.put("returnResult", e.getMessage());
		}
		return result;

	}
}
