/*
 * Stand-in for the action host SDK's @Response annotation: one response of an action and the rule
 * (an output field compared with a value) that picks it.
 */
package com.hp.oo.sdk.content.annotations;

import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.hp.oo.sdk.content.plugin.ActionMetadata.ResponseType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Response {
    String text();

    String field() default "";

    String value() default "";

    MatchType matchType() default MatchType.COMPARE_EQUAL;

    ResponseType responseType() default ResponseType.RESOLVED;

    boolean isDefault() default false;

    boolean isOnFail() default false;

    boolean ruleDefined() default true;
}
