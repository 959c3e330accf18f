/*
 * Stand-in for the array helpers of the maker's dharma commons library (not part of this
 * project), written from what the actions call.
 */
package com.iconclude.dharma.commons.util;

public class ArrayUtils {
    /** The element at the index, or null past the end of the array. */
    public static <T> T getElement(T[] array, int index) {
        return index < array.length ? array[index] : null;
    }
}
