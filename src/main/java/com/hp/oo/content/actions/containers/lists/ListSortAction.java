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

public class ListSortAction {

	/**
	 * This operation sorts the list in ascending or descending order. The order
	 * of a sort operation can be changed by setting the reverse flag. Numeric
	 * and alphabetical values are detected automatically.
	 * 
	 * @param list
	 *            string containing the list to be sorted
	 * @param delimiter
	 *            the character that separates the items in the list
	 * @param reverse
	 *            "true" if output is required in reversed order, "false"
	 *            otherwise
	 * @return a results map containing, in case of success, the sorted list in
	 *         the 'result' key.
	 */
	@Action(name = "List Sort", outputs = { @Output(value = { "result" }), @Output(value = { "response" }) }, responses = {
			@Response(text = "success", field = "response", value = "success", matchType = MatchType.COMPARE_EQUAL),
			@Response(text = "failure", field = "response", value = "failure", matchType = MatchType.COMPARE_EQUAL, isOnFail = true, isDefault = true) })
	public Map<String, String> sortList(@Param(value = "list") String list, @Param(value = "delimiter") String delimiter,
			@Param(value = "reverse") Boolean reverse) {
		Map<String, String> result = new HashMap<String, String>();
		// Preset to failure so an exception that escapes every parse attempt still yields a
		// failure response.
		result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());

		try {
			// Try it as an int array
			try {
				// The list is tried as integers first, then as doubles, then as text; a
				// NumberFormatException moves to the next kind. For example "10,9,100" sorts
				// numerically to "9,10,100", whereas as text it would give "10,100,9".
				int[] unsorted = listProc.toIntArray(list, delimiter);
				// A null reverse throws NullPointerException, which the outer catch reports as a
				// failure.
				if (reverse.booleanValue())
					result.put(ActionIOR.Results.RESULT_STRING.getValue(), listProc.toString(listProc.reverse(listProc.sort(unsorted)),
							delimiter));
				else
					result.put(ActionIOR.Results.RESULT_STRING.getValue(), listProc.toString(listProc.sort(unsorted), delimiter));
				result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_SUCCESS.getValue());
			} catch (NumberFormatException e) {
				// if that did not work then it must be a double
				try {
					// Reached when any item is not an integer, e.g. "1.5,2"; a single non-numeric
					// item sends the whole list to the text sort.
					double[] unsorted = listProc.toDoubleArray(list, delimiter);
					if (reverse.booleanValue())
						result.put(ActionIOR.Results.RESULT_STRING.getValue(), listProc.toString(listProc.reverse(listProc.sort(unsorted)),
								delimiter));
					else
						result.put(ActionIOR.Results.RESULT_STRING.getValue(), listProc.toString(listProc.sort(unsorted), delimiter));
					result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_SUCCESS.getValue());
				} catch (NumberFormatException f) {
					// probably text
					String[] unsorted = listProc.toArray(list, delimiter);
					if (reverse.booleanValue())
						result.put(ActionIOR.Results.RESULT_STRING.getValue(), listProc.toString(listProc.reverse(listProc.sort(unsorted)),
								delimiter));
					else
						result.put(ActionIOR.Results.RESULT_STRING.getValue(), listProc.toString(listProc.sort(unsorted), delimiter) + "");
					result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_SUCCESS.getValue());
				}
			}
		} catch (Exception e) {
			// Catches errors other than number parsing, such as a null reverse or a failing split.
			result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
			result.put(ActionIOR.Results.RESULT_STRING.getValue(), e.getMessage());
		}
		return result;
	}
}
