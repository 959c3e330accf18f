package com.hp.oo.content.actions.builtin;

import com.hp.oo.content.actions.builtin.telnet.TelnetURLConnection;
import com.hp.oo.sdk.content.plugin.SessionObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Needs telnetd on 127.0.0.1:23 with the octest account (started by .ci/test). */
public class TelnetActionTest {
    /**
     * Holds the named connections across the steps of one test, so the login steps and the command
     * steps under "s" talk over the same connection.
     */
    private final SessionObject<Map<String, TelnetURLConnection>> session = new SessionObject<>();

    private Map<String, String> step(String port, String sessionName, String mode, String expr, String cmd,
                                     String last, String charset) throws Exception {
        // Only port, command, session name, expression, mode, last flag and charset vary; the
        // other arguments stay null or fixed.
        return new TelnetAction().executeCommand("127.0.0.1", port, cmd, null, null, null, sessionName, expr,
                null, mode, last, charset, "5000", session);
    }

    @Test
    public void logsInAndRunsCommandInNamedSession() throws Exception {
        assertEquals("0", step("23", "s", "match", "login: $", "octest", null, null).get("Code"));
        assertEquals("0", step("23", "s", "match", "Password:", "octest-pw1", null, null).get("Code"));
        // $((6*7)) makes the shell print 42, so the expected text differs from the echoed command
        // line. The surrogate-pair character checks that a character outside the Basic
        // Multilingual Plane survives the round trip with no charset given.
        Map<String, String> out = step("23", "s", "match", "\\$ $", "echo hello $((6*7)) \uD83D\uDE00", null, null);
        assertEquals("success", out.get("response"));
        // Passing "true" as the last flag ends the session, which is why "s" is gone from the map
        // afterwards.
        out = step("23", "s", "match", "\\$ $", "exit", "true", null);
        assertEquals("0", out.get("Code"));
        // The echo result turns up in this later step's Output String, so output produced after
        // one step's command is collected by the next step. The message argument prints the whole
        // output if the check fails.
        assertTrue(out.get("Output String"), out.get("Output String").contains("\r\nhello 42 \uD83D\uDE00\r\n"));
        assertEquals("s", out.get("Session_Name"));
        assertFalse(session.get().containsKey("s"));
    }

    /** A host sending telnet commands, CR NUL, backspace, tab and IAC IAC, then closing after the command. */
    @Test
    public void handlesTelnetProtocol() throws Exception {
        byte[] fromHost = {(byte) 255, (byte) 253, 24, (byte) 255, (byte) 251, 1,
                (byte) 255, (byte) 250, 24, 1, (byte) 255, (byte) 240,
                'a', '\r', '\n', 'b', 8, 9, 'c', '\r', 0, (byte) 255, (byte) 255, '>', ' '};
        ByteArrayOutputStream toHost = new ByteArrayOutputStream();
        // Port 0 takes any free port, with a backlog of one, bound to the loopback address only;
        // the step is told the chosen port.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread host = new Thread(() -> {
                try (Socket s = server.accept()) {
                    s.getOutputStream().write(fromHost);
                    InputStream in = s.getInputStream();
                    int b;
                    // Records what the step sends until a newline or end of stream. The newline
                    // itself is not recorded, so the expected bytes end at the carriage return.
                    while ((b = in.read()) >= 0 && b != '\n') {
                        toHost.write(b);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            host.start();
            // Mode "any" is used with no expression. ISO-8859-1 maps U+00FF to the single byte 255
            // on the wire and back.
            Map<String, String> out = step(String.valueOf(server.getLocalPort()), null, "any", null, "\u00ffx",
                    null, "ISO-8859-1");
            // Joining before the byte check makes sure the host thread has finished writing into
            // toHost.
            host.join();
            assertEquals("0", out.get("Code"));
            // From the host bytes, the CR NUL pair comes out as a bare CR and the doubled 255 as
            // one U+00FF character. Backspace and tab pass through unchanged.
            assertEquals("a\r\nb\b\tc\r\u00ff> ", out.get("Output String"));
        }
        // WONT terminal type, DO echo, then the command with IAC doubled
        assertArrayEquals(Arrays.toString(toHost.toByteArray()), new byte[]{(byte) 255, (byte) 252, 24,
                (byte) 255, (byte) 253, 1, (byte) 255, (byte) 255, 'x', '\r'}, toHost.toByteArray());
    }

    /** A step without a session name has nowhere to keep its connection, so it closes it. */
    @Test
    public void connectionWithoutSessionIsClosed() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The step blocks until the host answers, so it runs on its own thread while this
            // thread plays the host.
            Thread step = new Thread(() -> {
                try {
                    step(String.valueOf(server.getLocalPort()), null, "match", "> $", "x", null, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            step.start();
            try (Socket s = server.accept()) {
                // A five-second read timeout turns a connection the step never closes into an
                // exception instead of a hung test.
                s.setSoTimeout(5000);
                s.getOutputStream().write("> ".getBytes());
                InputStream in = s.getInputStream();
                while (in.read() != '\n') {
                }
                // End of stream right after the command line shows the step closed its side.
                assertEquals(-1, in.read());
            }
            step.join();
        }
    }

    @Test
    public void failures() throws Exception {
        int closedPort;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The server closes at the end of this try, so the step below finds nothing listening
            // on the port.
            closedPort = s.getLocalPort();
        }
        Map<String, String> out = step(String.valueOf(closedPort), null, "any", null, "x", null, null);
        assertEquals("-1", out.get("Code"));
        assertEquals("failure", out.get("response"));
        // A host of a single space counts as missing.
        out = new TelnetAction().executeCommand(" ", "23", "x", null, null, null, null, null, null, null, null,
                null, null, session);
        assertEquals("Telnet: host name must be specified", out.get("Error String"));
        // "([a" does not compile as a regular expression, and after that failure the session map
        // has no entry "s".
        out = step("23", "s", "match", "([a", "x", null, null);
        assertEquals("-1", out.get("Code"));
        assertEquals("Telnet op has invalid ending pattern", out.get("Error String"));
        assertFalse(session.get().containsKey("s"));
    }
}
