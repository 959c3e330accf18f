package com.hp.oo.content.actions.mathAndComparison;

import com.hp.oo.sdk.content.plugin.StepSerializableSessionObject;
import com.hp.oo.sdk.host.Host;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class DeclaredStepsTest {

    private String run(String name, Class<?>... types) throws Exception {
        Method method = AlphabeticalStringComparatorAction.class.getMethod(name, types);
        return new Host().run(new AlphabeticalStringComparatorAction(), method, Collections.emptyMap(),
                new StepSerializableSessionObject());
    }

    @Test
    public void declarationsGiveTheirDefaultResponse() throws Exception {
        assertEquals("failure", run("alphabeticalStringComparator", String.class, String.class, boolean.class));
        assertEquals("failure", run("doubleComparator", String.class, String.class, String.class));
        assertEquals("false", run("stringEquals", String.class, String.class, boolean.class));
    }
}
