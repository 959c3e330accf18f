/*
 * Drives AbstractScriptAction through a small subclass that runs command lines with
 * ProcessExecutor. It checks the ProcessResponseEntity that comes back, and the round trip of
 * inputs written by toXMLFile or toXML and read by fromXML. The tests start real sh, sleep and cat
 * processes.
 */
package com.hp.oo.content.actions.builtin;

import com.hp.oo.content.actions.builtin.util.ProcessExecutor;
import com.hp.oo.content.actions.builtin.util.ProcessResponseEntity;
import org.junit.Test;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AbstractScriptActionTest {
    /** A script action as a caller writes one: runs a command line and reads back its output. */
    static class ShellAction extends AbstractScriptAction {
        protected String getAdapterFileName() {
            return null;
        }

        /**
         * The executor is bound to this action before execute runs. The timeout is in
         * milliseconds, as the 300 ms case below shows.
         */
        ProcessResponseEntity run(String args, int timeout) throws Exception {
            ProcessExecutor executor = new ProcessExecutor();
            executor.setAction(this);
            return executor.execute(args, timeout);
        }
    }

    @Test
    public void executeGivesOutputExitCodeAndTimeout() throws Exception {
        ShellAction action = new ShellAction();
        ProcessResponseEntity res = action.run("sh -c \"echo out; echo err >&2; exit 4\"", 5000);
        assertEquals("out\n", res.getOutput());
        assertEquals("err\n", res.getError());
        assertEquals(4, res.getExitCode());
        assertTrue(!res.isTimeout());

        long start = System.currentTimeMillis();
        // A 10-second sleep under a 300 ms timeout must be reported as timed out. The call must
        // also return inside 8 seconds, so the run does not wait for the process to finish.
        res = action.run("sleep 10", 300);
        assertTrue(res.isTimeout());
        assertTrue(System.currentTimeMillis() - start < 8000);
    }

    @Test
    public void inputsWrittenAsXmlAreReadBack() throws Exception {
        ShellAction action = new ShellAction();
        Map<String, String> inputs = new HashMap<>();
        inputs.put("host", "h1");
        inputs.put("list", "a,b c");
        // A null input is expected back as an empty string, which is why the expected copy
        // replaces it.
        inputs.put("unset", null);
        Map<String, String> expected = new HashMap<>(inputs);
        expected.put("unset", "");
        File script = new File("script.sh");

        // the script echoes the inputs file it is given
        File xml = action.toXMLFile(script, inputs);
        // The file goes through cat so that fromXML sees the exact text a script printing it would
        // give. The null result shows that an inputs file carries no response.
        String echoed = action.run("cat " + xml.getPath(), 5000).getOutput();
        xml.delete();
        Map<String, String> context = new HashMap<>();
        assertEquals(null, action.fromXML(echoed, context, new HashMap<String, String>()));
        assertEquals(expected, context);

        context.clear();
        action.fromXML(action.toXML(script, inputs), context, new HashMap<String, String>());
        assertEquals(expected, context);

        Map<String, String> result = new HashMap<>();
        // The entry text " v " is expected to come back trimmed to "v". The response element's
        // text is what fromXML returns.
        assertEquals("SUCCESS", action.fromXML("<output><result><entry name=\"r\"> v </entry></result>"
                + "<response>SUCCESS</response></output>", context, result));
        assertEquals("v", result.get("r"));
        // a script that printed nothing
        assertEquals(null, action.fromXML("", context, result));
    }
}
