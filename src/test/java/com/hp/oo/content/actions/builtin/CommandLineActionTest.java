/*
 * Runs CommandLineAction against real processes: a generated shell script, sh and sleep. It checks
 * the "Output String", "Error String", "Code", "exitStatus", "TimedOut", "FailureMessage" and
 * "response" outputs.
 */
package com.hp.oo.content.actions.builtin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommandLineActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void runsCommandFoundOnPathWithArgumentsEnvironmentAndDirectory() throws Exception {
        // The canonical path is used so the directory that pwd prints can be compared as text with
        // dir.getPath().
        File dir = tmp.getRoot().getCanonicalFile();
        File tool = new File(dir, "tool");
        // The script prints its first two arguments, the variables X and Y, and its working
        // directory, joined by '|'.
        Files.write(tool.toPath(), "#!/bin/sh\necho \"$1|$2|$X|$Y|$(pwd)\"\n".getBytes());
        tool.setExecutable(true);

        // The quoted "a b" stays one argument. The environment string splits at the comma, but the
        // quoted "1,2" stays whole, and Y keeps everything after its first '='.
        Map<String, String> result = new CommandLineAction().executeCommand("tool", "\"a b\" c",
                "X=\"1,2\", Y=b=c", dir.getPath(), dir.getPath(), null);
        assertEquals("a b|c|1,2|b=c|" + dir.getPath() + "\n", result.get("Output String"));
        assertEquals("0", result.get("Code"));
        assertEquals("success", result.get("response"));
    }

    @Test
    public void failuresTimeoutAndMissingCommand() throws Exception {
        Map<String, String> result = new CommandLineAction().executeCommand("sh",
                "-c \"echo err >&2; exit 3\"", null, null, null, null);
        assertEquals("3", result.get("Code"));
        assertEquals("3", result.get("exitStatus"));
        assertEquals("err\n", result.get("Error String"));
        assertEquals("failure", result.get("response"));

        long start = System.currentTimeMillis();
        // The last argument, "300", is a timeout in milliseconds. A timed-out run reports Code -1
        // and must return within 5 seconds.
        result = new CommandLineAction().executeCommand("sleep", "10", null, null, null, "300");
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertEquals("-1", result.get("Code"));
        assertEquals("true", result.get("TimedOut"));
        assertEquals("failure", result.get("response"));

        result = new CommandLineAction().executeCommand("", null, null, null, null, null);
        assertEquals("CommandLine: a valid Command is required.", result.get("FailureMessage"));
        assertEquals("failure", result.get("response"));
    }
}
