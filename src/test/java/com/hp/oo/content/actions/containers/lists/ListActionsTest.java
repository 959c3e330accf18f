/*
 * Calls the list actions directly and checks their result maps for delimited lists. The cases
 * cover empty items, negative indexes, numeric versus text sorting, and report output in CSV and
 * HTML. The last check runs the report action through Host.run with a flat input map and expects
 * success there too.
 */
package com.hp.oo.content.actions.containers.lists;

import com.hp.oo.sdk.content.plugin.StepSerializableSessionObject;
import com.hp.oo.sdk.host.Host;
import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ListActionsTest {

    @Test
    public void listSizeCountsEmptyItems() {
        // Items are counted between delimiters, so "a;;b;" gives a, empty, b, empty: four. The
        // empty string gives zero.
        assertEquals("4", new ListSizeAction().getListSize("a;;b;", ";").get("result"));
        assertEquals("0", new ListSizeAction().getListSize("", ";").get("result"));
    }

    @Test
    public void listItemGrabberCountsNegativeIndexesFromTheEnd() {
        ListItemGrabberAction grabber = new ListItemGrabberAction();
        assertEquals("b", grabber.grabItemFromList("a, b, c", ", ", "1").get("result"));
        // Index -1 is the last item. Index 3 in a three-item list fails, and so does a non-numeric
        // index.
        assertEquals("c", grabber.grabItemFromList("a, b, c", ", ", "-1").get("result"));
        Map<String, String> past = grabber.grabItemFromList("a, b, c", ", ", "3");
        assertEquals("failure", past.get("response"));
        assertEquals("failure", grabber.grabItemFromList("a", ",", "first").get("response"));
    }

    @Test
    public void listSortSortsNumbersAsNumbers() {
        ListSortAction sort = new ListSortAction();
        // Numeric order gives 9,10,100 where text order would give 10,100,9. Integers stay
        // integers, while the list holding 2.5 comes back with every item written as a decimal and
        // " 2.5" trimmed.
        assertEquals("9,10,100", sort.sortList("10,9,100", ",", false).get("result"));
        assertEquals("2.5,1.0,-3.0", sort.sortList("1, 2.5,-3", ",", true).get("result"));
        // With true the order is descending, and "|" acts as a plain delimiter rather than regex
        // alternation. A null order flag fails.
        assertEquals("pear|fig|apple", sort.sortList("fig|pear|apple", "|", true).get("result"));
        assertEquals("failure", sort.sortList("3,1", ",", null).get("response"));
    }

    /**
     * Takes pairs of name and comma list. The split limit of -1 keeps trailing empty items, and
     * LinkedHashMap keeps the columns in argument order.
     */
    private static Map<String, String> report(String format, String... lists) {
        Map<String, List<String>> extra = new LinkedHashMap<String, List<String>>();
        for (int i = 0; i < lists.length; i += 2) {
            extra.put(lists[i], Arrays.asList(lists[i + 1].split(",", -1)));
        }
        return new GenerateReportFromListsAction().generateReportFromList(format, ",", extra);
    }

    @Test
    public void generateReportMakesOneColumnPerList() throws Exception {
        // Format names match in any case, and every row, header included, ends with a newline. The
        // HTML table escapes "<" and has no trailing newline.
        assertEquals("host,cpu\na,10\nb,20\n", report("CSV", "host", "a,b", "cpu", "10,20").get("returnResult"));
        assertEquals("<table border=\"1\">\n<tr><th>host</th></tr>\n<tr><td>a&lt;b</td></tr>\n</table>",
                report("html", "host", "a<b").get("returnResult"));
        Map<String, String> uneven = report("csv", "host", "a,b", "cpu", "10");
        assertEquals("failure", uneven.get("response"));
        assertEquals("Lists differ in length: host has 2, cpu has 1", uneven.get("returnResult"));
        // An unknown format puts the exception's text in returnResult.
        assertEquals("java.lang.IllegalArgumentException: Unknown report format: pdf",
                report("pdf", "host", "a").get("returnResult"));

        Map<String, String> inputs = new LinkedHashMap<String, String>();
        inputs.put("format", "csv");
        inputs.put("host", "a,b");
        inputs.put("cpu", "1,2");
        // Host.run returns the step's response, here from inputs naming the format and two lists.
        assertEquals("success", new Host().run(new GenerateReportFromListsAction(),
                GenerateReportFromListsAction.class.getMethod("generateReportFromList", String.class, String.class, Map.class),
                inputs, new StepSerializableSessionObject()));
    }
}
