/*
 * Stand-in for the action host SDK's StepSerializableSessionObject: a value the host keeps for one
 * step between its rounds.
 */
package com.hp.oo.sdk.content.plugin;

public class StepSerializableSessionObject {
    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
