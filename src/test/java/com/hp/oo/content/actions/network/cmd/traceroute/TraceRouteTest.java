package com.hp.oo.content.actions.network.cmd.traceroute;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Needs traceroute, and sshd on 127.0.0.1 with the octest account (started by .ci/test). */
public class TraceRouteTest {
    private static Map<String, String> traceroute(String protocol, String target) {
        return new TraceRoute().traceroute("127.0.0.1", "octest", "octest-pw1", target, protocol, "3", "2000",
                "LINUX", null, null, null);
    }

    private static void assertOneHop(Map<String, String> out) {
        assertEquals(out.get("returnResult"), "0", out.get("returnCode"));
        // The message argument prints the full output when the check fails.
        assertTrue(out.get("returnResult"), out.get("returnResult").startsWith("traceroute to 127.0.0.1 (127.0.0.1), 3 hops max"));
        assertEquals("127.0.0.1", out.get("address"));
        // The loopback target is reached in one hop, so the hops list is just 127.0.0.1.
        assertEquals("127.0.0.1", out.get("hops"));
        // times must appear after the address and two spaces, followed by ms, exactly as printed.
        assertTrue(out.get("returnResult"), out.get("returnResult").contains("(127.0.0.1)  " + out.get("times") + " ms"));
    }

    @Test
    public void tracesLocally() {
        assertOneHop(traceroute("local", "127.0.0.1"));
    }

    @Test
    public void tracesOverSsh() {
        assertOneHop(traceroute("SSH", "127.0.0.1"));
    }

    @Test
    public void badInputsFail() {
        Map<String, String> out = traceroute("local", "");
        assertEquals("-1", out.get("returnCode"));
        assertEquals("Did not receive a valid input for 'targetHost'. It is a required value for 'local' commands",
                out.get("returnResult"));
        // On failure hops is an empty string, not missing.
        assertEquals("", out.get("hops"));
        out = traceroute(null, "127.0.0.1");
        assertEquals("-1", out.get("returnCode"));
        // A null protocol fails.
        assertTrue(out.get("returnResult").startsWith("A valid 'protocol' was not passed."));
    }
}
