/*
 * Stand-in for the delimited-table helpers of the maker's pas content commons library (not part
 * of this project), written from what the actions call.
 */
package com.opsware.pas.content.commons.util;

public class tableProc {
    /** Splits into rows at rowDelimiter, then each row into numbers at columnDelimiter. */
    public static double[][] toDoubleTable(String table, String rowDelimiter, String columnDelimiter) {
        String[] rows = listProc.toArray(table, rowDelimiter);
        double[][] values = new double[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            values[i] = listProc.toDoubleArray(rows[i], columnDelimiter);
        }
        return values;
    }

    /** Each value rounded half up to the given decimals, as text. */
    public static String[][] toStringArray(double[][] table, int decimals) {
        String[][] text = new String[table.length][];
        for (int i = 0; i < table.length; i++) {
            text[i] = new String[table[i].length];
            for (int j = 0; j < table[i].length; j++) {
                text[i][j] = "" + listProc.roundTo(table[i][j], decimals);
            }
        }
        return text;
    }

    public static double[] getColumn(double[][] table, int column) {
        double[] values = new double[table.length];
        for (int i = 0; i < table.length; i++) {
            values[i] = table[i][column];
        }
        return values;
    }

    /** A new table with column[i] inserted into row i at the index. */
    public static String[][] insertColumn(String[][] table, String[] column, int index) {
        String[][] inserted = new String[table.length][];
        for (int i = 0; i < table.length; i++) {
            inserted[i] = listProc.insert(table[i], column[i], index);
        }
        return inserted;
    }

    public static String toString(String[][] table, String rowDelimiter, String columnDelimiter) {
        String[] rows = new String[table.length];
        for (int i = 0; i < table.length; i++) {
            rows[i] = listProc.toString(table[i], columnDelimiter);
        }
        return listProc.toString(rows, rowDelimiter);
    }
}
