/*
 * Stand-in for the action host SDK's @Action annotation (the host and its SDK are not part of this
 * project): marks a method as one flow step, with its outputs and responses.
 */
package com.hp.oo.sdk.content.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {
    String name() default "";

    String value() default "";

    Output[] outputs() default {};

    Response[] responses() default {};
}
