/*
 * Stand-in for the action host SDK's SessionResource: a value kept for the steps of one run, which
 * the host releases at its end.
 */
package com.hp.oo.sdk.content.plugin;

public abstract class SessionResource<T> {
    public abstract T get();

    public abstract void release();
}
