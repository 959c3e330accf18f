/*
 * Checks that ${...} placeholders are dropped, together with their options, and that quotes are
 * stripped from quoted words without spaces.
 */
package com.hp.oo.content.actions.builtin;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CommandLineBuilderActionTest {

    private static String build(String command) {
        return new CommandLineBuilderAction().commandLineBuilder(command).get("returnResult");
    }

    @Test
    public void commandLineBuilderDropsUnresolvedParts() {
        // "-Dhost=${host}" and "-p ${port}" vanish entirely. "app.jar" loses its quotes, while "my
        // name" keeps them.
        assertEquals("java -jar app.jar -n \"my name\" -v",
                build("java -Dhost=${host} -jar \"app.jar\" -p ${port}  -n \"my name\" -v"));
        assertEquals("cp /tmp/x", build("cp \"${src}\" /tmp/x dest=${d}"));
        assertEquals("run -v", build("run -p \"${port}\" -v -x ${a b}"));
        assertEquals("failure", new CommandLineBuilderAction().commandLineBuilder(null).get("result"));
    }
}
