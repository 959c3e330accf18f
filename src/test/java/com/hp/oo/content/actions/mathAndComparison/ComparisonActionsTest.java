/*
 * Checks BaseConverterAction, which reads a slice of a delimited list of digits as a base-2
 * number, and checks each match type of StringComparatorAction. The helpers fix the delimiter to
 * "," and the base to 2. They also join the comparator's response and returnResult with a space,
 * so each case is one string.
 */
package com.hp.oo.content.actions.mathAndComparison;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ComparisonActionsTest {

    private static String convert(String list, String start, String end, String reverse) {
        return new BaseConverterAction().convertListIntoNumber(list, ",", "2", start, end, reverse).get("result");
    }

    @Test
    public void baseConverterReadsTheFirstItemAsTheLowestDigit() {
        // The first item is the lowest digit: 1*1 + 0*2 + 1*4 = 5.
        assertEquals("5", convert("1,0,1", null, null, null));
        // End references are read in any case and spacing. With four items these bounds select the
        // items 0 and 1, read as 0*1 + 1*2 = 2.
        assertEquals("2", convert("1,0,1,1", "end-3", " END - 1", "false"));
        // The reverse flag is read in any case.
        assertEquals("5", convert("1,0,1,1", "1", "end", "TRUE"));
        // Equal start and end select nothing and give 0, so the end bound is exclusive.
        assertEquals("0", convert("1,0,1", "2", "2", null));
        assertEquals("Unable to convert list because end is less than start. End was: 1 Start was: 2",
                convert("1,0,1", "2", "1", null));
        // end+1 cannot be parsed, and the result holds the message instead of a number.
        assertEquals("endIndex contained a reference to end, but it could not be parsed",
                convert("1,0,1", "0", "end+1", null));
    }

    private static String compare(String type, String toMatch, String matchTo, boolean ignoreCase) {
        Map<String, String> result = new StringComparatorAction().compareStrings(type, toMatch, matchTo, ignoreCase);
        return result.get("response") + " " + result.get("returnResult");
    }

    @Test
    public void stringComparatorAppliesEachMatchType() {
        // A null match type acts as an exact match.
        assertEquals("success Matches", compare(null, "Hello", "Hello", false));
        assertEquals("failure Does not Match", compare("Exact Match", "Hello", "hello", false));
        // Match type names are read in any case, and ignoreCase makes hello match Hello.
        assertEquals("success Matches", compare("exact match", "Hello", "hello", true));
        assertEquals("success Matches", compare("Contains", "Hello World", "o W", false));
        assertEquals("failure Does not Match", compare("Begins With", "Hello", "he", false));
        assertEquals("success Matches", compare("BEGINS WITH", "Hello", "he", true));
        assertEquals("success Matches", compare("Ends With", "Hello", "llo", false));
        assertEquals("success Matches", compare("Regular Expression", "abc123", "[a-z]+\\d+", false));
        // The pattern must match the whole string: \d+ alone does not match abc123.
        assertEquals("failure Does not Match", compare("Regular Expression", "abc123", "\\d+", false));
        assertTrue(compare("Sounds Like", "a", "a", false).endsWith("Unknown match type: Sounds Like"));
        // A blank match type fails with an exception's text as the result.
        assertTrue(compare(" ", "a", "a", false).startsWith("failure java.lang.Exception"));
    }
}
