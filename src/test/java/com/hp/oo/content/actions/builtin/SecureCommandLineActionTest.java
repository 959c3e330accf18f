/*
 * Runs SecureCommandLineAction against a live SSH server as a fixed test account, checking the
 * exit code, output, error text, timeout and failure messages. The helper fixes the user name and
 * passes the rest in the action's order: host, password, key file, pty flag, command, arguments,
 * environment and timeout.
 */
package com.hp.oo.content.actions.builtin;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Runs sshOp against the sshd that .ci/test starts on 127.0.0.1 for the account octest. */
public class SecureCommandLineActionTest {

    private static final String PASSWORD = "octest-pw1";

    private static Map<String, String> ssh(String host, String password, String pkFile, String pty,
                                           String cmd, String args, String env, String timeout) throws Exception {
        return new SecureCommandLineAction().executeCommand(host, "octest", password, pkFile, pty, cmd, args, env,
                timeout);
    }

    @Test
    public void runsACommandWithArguments() throws Exception {
        // The single-quoted words keep their double space, so the quoting reaches the remote shell
        // intact.
        Map<String, String> result = ssh("127.0.0.1", PASSWORD, null, null, "echo", "hello 'two  words'", null, null);
        assertEquals("0", result.get("Code"));
        assertEquals("hello two  words\n", result.get("Output String"));
        assertEquals("success", result.get("response"));
    }

    @Test
    public void reportsExitStatusAndStderr() throws Exception {
        Map<String, String> result = ssh("127.0.0.1", PASSWORD, null, null, "ls", "/nonexistent", null, null);
        // ls exits with 2 when a path it is given cannot be accessed. Its error text names the
        // path, and stdout stays empty.
        assertEquals("2", result.get("Code"));
        assertTrue(result.get("Error String").contains("/nonexistent"));
        assertEquals("", result.get("Output String"));
        assertEquals("failure", result.get("response"));
    }

    @Test
    public void passesEnvironmentKeyFileAndPty() throws Exception {
        // The environment string splits at commas outside double quotes. The apostrophe in "it's"
        // survives, "x,y" stays one value, and C, which has no '=', is expected to print as empty.
        Map<String, String> result = ssh("127.0.0.1", PASSWORD, null, null, "echo", "\"$A|$B|$C\"",
                "A=it's, B=\"x,y\", C", null);
        assertEquals("it's|x,y|\n", result.get("Output String"));

        // "TRUE" asks for a pseudo-terminal, so tty prints a /dev/pts path. The key file goes in
        // alongside the password.
        result = ssh("127.0.0.1", PASSWORD, "/tmp/octest/id_rsa", "TRUE", "tty", null, null, null);
        assertEquals("0", result.get("Code"));
        assertTrue(result.get("Output String").startsWith("/dev/pts/"));
        // no pty by default: tty fails
        assertEquals("1", ssh("127.0.0.1", PASSWORD, "/tmp/octest/id_rsa", null, "tty", null, null, null)
                .get("Code"));
    }

    @Test
    public void stopsACommandThatOutlivesTheTimeout() throws Exception {
        long start = System.currentTimeMillis();
        // The last argument, "500", is the timeout in milliseconds. A timed-out run reports Code
        // -1 with TimedOut "true" and must return within 5 seconds.
        Map<String, String> result = ssh("127.0.0.1", PASSWORD, null, null, "sleep", "10", null, "500");
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertEquals("-1", result.get("Code"));
        assertEquals("true", result.get("TimedOut"));
        assertEquals("failure", result.get("response"));
    }

    @Test
    public void failuresGiveCodeMinusOne() throws Exception {
        // Every failure in this test is expected to report Code -1, starting with the rejected
        // password.
        Map<String, String> result = ssh("127.0.0.1", "wrong-pw", null, null, "whoami", null, null, null);
        assertEquals("-1", result.get("Code"));
        assertTrue(result.get("FailureMessage").startsWith("Auth fail"));

        // An empty host is reported by name in the failure message.
        result = ssh("", PASSWORD, null, null, "whoami", null, null, null);
        assertEquals("-1", result.get("Code"));
        assertEquals("SSH Command: hostname not specified.", result.get("FailureMessage"));

        // a key file does not stand in for the password
        result = ssh("127.0.0.1", "", "/tmp/octest/id_rsa", null, "whoami", null, null, null);
        assertEquals("SSH Command: password not specified.", result.get("FailureMessage"));
        assertEquals("failure", result.get("response"));
    }
}
