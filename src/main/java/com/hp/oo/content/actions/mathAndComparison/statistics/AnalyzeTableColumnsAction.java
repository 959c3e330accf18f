/*
 * Turns a delimited table of numbers into an HTML outlier report and delimited per-column
 * statistics. After checking that there is one row name per row and one header per column, each
 * column gets its mean, median and standard deviation from the static helpers of
 * AnalyzeListAction. It also gets z-values taken against the mean and deviation of the column
 * trimmed by 20 percent. Each z-value places its cell in one of five color bands, and cells
 * outside the normal band are bolded and their row indexes collected. The HTML is built from one
 * table per non-empty band, a raw data table with statistics rows and a color key, and is written
 * with the other outputs into the shared result map.
 */
package com.hp.oo.content.actions.mathAndComparison.statistics;

import com.hp.oo.content.actions.util.ActionIOR;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.hp.oo.sdk.content.plugin.ActionMetadata.ResponseType;
import com.opsware.pas.content.commons.util.StringUtils;
import com.opsware.pas.content.commons.util.htmlProc;
import com.opsware.pas.content.commons.util.listProc;
import com.opsware.pas.content.commons.util.tableProc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnalyzeTableColumnsAction {
    /**
     * Background colors for the bands, used both in the cell flags and in the key from getKey, so
     * the report and its key always agree.
     */
    static public final String veryLow =     "#ffff00";
    static public final String low =         "#ff9933";
    static public final String high =        "#cc6666";
    static public final String veryHigh =    "#ff0000";
    static public final String normal =      "white";
    /**
     * Attribute string passed to closeTable for every table produced, including the band tables,
     * raw table and key.
     */
    static public final String tableFlags = "BORDER=\"2\" CELLPADDING=\"2\" FRAME=\"border\"";
    /**
     * Output map written by analyzeTableColumns and returned as-is; the same map object is reused
     * by every call on an instance.
     */
    public Map<String, String> result = new HashMap<String, String>();

    /**
     * @description:Calculates a z-value or standard score for each value in each column of a table of numeric values and reports the rows with values that are far from the column statistics. A z-value with an absolute value of 2 or more marks a low or high value, 3 or more a very low or very high value.
     *
     * @param table The table of numeric values.
     * @param rowDelimiter The delimiter that separates the rows
     * @param columnDelimiter The delimiter that separates the columns
     * @param header The column headers, separated by the column delimiter
     * @param rowNames The names of the rows, separated by the row delimiter
     *
     * @returns result the html report of the outliers and the raw data. if failure then the error message
     * @returns response success, outliers or failure
     * @returns zValues the table of z values
     * @returns means the means of the columns. if failure then blank
     * @returns medians the medians of the columns. if failure then blank
     * @returns stddevs  the standard deviations of the columns. if failure then blank
     */
    @Action(name = "Analyze Table Columns",
            outputs = {
                    @Output("result"),
                    @Output("response"),
                    @Output("means"),
                    @Output("medians"),
                    @Output("stddevs"),
                    @Output("zValues")
            },
            responses = {
                    @Response(text = "success", field = "response", value = "success", matchType = MatchType.COMPARE_EQUAL),
                    @Response(text = "outliers", responseType = ResponseType.DIAGNOSED, field = "response", value = "outliers", matchType = MatchType.COMPARE_EQUAL),
                    @Response(text = "failure", field = "response", value = "failure", matchType = MatchType.COMPARE_EQUAL, isOnFail = true, isDefault = true)
            }
    )
    public Map<String, String> analyzeTableColumns(
            @Param("table") String table,
            @Param("rowDelimiter") String rowDelimiter,
            @Param("columnDelimiter") String columnDelimiter,
            @Param("header") String header,
            @Param("rowNames") String rowNames) {
        // Response starts as failure, so the map reads failure until the success path overwrites
        // it at the end of the try block.
        result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
        try {
            int percent = 20;
            double[][] tableD = tableProc.toDoubleTable(table, rowDelimiter, columnDelimiter);
            String[] headers = listProc.toArray(header, columnDelimiter);
            String[] arrayRowNames = listProc.toArray(rowNames, rowDelimiter);
            // Row names come from the row delimiter and must match the number of parsed rows
            // one-for-one, because they are bolded and inserted by row index later.
            if (arrayRowNames.length != tableD.length) {
                throw new Exception("there must be a row name for every row in the table. had: " + arrayRowNames.length + " names, but " + tableD.length + " rows of data");
            }
            // Column count is taken from the first row only; if the table has no rows, tableD[0]
            // throws ArrayIndexOutOfBoundsException and the catch reports failure.
            if (headers.length != tableD[0].length) {
                throw new Exception("there must be a header name for every column in the table. had: " + headers.length + " header names, but " + tableD[0].length + " columns of data");
            }
            // Row indexes per band. The contains checks keep each index once per list, but a row
            // can sit in several lists when its columns fall in different bands.
            ArrayList<Integer> veryHighList = new ArrayList<Integer>();
            ArrayList<Integer> highList = new ArrayList<Integer>();
            ArrayList<Integer> lowList = new ArrayList<Integer>();
            ArrayList<Integer> veryLowList = new ArrayList<Integer>();
            String[] means = new String[tableD[0].length];
            String[] medians = new String[tableD[0].length];
            String[] stddevs = new String[tableD[0].length];
            String[][] zValues = new String[tableD.length][tableD[0].length];
            String[][] flags = new String[tableD.length][tableD[0].length];
            boolean outliers = false;
            // String copy of the table used for display; its cells are bolded in place as they are
            // flagged, while tableD keeps the numbers.
            String[][] sTable = tableProc.toStringArray(tableD, 3);
            for (int count = 0; count < tableD[0].length; count++) {
                double[] column = tableProc.getColumn(tableD, count);
                means[count] = "" + listProc.roundTo(AnalyzeListAction.mean(column), 3);
                medians[count] = "" + listProc.roundTo(AnalyzeListAction.median(column), 3);
                stddevs[count] = "" + listProc.roundTo(AnalyzeListAction.standardDeviation(column), 3);
                // Z-values use the trimmed mean and deviation, so they are not (value - mean) /
                // stddev with the untrimmed stddev reported beside them. A zero trimmed deviation
                // gives plus or minus Double.MAX_VALUE, which lands in a very band.
                double[] columnZs = AnalyzeListAction.zValues(column, percent);
                for (int row = 0; row < columnZs.length; row++) {
                    zValues[row][count] = "" + listProc.roundTo(columnZs[row], 3);
                    flags[row][count] = "align=\"center\" bgcolor=\"";
                    // Bands are checked from the bottom up, so the bounds are exact. For example,
                    // -3 is very low, -2.5 and -2 are low, 1.99 is normal, 2 and 2.9 are high, and
                    // 3 is very high.
                    if (columnZs[row] <= -3) {
                        flags[row][count] += veryLow;
                        sTable[row][count] = htmlProc.bold(sTable[row][count]);
                        if (!veryLowList.contains(row)) {
                            veryLowList.add(row);
                        }
                        // The row name is bolded again for every flagged cell in that row, not
                        // just once per row.
                        arrayRowNames[row] = htmlProc.bold(arrayRowNames[row]);
                        outliers = true;
                    } else if (columnZs[row] <= -2) {
                        flags[row][count] += low;
                        if (!lowList.contains(row)) {
                            lowList.add(row);
                        }
                        sTable[row][count] = htmlProc.bold(sTable[row][count]);
                        arrayRowNames[row] = htmlProc.bold(arrayRowNames[row]);
                        outliers = true;
                    } else if (columnZs[row] < 2) {
                        flags[row][count] += normal;
                    } else if (columnZs[row] < 3) {
                        flags[row][count] += high;
                        sTable[row][count] = htmlProc.bold(sTable[row][count]);
                        arrayRowNames[row] = htmlProc.bold(arrayRowNames[row]);
                        if (!highList.contains(row)) {
                            highList.add(row);
                        }
                        outliers = true;
                    } else {
                        flags[row][count] += veryHigh;
                        sTable[row][count] = htmlProc.bold(sTable[row][count]);
                        arrayRowNames[row] = htmlProc.bold(arrayRowNames[row]);
                        if (!veryHighList.contains(row)) {
                            veryHighList.add(row);
                        }
                        outliers = true;
                    }
                    // Closes the bgcolor attribute quote opened when the flag was started.
                    flags[row][count] += "\"";
                }
            }
            // add row titles
            sTable = tableProc.insertColumn(sTable, arrayRowNames, 0);
            // Adds an empty flag column so that flags stays aligned with sTable after the row
            // names are inserted at column 0. Because of this, the later encodeTable calls pass no
            // rowNames.
            flags = tableProc.insertColumn(flags, new String[flags.length], 0);
            String encoded = "";
            // Band tables are appended in a fixed order (very low, low, high, very high), and each
            // one only when its list is non-empty.
            if (veryLowList.size() > 0) {
                encoded += "<br>" + encodeTable(veryLowList, sTable, flags, headers, "Rows with very low values");
            }
            if (lowList.size() > 0) {
                encoded += "<br>" + encodeTable(lowList, sTable, flags, headers, "Rows with low values");
            }
            if (highList.size() > 0) {
                encoded += "<br>" + encodeTable(highList, sTable, flags, headers, "Rows with high values");
            }
            if (veryHighList.size() > 0) {
                encoded += "<br>" + encodeTable(veryHighList, sTable, flags, headers, "Rows with very high values");
            }
            // raw data table with the column statistics rows
            String raw = encodeUnclosedTable(sTable, flags, headers, null, "raw data");
            // Statistics rows are appended before the table is closed, so they sit inside the raw
            // data table. The label fills the row-name column so the values line up under their
            // headers.
            raw += htmlProc.encodeTableRow(listProc.insert(means, "Mean", 0), "align=\"center\"");
            raw += htmlProc.encodeTableRow(listProc.insert(medians, "Median", 0), "align=\"center\"");
            raw += htmlProc.encodeTableRow(listProc.insert(stddevs, "Std. Deviation", 0), "align=\"center\"");
            raw = htmlProc.closeTable(raw, tableFlags);
            encoded += "<br>" + raw;
            // add key
            encoded += "<br>"+ getKey();
            // set results
            result.put(ActionIOR.Results.RESULT_STRING.getValue(), encoded);
            // The z-value output uses the caller's delimiters and holds the rounded numbers
            // without any HTML markup.
            result.put(ActionIOR.Results.RESULT_Z.getValue(), tableProc.toString(zValues, rowDelimiter, columnDelimiter));
            result.put(ActionIOR.Results.RESULT_MEANS.getValue(), "" + listProc.toString(means, columnDelimiter));
            result.put(ActionIOR.Results.RESULT_MEDIANS.getValue(), "" + listProc.toString(medians, columnDelimiter));
            result.put(ActionIOR.Results.RESULT_STDDEVS.getValue(), "" + listProc.toString(stddevs, columnDelimiter));
            // Outliers is set whenever any cell left the normal band, which routes the action to
            // the diagnosed outliers response instead of success.
            if (outliers) {
                result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_OUTLIERS.getValue());
            } else {
                result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_SUCCESS.getValue());
            }
        } catch (Exception e) {
            result.put(ActionIOR.Responses.RESPONSE_STRING.getValue(), ActionIOR.Responses.RESPONSE_FAILURE.getValue());
            // The result output gets the short exception text, while the failure output gets the
            // StringUtils rendering of the whole exception. All statistic outputs are blanked.
            result.put(ActionIOR.Results.RESULT_STRING.getValue(), e.toString());
            result.put(ActionIOR.Results.FAILURE_STRING.getValue(), StringUtils.toString(e));
            result.put(ActionIOR.Results.RESULT_MEANS.getValue(), "");
            result.put(ActionIOR.Results.RESULT_MEDIANS.getValue(), "");
            result.put(ActionIOR.Results.RESULT_STDDEVS.getValue(), "");
            result.put(ActionIOR.Results.RESULT_Z.getValue(), "");
        }
        return result;
    }

    /**
     * Picks the listed rows in list order, which is the order in which they were first flagged
     * while scanning column by column. The picked arrays are the same row arrays as data and
     * flags, not copies.
     */
    private static String encodeTable(ArrayList<Integer> rows, String[][] data, String[][] flags, String[] headers, String caption) throws Exception {
        String[][] selected = new String[rows.size()][];
        String[][] selectedFlags = new String[rows.size()][];
        for (int count = 0; count < selected.length; count++) {
            selected[count] = data[rows.get(count)];
            selectedFlags[count] = flags[rows.get(count)];
        }
        return htmlProc.closeTable(encodeUnclosedTable(selected, selectedFlags, headers, null, caption), tableFlags);
    }

    private static String encodeUnclosedTable(double[][] data, String[][] flags, String[] headers, String[] rowNames, String caption) throws Exception {
        // Rounds the numeric table to strings with tableProc, passing 3, then delegates to the
        // String overload.
        return encodeUnclosedTable(tableProc.toStringArray(data, 3), flags, headers, rowNames, caption);
    }

    private static String encodeUnclosedTable(String[][] data, String[][] flags, String[] headers, String[] rowNames, String caption) throws Exception {
        // Null headers or row names are treated as empty, which skips the header row or the
        // row-name column.
        if (headers == null) {
            headers = new String[0];
        }
        if (rowNames == null) {
            rowNames = new String[0];
        }
        String encoded = "";
        if (caption != null && caption.length() > 0) {
            // When present, the caption is bolded and goes before any rows.
            encoded = htmlProc.closeCaption("<b>" + caption + "</b>", "align=\"center\"");
        }
        if (headers.length > 0) {
            // An empty leading cell is inserted above the row-name column. Its td tags are then
            // swapped for th, so the header row renders as header cells.
            encoded += htmlProc.encodeTableRow(listProc.insert(headers, "", 0), "").replaceAll("<td>", "<th>").replaceAll("</td>", "</th>");
        }
        String[][] sTable = data;
        if (rowNames.length > 0) {
            sTable = tableProc.insertColumn(sTable, rowNames, 0);
            // Inserts an empty flag column for the same reason as in analyzeTableColumns: keeping
            // flags in step with the shifted data columns.
            flags = tableProc.insertColumn(flags, new String[flags.length], 0);
        }
        encoded += htmlProc.encodeUnclosedTable(sTable, flags);
        return encoded;
    }

    /**
     * Builds a one-row table whose five cells are labeled and colored in band order from very low
     * to very high, using the same colors as the cell flags.
     */
    private static String getKey() {
        String[] keyValues = new String[]{
                "Very Low",
                "Low",
                "Normal",
                "High",
                "Very High"
        };
        String[] keyFlags = new String[]{
                "width=100 align=\"center\" bgcolor=\"" + veryLow + "\"",
                "width=100 align=\"center\" bgcolor=\"" + low + "\"",
                "width=100 align=\"center\" bgcolor=\"" + normal + "\"",
                "width=100 align=\"center\" bgcolor=\"" + high + "\"",
                "width=100 align=\"center\" bgcolor=\"" + veryHigh + "\""
        };
        String key = htmlProc.closeCaption("<b>Statistical Color Key</b>", "align=\"center\"");
        key += htmlProc.encodeTableRow(keyValues, keyFlags);
        return htmlProc.closeTable(key, tableFlags);
    }
}
