/*
 * Checks MathOp.execute on two operands and an operator, reading the result and response from the
 * returned map. It covers integer and decimal arithmetic, and comparisons whose truth sets the
 * response. It also covers numbers written with the default locale's decimal separator, text
 * operands and failing operations.
 */
package com.hp.oo.content.actions.mathAndComparison.simpleEvaluators;

import org.junit.Test;

import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class MathOpTest {
    private final MathOp mathOp = new MathOp();

    private void assertResult(String expected, String response, Map<String, String> result) {
        assertEquals(expected, result.get("result"));
        assertEquals(response, result.get("response"));
    }

    @Test
    public void computesIntegersDecimalsAndComparisons() {
        assertResult("5", "success", mathOp.execute("2", "3", "+"));
        // Field 2 echoes the second operand.
        assertEquals("3", mathOp.execute("2", "3", "+").get("Field 2"));
        // A decimal operand makes the result decimal: 1.5 * 2 = 3.0.
        assertResult("3.0", "success", mathOp.execute("1.5", "2", "*"));
        // A negative exponent works: 2^-2 = 1/4 = 0.25.
        assertResult("0.25", "success", mathOp.execute("2", "-2", "^"));
        assertResult("true", "success", mathOp.execute("10", "9", ">"));
        // A false comparison gives a failure response with result false.
        assertResult("false", "failure", mathOp.execute("10", "9", "<"));
    }

    @Test
    public void readsNumbersWrittenInTheDefaultLocale() {
        Locale locale = Locale.getDefault();
        // In the German locale the comma is the decimal separator, so "0,5" is 0.5 and 0.5 + 1 =
        // 1.5, written with a dot. The default locale is JVM-wide, hence the restore in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertResult("1.5", "success", mathOp.execute("0,5", "1", "+"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void comparesTextButDoesNoArithmeticOnIt() {
        // Text compares in character order: "abc" < "abd".
        assertResult("true", "success", mathOp.execute("abc", "abd", "<"));
        assertEquals("failure", mathOp.execute("abc", "1", "+").get("response"));
    }

    @Test
    public void failsOnAnUnknownOperationAndADivisionByZero() {
        assertEquals("failure", mathOp.execute("1", "2", "%").get("response"));
        assertResult("Result is undefined", "failure", mathOp.execute("1", "0", "/"));
    }
}
