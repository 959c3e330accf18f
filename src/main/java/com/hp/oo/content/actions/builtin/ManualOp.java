/*
 * Declares a manualOp action with no inputs and an empty body; its one output is described as the
 * name of the selected transition.
 */
package com.hp.oo.content.actions.builtin;

import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;

public class ManualOp {
    @Action(name = "manualOp",
            outputs = {
                    @Output(value = "__response__", description = "Returns the name of the selected transition")
            }
    )
    public void manualOp() {
    }
}
