/*
 * Checks four small string actions through the maps they return. Each call builds a fresh action,
 * so no state carries between calls.
 */
package com.hp.oo.content.actions;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SimpleActionsTest {

    @Test
    public void randomNumbersStayInTheirRange() {
        // Fifty draws per pair of bounds give many chances to fall outside the range. Both ends
        // are taken as inclusive, and the second pair shows that decimal bounds give a decimal
        // result.
        for (int i = 0; i < 50; i++) {
            int n = Integer.parseInt(new RandomNumberGeneratorAction().generateRandomNumber("-3", "4").get("returnResult"));
            assertTrue(n >= -3 && n <= 4);
            double d = Double.parseDouble(new RandomNumberGeneratorAction().generateRandomNumber("0.5", "1.5").get("returnResult"));
            assertTrue(d >= 0.5 && d <= 1.5);
        }
    }

    @Test
    public void randomNumbersNeedTwoNumbersInOrder() {
        // Equal bounds, an empty bound and a non-number are each expected to give "failure" as the
        // response, not an exception.
        assertEquals("failure", new RandomNumberGeneratorAction().generateRandomNumber("5", "5").get("response"));
        assertEquals("failure", new RandomNumberGeneratorAction().generateRandomNumber("", "5").get("response"));
        assertEquals("failure", new RandomNumberGeneratorAction().generateRandomNumber("a", "5").get("response"));
    }

    @Test
    public void countsOverlappingOccurrences() {
        // With the flag true, case is ignored and matches may overlap. "aAaa" counts as "aaaa", so
        // "aa" is found at positions 0, 1 and 2, which gives 3. With the flag false, "aA" is found
        // only at position 0.
        Map<String, String> result = new StringOccurrenceCounterAction().getStringOccurrenceCounter("aAaa", "aa", true);
        assertEquals("3", result.get("returnResult"));
        assertEquals("success", result.get("response"));
        assertEquals("1", new StringOccurrenceCounterAction().getStringOccurrenceCounter("aAaa", "aA", false).get("returnResult"));
    }

    @Test
    public void searchesAndReplaces() {
        Map<String, String> result = new SearchAndReplaceAction().searchAndReplace("a.b.c", ".", "::");
        assertEquals("a::b::c", result.get("resultString"));
        assertEquals("success", result.get("result"));
        // A null input string is expected to give "failure", not an exception.
        assertEquals("failure", new SearchAndReplaceAction().searchAndReplace(null, ".", "::").get("result"));
    }

    @Test
    public void generatesUUIDs() {
        Map<String, String> result = new UUIDGeneratorAction().getUUID();
        assertTrue(result.get("resultString").matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        assertEquals("success", result.get("result"));
    }
}
