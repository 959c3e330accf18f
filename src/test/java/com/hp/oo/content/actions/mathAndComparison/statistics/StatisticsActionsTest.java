/*
 * Checks the statistics actions on small delimited lists: per-item z values, mean, median and
 * standard deviation. It also checks a trend with its slope and intercept, and the same analysis
 * across table columns with an HTML report of outlying cells.
 */
package com.hp.oo.content.actions.mathAndComparison.statistics;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StatisticsActionsTest {

    @Test
    public void analyzeListGivesZValuesInListOrder() {
        Map<String, String> result = new AnalyzeListAction().analyzeList("10;50;9;10;12;10;11", ";");
        String[] z = result.get("result").split(";");
        assertEquals(7, z.length);
        // The z values fit the mean 10.6 and sample deviation 0.894 of the list without its lowest
        // and highest items, 9 and 50. That gives (10 - 10.6) / 0.894 = -0.671 and (50 - 10.6) /
        // 0.894 = 44.05.
        assertEquals(-0.671, Double.parseDouble(z[0]), 0.001);
        assertEquals(44.051, Double.parseDouble(z[1]), 0.001);
        assertEquals(0.447, Double.parseDouble(z[6]), 0.001);
        // Mean is 112 / 7 = 16.0, and the median of 9,10,10,10,11,12,50 is 10.0. 15.022 is the
        // square root of 1354 / 6, the sample standard deviation.
        assertEquals("16.0", result.get("mean"));
        assertEquals("10.0", result.get("median"));
        assertEquals("15.022", result.get("stddev"));
        assertEquals("success", result.get("response"));
        // With an even count the median is the average of the middle two: (2 + 3) / 2 = 2.5.
        assertEquals("2.5", new AnalyzeListAction().analyzeList("4,1,3,2", ",").get("median"));

        result = new AnalyzeListAction().analyzeList("", ";");
        assertEquals("failure", result.get("response"));
        // On failure the mean is an empty string, not missing.
        assertEquals("", result.get("mean"));
    }

    private static String trend(String list) {
        return new CheckTrendAction().checkTrend(list, ",").get("response");
    }

    @Test
    public void checkTrendNeedsTheWholeIntervalOnOneSide() {
        assertEquals("increasing", trend("1,2,3,4.1,5"));
        assertEquals("decreasing", trend("5,4,3,2,1"));
        // On a least-squares line these values rise 3 / 28, about 0.107, per item, yet the answer
        // is stable. A nonzero slope alone does not decide the trend.
        assertEquals("stable", trend("3,1,4,1,5,2,3"));
        assertEquals("failure", trend("4"));
        Map<String, String> result = new CheckTrendAction().checkTrend("5,4,3,2,1", ",");
        // The line y = 5 - x fits exactly, with the first item at x = 0; both values are given to
        // three decimals.
        assertEquals("-1.000", result.get("slope"));
        assertEquals("5.000", result.get("intercept"));
    }

    @Test
    public void analyzeTableColumnsReportsOutlyingCells() {
        // Rows split on the first delimiter and cells on the second, and the row labels split like
        // the rows.
        Map<String, String> result = new AnalyzeTableColumnsAction().analyzeTableColumns(
                "10,5\n11,5\n9,6\n10,5\n12,5\n10,6\n50,5", "\n", ",", "cpu,mem", "a\nb\nc\nd\ne\nf\ng");
        assertEquals("outliers", result.get("response"));
        // The mem column 5,5,6,5,5,6,5 has mean 37 / 7 = 5.286. cpu holds the same numbers as the
        // list above, so its z for 50 is again 44.051.
        assertEquals("16.0,5.286", result.get("means"));
        assertTrue(result.get("zValues").endsWith("\n44.051,-0.447"));
        String html = result.get("result");
        assertTrue(html.contains("Rows with very high values</b></caption><tr><th></th><th>cpu</th><th>mem</th></tr>"
                + "<tr><td><b>g</b></td><td align=\"center\" bgcolor=\"#ff0000\"><b>50.0</b></td>"));
        assertTrue(html.contains("<tr><td align=\"center\">Mean</td><td align=\"center\">16.0</td>"));

        assertEquals("success", new AnalyzeTableColumnsAction().analyzeTableColumns(
                "1,2;1,2", ";", ",", "x,y", "a;b").get("response"));
        // One header name for two columns of data fails.
        result = new AnalyzeTableColumnsAction().analyzeTableColumns("1,2;1,2", ";", ",", "x", "a;b");
        assertEquals("failure", result.get("response"));
        assertTrue(result.get("result").contains("had: 1 header names, but 2 columns of data"));
    }
}
