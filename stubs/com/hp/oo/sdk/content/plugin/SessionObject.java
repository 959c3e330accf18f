/*
 * Stand-in for the action host SDK's SessionObject: the holder of a SessionResource that the host
 * shares among the steps of one run.
 */
package com.hp.oo.sdk.content.plugin;

public class SessionObject<T> {
    private SessionResource<T> resource;

    public T get() {
        return resource == null ? null : resource.get();
    }

    public SessionResource<T> getResource() {
        return resource;
    }

    public void setResource(SessionResource<T> resource) {
        this.resource = resource;
    }
}
