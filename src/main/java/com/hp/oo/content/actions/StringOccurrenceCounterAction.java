/*
 * Counts how often one string occurs inside another, optionally ignoring case, and reports the
 * count through a string map with a success or failure response. The map is an instance field, so
 * every call on the same object fills and returns that one map, which keeps keys from earlier
 * calls. Any exception raised while handling the inputs is caught and turned into a failure entry
 * instead of propagating.
 */
package com.hp.oo.content.actions;

import java.util.HashMap;
import java.util.Map;

public class StringOccurrenceCounterAction {

    public static final String RESPONSE_TEXT = "response";
    /**
     * Created once per instance and returned by reference, so successive calls on one object hand
     * back the same map object.
     */
    public Map<String,String> result = new HashMap<String,String>();

    @com.hp.oo.sdk.content.annotations.Action(
        // name of the action (Customizable):
        name         = "String Occurrence Counter",
         // outputs of the action (define at least one):
                                                outputs      = {
                                                                 @com.hp.oo.sdk.content.annotations.Output("returnResult"),
                                                                 @com.hp.oo.sdk.content.annotations.Output("response"),
                                                                },
         // responses of the action (define at least one):
                                                responses    = {
                                                                @com.hp.oo.sdk.content.annotations.Response(
                                                                    text   = "success",
                                                                    field  = "response",
                                                                    value  = "success",
                                                                    matchType = com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType.COMPARE_EQUAL
                                                                    ),
                                                                @com.hp.oo.sdk.content.annotations.Response(
                                                                    text   = "failure",
                                                                    field  = "response",
                                                                    value  = "failure",
                                                                    matchType = com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType.COMPARE_EQUAL,
                                                                    isDefault = true,
                                                                    isOnFail = true
                                                                    ),
                                                               }
    )
    public Map<String, String> getStringOccurrenceCounter(
	    
	    @com.hp.oo.sdk.content.annotations.Param("container") String container,
        @com.hp.oo.sdk.content.annotations.Param("toFind") String toFind,
        @com.hp.oo.sdk.content.annotations.Param("ignoreCase") Boolean ignoreCase)
    {

        try
        {
            // A null ignoreCase throws NullPointerException on unboxing, as does a null container
            // or toFind below, and each of these ends in the failure branch.
            if (ignoreCase)
            {
                container = container.toLowerCase();
                toFind = toFind.toLowerCase();
            }

            int occurrences = 0;

            int offset = 0;

            // overlapping occurrences are counted as well
            while ((offset = container.indexOf(toFind, offset)) >= 0) {
                // Advancing by one rather than by the match length counts overlaps: "aaaa"
                // searched for "aa" matches at 0, 1 and 2, giving 3. An empty toFind matches at
                // every offset from 0 to the length, so "abc" gives 4.
                offset++;
                occurrences++;
            }

            result.put(com.hp.oo.content.actions.util.ActionIOR.Responses.RESPONSE_STRING.getValue(), com.hp.oo.content.actions.util.ActionIOR.Responses.RESPONSE_SUCCESS.getValue());
            // The count is stored as its decimal string, and the failure message entry is set to
            // an empty string on success.
            result.put(com.hp.oo.content.actions.util.ActionIOR.Results.RETURN_RESULT.getValue(), "" + occurrences);
            result.put(com.hp.oo.content.actions.util.ActionIOR.Results.FAILURE_STRING.getValue(), "");

        }
        catch (Exception e)
        {
            result.put(com.hp.oo.content.actions.util.ActionIOR.Responses.RESPONSE_STRING.getValue(), com.hp.oo.content.actions.util.ActionIOR.Responses.RESPONSE_FAILURE.getValue());
            // fillInStackTrace().toString() yields the exception class name followed by its
            // message, and that text becomes the returned result.
            result.put(com.hp.oo.content.actions.util.ActionIOR.Results.RETURN_RESULT.getValue(), e.fillInStackTrace().toString());
        }
        return result;
    }
}
