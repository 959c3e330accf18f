/*
 * Packs its three text inputs into one string of quoted name:value pairs under the inputs key and
 * always reports success.
 */
package com.hp.oo.content.actions.builtin;

import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;

import java.util.Map;

public class DataInputOp extends BaseAction {
    public static final String KEY_NAME = "keyName";
    public static final String RESULT_TEXT = "resultText";
    public static final String DELIMITER = "delimiter";
    public static final String INPUTS = "inputs";

    @Action(name = "dataInputOp",
            responses = {
                    @Response(text = "success", field = "", value = "", ruleDefined = false),
                    @Response(text = "failure", field = "", value = "", ruleDefined = false, isDefault = true, isOnFail = true)
            }
    )
    public Map<String, String> execute(
            @Param(value = KEY_NAME) String keyName,
            @Param(value = RESULT_TEXT) String resultText,
            @Param(value = DELIMITER) String delimiter
    ) {
        // Starts from the overridden initializeResultMap, so inputs already holds the all-empty
        // form before it is replaced below.
        Map<String, String> resultMap = initializeResultMap();

        // Null inputs become empty strings, so the builder never appends the text null.
        if (keyName == null)
            keyName = "";

        if (resultText == null)
            resultText = "";

        if (delimiter == null)
            delimiter = "";

        // The order is fixed as delimiter, keyName, resultText, and values are inserted as given.
        // For example, delimiter "," with keyName k and resultText t gives
        // "delimiter":",","keyName":"k","resultText":"t".
        String rawInput = new StringBuilder()
                .append('"').append(DELIMITER).append('"').append(":").append('"').append(delimiter).append('"').append(",")
                .append('"').append(KEY_NAME).append('"').append(":").append('"').append(keyName).append('"').append(",")
                .append('"').append(RESULT_TEXT).append('"').append(":").append('"').append(resultText).append('"')
                .toString();

        resultMap.put(INPUTS, rawInput);
        resultMap.put("response", "success");
        return resultMap;
    }

    @Override
    public Map<String, String> initializeResultMap() {
        Map<String, String> resultMap = super.initializeResultMap();
        resultMap.put(INPUTS, "\"delimiter\":\"\",\"keyName\":\"\",\"resultText\":\"\"");
        return resultMap;
    }
}
