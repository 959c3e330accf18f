package com.hp.oo.content.actions.containers.lists;

import com.hp.oo.content.actions.util.ActionIOR;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.opsware.pas.content.commons.util.listProc;

import java.util.HashMap;
import java.util.Map;

public class ListSizeAction {

	/**
	 * This operation returns the number of elements in the provided string
	 * list, delimited by the specified value.
	 * 
	 * @param list
	 *            A string list
	 * @param delimiter
	 *            The character that separates items in the list
	 * @return This operation will return the size of the list as a number
	 *         through the result parameter.
	 */
	@Action(name = "List Size", outputs = { @Output(value = { "result" }), @Output(value = { "response" }) }, responses = {
			@Response(text = "success", field = "response", value = "success", matchType = MatchType.COMPARE_EQUAL),
			@Response(text = "failure", field = "response", value = "failure", matchType = MatchType.COMPARE_EQUAL, isOnFail = true, isDefault = true) })
	public Map<String, String> getListSize(@Param(value = "list") String list, @Param(value = "delimiter") String delimiter) {
		Map<String, String> result = new HashMap<String, String>();
		// Defaults to failure; only a completed split below switches it to success.
		result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());

		try {
			String[] table = listProc.toArray(list, delimiter);
			// The size is the element count the delimiter split produces, so its rules for empty
			// items and a trailing delimiter decide the count.
			Integer size = table.length;
			result.put(ActionIOR.Results.RESULT_STRING.getValue(), size + "");
			result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_SUCCESS.getValue());

		} catch (Exception e) {
			// Any split error becomes a failure response that carries the exception message.
			result.put(ActionIOR.Results.RESULT_STRING.getValue(), e.getMessage());
			result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
		}

		return result;
	}
}
