/*
 * Stand-in for the collection helpers of the maker's dharma commons library (not part of this
 * project), written from what the actions call.
 */
package com.iconclude.dharma.commons.util;

import java.lang.reflect.Array;
import java.util.Collection;

public class CollectionUtils {
    /** The collection's elements in an array of the given element type. */
    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(Collection<? extends T> collection, Class<T> type) {
        return collection.toArray((T[]) Array.newInstance(type, collection.size()));
    }
}
