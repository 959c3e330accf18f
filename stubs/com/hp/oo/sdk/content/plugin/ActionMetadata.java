/*
 * Stand-in for the action host SDK's ActionMetadata: the match and response kinds of a @Response.
 */
package com.hp.oo.sdk.content.plugin;

public class ActionMetadata {
    public enum MatchType {
        COMPARE_EQUAL, EXACT, BEGINS_WITH
    }

    public enum ResponseType {
        RESOLVED, DIAGNOSED
    }
}
