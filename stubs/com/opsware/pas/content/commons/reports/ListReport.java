/*
 * Stand-in for the list report generator of the maker's pas content commons library (not part of
 * this project), written from what the actions call: named lists become the columns of an HTML
 * or CSV table.
 */
package com.opsware.pas.content.commons.reports;

import java.util.ArrayList;
import java.util.List;

public class ListReport {
    private final boolean html;
    private final List<String> names = new ArrayList<String>();
    private final List<String[]> columns = new ArrayList<String[]>();

    private ListReport(boolean html) {
        this.html = html;
    }

    /** "html" or "csv" in any case. */
    public static ListReport getInstance(String format) {
        if ("html".equalsIgnoreCase(format)) {
            return new ListReport(true);
        }
        if ("csv".equalsIgnoreCase(format)) {
            return new ListReport(false);
        }
        throw new IllegalArgumentException("Unknown report format: " + format);
    }

    /** Adds a column. */
    public void addElement(String name, String[] values) {
        names.add(name);
        columns.add(values);
    }

    /** Null when there is a column and all columns are as long, else what is wrong. */
    public String validate() {
        if (columns.isEmpty()) {
            return "No lists to report";
        }
        boolean same = true;
        StringBuilder lengths = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            same &= columns.get(i).length == columns.get(0).length;
            lengths.append(i == 0 ? "" : ", ").append(names.get(i)).append(" has ").append(columns.get(i).length);
        }
        return same ? null : "Lists differ in length: " + lengths;
    }

    /** A header row of the names, then one row per position. */
    public String generate() {
        StringBuilder out = new StringBuilder(html ? "<table border=\"1\">\n" : "");
        out.append(row(names.toArray(new String[0]), true));
        for (int r = 0; r < columns.get(0).length; r++) {
            String[] cells = new String[columns.size()];
            for (int c = 0; c < cells.length; c++) {
                cells[c] = columns.get(c)[r];
            }
            out.append(row(cells, false));
        }
        return html ? out.append("</table>").toString() : out.toString();
    }

    private String row(String[] cells, boolean header) {
        StringBuilder row = new StringBuilder(html ? "<tr>" : "");
        for (int i = 0; i < cells.length; i++) {
            if (html) {
                String tag = header ? "th" : "td";
                row.append("<" + tag + ">").append(escapeHtml(cells[i])).append("</" + tag + ">");
            } else {
                row.append(i == 0 ? "" : ",").append(escapeCsv(cells[i]));
            }
        }
        return row.append(html ? "</tr>\n" : "\n").toString();
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Quoted when it holds a comma, quote or line break; quotes inside are doubled. */
    private static String escapeCsv(String text) {
        if (text.contains(",") || text.contains("\"") || text.contains("\n") || text.contains("\r")) {
            return "\"" + text.replace("\"", "\"\"") + "\"";
        }
        return text;
    }
}
