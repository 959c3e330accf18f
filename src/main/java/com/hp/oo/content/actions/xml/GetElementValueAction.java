/*
 * Parses an XML string and returns the text of the first text node that is a direct child of the
 * root element. When parsingFeatures is given, parsing goes through XMLSecurityUtil.read with
 * those features; otherwise XMLUtil.read is used. The value is written to both output keys and the
 * response is set to success. Any exception leaves a failure response with the exception message
 * in both outputs.
 */
package com.hp.oo.content.actions.xml;

import com.hp.oo.content.actions.util.ActionIOR;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.opsware.pas.content.commons.util.StringUtils;
import com.opsware.pas.content.commons.util.XMLSecurityUtil;
import com.opsware.pas.content.commons.util.XMLUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.Text;

public class GetElementValueAction {
	
	/*
	 * xml  -  An XML string which contains an element and a value.
	 * <elementName>elementValue</elementName>
	 * The first text node of the root element is returned.
	 */

	@Action(name = "XML Get Element Value",
	outputs = {
			@Output("returnResult"),
			@Output("result") },
			responses = {
					@Response(
							text = "success",
							field = "result",
							value = "success",
							matchType = MatchType.COMPARE_EQUAL),

							@Response(
									text = "failure",
									field = "result",
									value = "failure",
									matchType = MatchType.COMPARE_EQUAL,
									isOnFail = true,
									isDefault = true)
	})
	public Map<String, String> getElementValue(
			@Param("xml") String xml,
			@Param("parsingFeatures") String parsingFeatures)
	{
		// The response starts as failure, so only a completed parse and scan switches it to
		// success.
		HashMap<String, String> result = new HashMap<String, String>();
		result.put(ActionIOR.Results.RESULT_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
		try {
			Element documentElement;
			// StringUtils.isNull decides whether parsingFeatures counts as supplied and so whether
			// the features-aware reader is used.
			if (!StringUtils.isNull(parsingFeatures)) {
				documentElement = XMLSecurityUtil.read(xml, parsingFeatures).getRootElement();
			} else {
				documentElement = XMLUtil.read(xml).getRootElement();
			}

			// A root with no direct text child, such as <a><b>x</b></a>, still succeeds, with an
			// empty value.
			String value = "";
			List content = documentElement.getContent();
			// Only direct children are scanned, and the loop stops at the first Text:
			// <a>x<b/>y</a> yields "x".
			for (Object node : content) {
				if (node instanceof Text) {
					value = ((Text) node).getValue();
					break;
				}
			}
			result.put(ActionIOR.Results.RESULT_FORMATTED_STRING.getValue(), value);
			result.put(ActionIOR.Results.RETURN_RESULT.getValue(), value);
			result.put(ActionIOR.Results.RESULT_STRING.getValue(), ActionIOR.Responses.RESPONSE_SUCCESS.getValue());

			return result;
		} catch (Exception e) {
			// Any parse or read exception lands here, and its message is returned in both outputs.
			result.put(ActionIOR.Results.RESULT_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
			result.put(ActionIOR.Results.RETURN_RESULT.getValue(), e.getMessage());
			result.put(ActionIOR.Results.RESULT_FORMATTED_STRING.getValue(), e.getMessage());
		}
		return result;
	}
}
