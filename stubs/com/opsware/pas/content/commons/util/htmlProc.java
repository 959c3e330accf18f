/*
 * Stand-in for the HTML table helpers of the maker's pas content commons library (not part of
 * this project), written from what the actions call. Cells are written as given (they may hold
 * markup); a cell with empty or null flags opens with exactly <td>.
 */
package com.opsware.pas.content.commons.util;

public class htmlProc {
    public static String bold(String text) {
        return "<b>" + text + "</b>";
    }

    public static String closeCaption(String caption, String flags) {
        return "<caption" + attributes(flags) + ">" + caption + "</caption>";
    }

    public static String encodeTableRow(String[] cells, String flags) {
        String[] cellFlags = new String[cells.length];
        java.util.Arrays.fill(cellFlags, flags);
        return encodeTableRow(cells, cellFlags);
    }

    public static String encodeTableRow(String[] cells, String[] flags) {
        StringBuilder row = new StringBuilder("<tr>");
        for (int i = 0; i < cells.length; i++) {
            row.append("<td").append(attributes(flags == null ? null : flags[i])).append(">")
                    .append(cells[i]).append("</td>");
        }
        return row.append("</tr>").toString();
    }

    /** The rows of a table without the enclosing table tags, flags[row][column] for each cell. */
    public static String encodeUnclosedTable(String[][] cells, String[][] flags) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < cells.length; i++) {
            rows.append(encodeTableRow(cells[i], flags == null ? null : flags[i]));
        }
        return rows.toString();
    }

    public static String closeTable(String body, String flags) {
        return "<table" + attributes(flags) + ">" + body + "</table>";
    }

    private static String attributes(String flags) {
        return flags == null || flags.isEmpty() ? "" : " " + flags;
    }
}
