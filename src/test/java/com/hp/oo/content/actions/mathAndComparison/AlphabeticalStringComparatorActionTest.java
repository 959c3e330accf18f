/*
 * Runs three comparison steps through Host.run, as a flow would, and checks the response each one
 * picks. The helper finds the step method by name, binds the name-value inputs and returns the
 * response. Missing or unparsable inputs therefore show up as "failure".
 */
package com.hp.oo.content.actions.mathAndComparison;

import com.hp.oo.sdk.content.plugin.StepSerializableSessionObject;
import com.hp.oo.sdk.host.Host;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class AlphabeticalStringComparatorActionTest {

    /** Runs the step as the host does, with inputs given as name, value, name, value ... */
    private static String run(String name, Class<?> third, String... inputs) throws Exception {
        // The third parameter type differs per step: boolean for the ignore-case flag, String for
        // the error margin.
        Method method = AlphabeticalStringComparatorAction.class.getMethod(name, String.class, String.class, third);
        Map<String, String> bound = new HashMap<>();
        for (int i = 0; i < inputs.length; i += 2) {
            bound.put(inputs[i], inputs[i + 1]);
        }
        return new Host().run(new AlphabeticalStringComparatorAction(), method, bound, new StepSerializableSessionObject());
    }

    @Test
    public void stepsPickTheirResponseFromTheInputs() throws Exception {
        String alphabetical = "alphabeticalStringComparator";
        assertEquals("before", run(alphabetical, boolean.class, "String1", "apple", "String2", "pear"));
        assertEquals("after", run(alphabetical, boolean.class, "String1", "pear", "String2", "apple"));
        // Without ignoreCase the order is by character code, and 'a' (97) comes after 'B' (66).
        // With it, a comes before b.
        assertEquals("after", run(alphabetical, boolean.class, "String1", "a", "String2", "B"));
        assertEquals("before", run(alphabetical, boolean.class, "String1", "a", "String2", "B", "ignoreCase", "true"));
        assertEquals("same", run(alphabetical, boolean.class, "String1", "pear", "String2", "PEAR", "ignoreCase", "true"));
        // String2 is left out, so the step fails.
        assertEquals("failure", run(alphabetical, boolean.class, "String1", "pear"));

        assertEquals("less than", run("doubleComparator", String.class, "value1", "1.5", "value2", "2.5"));
        // An empty errorMargin acts like none.
        assertEquals("greater than", run("doubleComparator", String.class, "value1", "2.5", "value2", "1.5", "errorMargin", ""));
        // The difference |1.5 - 2.5| = 1 lies within a margin of 1, so a difference equal to the
        // margin counts as equal.
        assertEquals("equal", run("doubleComparator", String.class, "value1", "1.5", "value2", "2.5", "errorMargin", "1"));
        assertEquals("failure", run("doubleComparator", String.class, "value1", "one", "value2", "2.5"));
        assertEquals("failure", run("doubleComparator", String.class, "value1", "1.5"));

        assertEquals("true", run("stringEquals", boolean.class, "string1", "abc", "string2", "abc"));
        // stringEquals is case-sensitive unless ignoreCase is true.
        assertEquals("false", run("stringEquals", boolean.class, "string1", "abc", "string2", "ABC"));
        assertEquals("true", run("stringEquals", boolean.class, "string1", "abc", "string2", "ABC", "ignoreCase", "true"));
    }
}
