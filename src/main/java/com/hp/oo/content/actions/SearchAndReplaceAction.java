package com.hp.oo.content.actions;

import java.util.HashMap;
import java.util.Map;

/**
 * @description Search and replace inside a given string
 */
public class SearchAndReplaceAction {

    /**
     * Replace replace with replaceWith in input
     *
     * Creates a new String to hold the results.
     *
     * @param input Starting string, no transformations will be done to it
     * @param replace The value to be replaced in input
     * @param replaceWith The value to replace replace with
     * @return The new string when all replace occurrences have been replaced by replaceWith
     */
    @com.hp.oo.sdk.content.annotations.Action(
        // name of the action (Customizable):
        name         = "Search and Replace",
         // outputs of the action (define at least one):
                                                outputs      = {
                                                                 @com.hp.oo.sdk.content.annotations.Output("resultString"),
                                                                 @com.hp.oo.sdk.content.annotations.Output("result"),
                                                                },
         // responses of the action (define at least one):
                                                responses    = {
                                                                @com.hp.oo.sdk.content.annotations.Response(
                                                                    text   = "success",
                                                                    field  = "result",
                                                                    value  = "success",
                                                                    matchType = com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType.COMPARE_EQUAL
                                                                    ),
                                                                @com.hp.oo.sdk.content.annotations.Response(
                                                                    text   = "failure",
                                                                    field  = "result",
                                                                    value  = "failure",
                                                                    matchType = com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType.COMPARE_EQUAL,
                                                                    isOnFail = true,
                                                                    isDefault = true
                                                                    ),
                                                               }
    )
        public Map<String, String> searchAndReplace(
	    
	    @com.hp.oo.sdk.content.annotations.Param("input") String input,
        @com.hp.oo.sdk.content.annotations.Param("replace") String replace,
        @com.hp.oo.sdk.content.annotations.Param("replaceWith") String replaceWith)
    {
        // Response and result are written only after replace succeeds, so a failure never leaves a
        // partial success entry.
        Map<String,String> result = new HashMap<String,String>();
        try {
            org.apache.log4j.Logger.getLogger(getClass()).debug("SearchAndReplace.searchAndReplace");

            // The response keys come from ActionIOR and must match the "result" field the
            // responses above compare against.
            result.put(com.hp.oo.content.actions.util.ActionIOR.Results.RESULT_STRING.getValue(), com.hp.oo.content.actions.util.ActionIOR.Responses.RESPONSE_SUCCESS.getValue());
            // String.replace swaps every literal occurrence with no regex; null input, replace or
            // replaceWith throws and reports failure.
            result.put(com.hp.oo.content.actions.util.ActionIOR.Results.RESULT_TEXT.getValue(), input.replace(replace, replaceWith));

        } catch (Exception e) {
            result.put(com.hp.oo.content.actions.util.ActionIOR.Results.RESULT_STRING.getValue(), com.hp.oo.content.actions.util.ActionIOR.Responses.RESPONSE_FAILURE.getValue());
            // getMessage can be null, e.g. for a NullPointerException, leaving a null result
            // value.
            result.put(com.hp.oo.content.actions.util.ActionIOR.Results.RESULT_TEXT.getValue(), e.getMessage());
        }
        return result;
    }
}
