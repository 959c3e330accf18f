/*
 * Produces a random UUID string as an action output, paired with a success response whose text is
 * read from the loaded response properties.
 */
package com.hp.oo.content.actions;

import java.util.HashMap;
import java.util.Map;

public class UUIDGeneratorAction {

    /**
     * Resolved once at class initialization from the "Passed" entry of the response properties, so
     * the returned response text depends on that properties file.
     */
    public static final String RESPONSE_SUCCESS =
       com.hp.oo.content.actions.util.properties.PropsLoader.RESPONSES.getProperty("Passed");
    public static final String RESPONSE_FAILURE =
       com.hp.oo.content.actions.util.properties.PropsLoader.RESPONSES.getProperty("Failed");
    public static final String RESPONSE_STRING = "result";
    public static final String RETURN_RESULT   = "resultString";
    public static class UUIDGenImpl
    {
        /**
         * Returns java.util.UUID.randomUUID() in its standard 36-character hyphenated form,
         * grouped as 8-4-4-4-12 hex digits.
         */
        public static String UUIDGen()
        {
            return java.util.UUID.randomUUID().toString();
        }
    }
    @com.hp.oo.sdk.content.annotations.Action(
        // name of the action (Customizable):
        name         = "UUID Generator",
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
                                                                    matchType = com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType.COMPARE_EQUAL,
                                                                    isDefault = true
                                                                    ),
                                                               }
    )
    public Map<String, String> getUUID()
    {
        // A fresh map is built on each call, and the response entry is set to RESPONSE_SUCCESS on
        // every call since no step here reports failure.
        Map<String,String> result = new HashMap<String,String>();
        // Key "resultString" carries the UUID and "result" carries the response, matching the
        // output names declared in the Action annotation.
        result.put(RETURN_RESULT, UUIDGenImpl.UUIDGen());
        result.put(RESPONSE_STRING, RESPONSE_SUCCESS);
        return result;
    }
}
