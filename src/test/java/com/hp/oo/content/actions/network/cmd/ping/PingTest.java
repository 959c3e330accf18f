package com.hp.oo.content.actions.network.cmd.ping;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Needs ping, and sshd and telnetd on 127.0.0.1 with the octest account (started by .ci/test). */
public class PingTest {
    // a label over 63 characters: no lookup can resolve it, none is sent
    static final String UNRESOLVABLE = "a".repeat(64) + ".invalid";

    private static Map<String, String> ping(String protocol, String password, String keyFile, String remoteOS,
                                            String target, String count, String size) {
        return new Ping().ping("127.0.0.1", "octest", password, target, protocol, count, size, remoteOS,
                "login:", "Password:", keyFile, "5000", null);
    }

    private static void assertTwoReplies(Map<String, String> out) {
        // The message argument shows the raw output if the return code is not 0.
        assertEquals(out.get("returnResult"), "0", out.get("returnCode"));
        assertEquals("success", out.get("Response"));
        assertEquals("2", out.get("packetsSent"));
        assertEquals("2", out.get("packetsReceived"));
        assertEquals("0", out.get("percentagePacketsLost"));
        // Min, avg and max must appear in this order in the summary line, so the parsed fields
        // match the output text exactly.
        assertTrue(out.get("returnResult").contains("rtt min/avg/max/mdev = " + out.get("transmissionTimeMin") + "/"
                + out.get("transmissionTimeAvg") + "/" + out.get("transmissionTimeMax") + "/"));
    }

    @Test
    public void pingsLocally() {
        assertTwoReplies(ping("local", null, null, null, "127.0.0.1", "2", null));
    }

    @Test
    public void pingsOverSsh() {
        assertTwoReplies(ping("SSH", "octest-pw1", null, "LINUX", "127.0.0.1", "2", null));
        // The second call logs in with a key file instead of a password.
        assertEquals("0", ping("SSH", null, "/tmp/octest/id_rsa", "LINUX", "127.0.0.1", "1", null).get("returnCode"));
    }

    @Test
    public void pingsOverTelnet() {
        assertTwoReplies(ping("Telnet", "octest-pw1", null, "LINUX", "127.0.0.1", "2", null));
    }

    @Test
    public void badInputsFail() {
        Map<String, String> out = ping("ICMP", null, null, null, "127.0.0.1", "2", null);
        assertEquals("-1", out.get("returnCode"));
        // A protocol outside the three listed is rejected, and the message gives the allowed list.
        assertEquals("protocol must have one of the following values: [local, SSH, Telnet]", out.get("returnResult"));
        out = ping("local", null, null, null, UNRESOLVABLE, "2", null);
        assertEquals("-1", out.get("returnCode"));
        // An unresolvable target gives an UnknownHostException text.
        assertTrue(out.get("exception"), out.get("exception").startsWith("java.net.UnknownHostException"));
        out = ping("local", null, null, null, "127.0.0.1", "two", null);
        assertEquals("-1", out.get("returnCode"));
        assertTrue(out.get("returnResult").contains("'packetCount'"));
        out = ping("SSH", "octest-pw1", null, "Linux", "127.0.0.1", "1", null);
        // remoteOS is matched with case, so Linux fails where LINUX passes. The statistic fields
        // are then empty strings rather than missing.
        assertEquals("remoteOS must have one of the following values: [LINUX]", out.get("returnResult"));
        assertEquals("", out.get("packetsSent"));
    }

    /** A command that exits non-zero, and logins that fail, give -1 and say why. */
    @Test
    public void failedRunsFail() {
        Map<String, String> out = ping("local", null, null, null, "127.0.0.1", "1", "70000");
        assertEquals("-1", out.get("returnCode"));
        // With a 70000-byte size the single packet gets no reply. The error field holds ping's
        // output, and it equals returnResult once trimmed.
        assertTrue(out.get("error"), out.get("error").contains("1 packets transmitted, 0 received"));
        assertEquals(out.get("error"), out.get("returnResult").trim());
        out = ping("SSH", "wrong-pw", null, "LINUX", "127.0.0.1", "1", null);
        assertEquals("-1", out.get("returnCode"));
        assertTrue(out.get("returnResult"), out.get("returnResult").startsWith("Auth fail"));
        out = ping("Telnet", "wrong-pw", null, "LINUX", "127.0.0.1", "1", null);
        assertEquals("-1", out.get("returnCode"));
        assertEquals("Telnet login to 127.0.0.1 failed for user octest", out.get("returnResult"));
    }
}
