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

public class ListItemGrabberAction {

	/**
	 * This operation takes a list and returns the item found at the given
	 * location (index) in the list. Items in the given list are separated by the
	 * value supplied in delimiter parameter.
	 * 
	 * @param list
	 *            the list of items that are separated by delimiter
	 * @param delimiter
	 *            the character that is present between items in list
	 * @param index
	 *            index of the element that will be returned
	 * @return results map containing, in case of success, item found at input
	 *         index in input list.
	 */
	@Action(name = "List Item Grabber", outputs = { @Output(value = { "result" }), @Output(value = { "response" }) }, responses = {
			@Response(text = "success", field = "response", value = "success", matchType = MatchType.COMPARE_EQUAL),
			@Response(text = "failure", field = "response", value = "failure", matchType = MatchType.COMPARE_EQUAL, isOnFail = true, isDefault = true) })
	public Map<String, String> grabItemFromList(@Param(value = "list") String list, @Param(value = "delimiter") String delimiter,
			@Param(value = "index") String index) {
		Map<String, String> result = new HashMap<String, String>();
		result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());

		// Split happens outside the try, so an exception thrown here escapes the method instead of
		// being turned into a failure response.
		String[] table = listProc.toArray(list, delimiter);
		try {
			int resolvedIndex;

			try {
				// The list length is passed along so the index can be resolved against the table
				// size before indexing.
				resolvedIndex = listProc.getIndex(index, table.length);
			} catch (NumberFormatException e) {
				// Rethrown with a note naming the index input; the outer catch turns it into the
				// failure message.
				throw new NumberFormatException(e.getMessage() + "\n While parsing index.");
			}

			// An index outside 0..length-1 throws here and is reported as a failure carrying the
			// exception message.
			String value = table[resolvedIndex];

			// Appending an empty string turns a null element into the text "null".
			result.put(ActionIOR.Results.RESULT_STRING.getValue(), value + "");
			result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_SUCCESS.getValue());
		} catch (Exception e) {
			result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
			result.put(ActionIOR.Results.RESULT_STRING.getValue(), e.getMessage());
		}

		return result;
	}
}
