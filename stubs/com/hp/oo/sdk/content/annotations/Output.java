/*
 * Stand-in for the action host SDK's @Output annotation: one declared output of an action.
 */
package com.hp.oo.sdk.content.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Output {
    String[] value();

    String description() default "";
}
