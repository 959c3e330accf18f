/*
 * Checks the fixed outputs of the simplest built-in steps: NoOpAction, ReturnAction, ManualOp run
 * through Host, and DataInputOp.
 */
package com.hp.oo.content.actions.builtin;

import com.hp.oo.sdk.content.plugin.StepSerializableSessionObject;
import com.hp.oo.sdk.host.Host;
import org.junit.Test;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class BuiltinStepsTest {

    @Test
    public void noOpEchoesTheFieldsGiven() {
        // Null fields are left out of the map altogether, not stored as null or as empty strings.
        Map<String, String> result = new NoOpAction().execute("a", null, "c", null);
        assertEquals("a", result.get("Field_1"));
        assertEquals("c", result.get("Field_3"));
        assertFalse(result.containsKey("Field_2"));
        assertEquals("success", result.get("response"));
    }

    @Test
    public void returnStepsGiveTheirOwnNames() {
        ReturnAction action = new ReturnAction();
        assertEquals("Resolved", action.resolved());
        assertEquals("Error", action.error());
        assertEquals("Diagnosed", action.diagnosed());
        assertEquals("No Action Taken", action.noaction());
    }

    @Test
    public void manualOpDeclaresNoResponseOfItsOwn() throws Exception {
        // Host calls manualOp by reflection, with no inputs and a fresh session object. The null
        // result means the step sets no response.
        assertNull(new Host().run(new ManualOp(), ManualOp.class.getMethod("manualOp"),
                Collections.emptyMap(), new StepSerializableSessionObject()));
    }

    @Test
    public void dataInputOpPacksItsInputs() {
        Map<String, String> result = new DataInputOp().execute("host", null, ";");
        // The pairs come out sorted by name. The null second argument appears as an empty
        // resultText.
        assertEquals("\"delimiter\":\";\",\"keyName\":\"host\",\"resultText\":\"\"", result.get("inputs"));
        assertEquals("success", result.get("response"));
    }
}
