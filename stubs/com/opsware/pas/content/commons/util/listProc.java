/*
 * Stand-in for the delimited-list helpers of the maker's pas content commons library (not part of
 * this project), written from what the actions call.
 */
package com.opsware.pas.content.commons.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.regex.Pattern;

public class listProc {
    /** Splits at the delimiter taken literally; every piece is an item, a null or empty list has none. */
    public static String[] toArray(String list, String delimiter) {
        if (list == null || list.isEmpty()) {
            return new String[0];
        }
        if (delimiter == null || delimiter.isEmpty()) {
            throw new IllegalArgumentException("delimiter is empty");
        }
        return list.split(Pattern.quote(delimiter), -1);
    }

    public static int[] toIntArray(String list, String delimiter) {
        String[] items = toArray(list, delimiter);
        int[] values = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            values[i] = Integer.parseInt(items[i].trim());
        }
        return values;
    }

    public static double[] toDoubleArray(String list, String delimiter) {
        String[] items = toArray(list, delimiter);
        double[] values = new double[items.length];
        for (int i = 0; i < items.length; i++) {
            values[i] = Double.parseDouble(items[i].trim());
        }
        return values;
    }

    /** A whole number; a negative one counts back from the end (-1 is the last item). */
    public static int getIndex(String index, int length) {
        int value = Integer.parseInt(index == null ? null : index.trim());
        return value < 0 ? length + value : value;
    }

    public static int[] sort(int[] values) {
        int[] sorted = values.clone();
        Arrays.sort(sorted);
        return sorted;
    }

    public static double[] sort(double[] values) {
        double[] sorted = values.clone();
        Arrays.sort(sorted);
        return sorted;
    }

    public static String[] sort(String[] values) {
        String[] sorted = values.clone();
        Arrays.sort(sorted);
        return sorted;
    }

    public static int[] reverse(int[] values) {
        int[] reversed = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            reversed[i] = values[values.length - 1 - i];
        }
        return reversed;
    }

    public static double[] reverse(double[] values) {
        double[] reversed = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            reversed[i] = values[values.length - 1 - i];
        }
        return reversed;
    }

    public static String[] reverse(String[] values) {
        String[] reversed = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            reversed[i] = values[values.length - 1 - i];
        }
        return reversed;
    }

    public static String toString(int[] values, String delimiter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            out.append(i == 0 ? "" : delimiter).append(values[i]);
        }
        return out.toString();
    }

    public static String toString(double[] values, String delimiter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            out.append(i == 0 ? "" : delimiter).append(values[i]);
        }
        return out.toString();
    }

    public static String toString(String[] values, String delimiter) {
        return String.join(delimiter, values);
    }

    /** Rounds half up to the given number of decimal places. */
    public static double roundTo(double value, int places) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /** Drops percent of the items, rounded down, from each end of a sorted array. */
    public static double[] trimPercent(double[] sorted, int percent) {
        int drop = sorted.length * percent / 100;
        return Arrays.copyOfRange(sorted, drop, sorted.length - drop);
    }

    public static String[] insert(String[] values, String value, int index) {
        String[] inserted = new String[values.length + 1];
        System.arraycopy(values, 0, inserted, 0, index);
        inserted[index] = value;
        System.arraycopy(values, index, inserted, index + 1, values.length - index);
        return inserted;
    }
}
