/*
 * Four actions that each take no input and return their own action name as a fixed string; for
 * example, error() returns Error.
 */
package com.hp.oo.content.actions.builtin;

import com.hp.oo.sdk.content.annotations.Action;

@SuppressWarnings("unused") 

public class ReturnAction {
    @Action("Resolved")
    public String resolved() {
        return "Resolved";
    }

    @Action("Error")
    public String error() {
        return "Error";
    }

    @Action("Diagnosed")
    public String diagnosed() {
        return "Diagnosed";
    }

    @Action("No Action Taken")
    public String noaction() {
        return "No Action Taken";
    }
}
