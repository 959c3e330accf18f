/*
 * Copies up to four text inputs to outputs of the same names and always reports success, doing
 * nothing else.
 */
package com.hp.oo.content.actions.builtin;

import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;

import java.util.Map;

@SuppressWarnings("unused")
public class NoOpAction extends BaseAction {
    public static final String FIELD1 = "Field_1";
    public static final String FIELD2 = "Field_2";
    public static final String FIELD3 = "Field_3";
    public static final String FIELD4 = "Field_4";
    public static final String RETURN_RESULT = "returnResult";

    @Action(name = "noOp",
            outputs = {
                    @Output(FIELD1),
                    @Output(FIELD2),
                    @Output(FIELD3),
                    @Output(FIELD4),
                    @Output(RETURN_RESULT)
            },
            responses = {
                    @Response(text = "success", field = "", value = "", ruleDefined = false),
                    @Response(text = "failure", field = "", value = "", ruleDefined = false, isDefault = true, isOnFail = true)
            }
    )
    public Map<String, String> execute(
            @Param(FIELD1) String field1,
            @Param(FIELD2) String field2,
            @Param(FIELD3) String field3,
            @Param(FIELD4) String field4) {
        Map<String, String> resultMap = initializeResultMap();

        // A null input is skipped, so its key keeps whatever the base initializeResultMap put
        // there rather than being set to null.
        if (field1 != null)
            resultMap.put(FIELD1, field1);
        if (field2 != null)
            resultMap.put(FIELD2, field2);
        if (field3 != null)
            resultMap.put(FIELD3, field3);
        if (field4 != null)
            resultMap.put(FIELD4, field4);
        // Set unconditionally, so no input can make this action report failure.
        resultMap.put("response", "success");
        return resultMap;
    }
}
