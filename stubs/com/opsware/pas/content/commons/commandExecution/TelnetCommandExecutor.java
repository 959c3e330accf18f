/*
 * Stand-in for the Telnet command executor of the maker's pas content commons library (not part of
 * this project): logs in to the remote host with commons-net's TelnetClient at the username and
 * password prompts, runs the command in the login shell and reads back its output and exit status.
 */
package com.opsware.pas.content.commons.commandExecution;

import org.apache.commons.net.telnet.TelnetClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TelnetCommandExecutor implements ICommandExecutor {
    // Markers the shell prints; quoting them in the sent line keeps the echoed line from matching.
    private static final String READY = "__OCREADY__";
    private static final String START = "__OCSTART__";
    private static final int QUIET_MILLIS = 500;
    private static final Pattern EXIT = Pattern.compile("__OCEXIT__(\\d+)\r?\n");

    private final String host;
    private final String username;
    private final String password;
    private final Map<Argument, Object> arguments;

    public TelnetCommandExecutor(String host, String username, String password, Map<Argument, Object> arguments) {
        this.host = host;
        this.username = username;
        this.password = password;
        this.arguments = arguments;
    }

    public int execute(List<String> command, StringBuilder out, StringBuilder err) throws Exception {
        TelnetClient telnet = new TelnetClient();
        Object timeout = arguments.get(Argument.TIMEOUT);
        int millis = timeout == null ? 0 : Integer.parseInt(timeout.toString());
        telnet.setConnectTimeout(millis);
        telnet.connect(host, 23);
        try {
            // the timeout bounds connecting and logging in; the command's own options bound its run
            telnet.setSoTimeout(millis);
            InputStream in = telnet.getInputStream();
            OutputStream os = telnet.getOutputStream();
            String passwordPrompt = String.valueOf(arguments.get(Argument.PASSWORD_PROMPT));
            readUntil(in, String.valueOf(arguments.get(Argument.USERNAME_PROMPT)));
            send(os, username);
            readUntil(in, passwordPrompt);
            send(os, password);
            if (!waitForShell(telnet, in, os, passwordPrompt, millis))
                throw new IOException("Telnet login to " + host + " failed for user " + username);
            telnet.setSoTimeout(0);
            send(os, "echo " + quoted(START) + "; " + String.join(" ", command) + "; echo " + quoted("__OCEXIT__") + "$?");
            readUntil(in, START);
            // the shell exits only once its exit status has been read: telnetd may drop what a
            // shell that exits has left unsent
            String rest = readUntilExit(in).replace("\r", "");
            Matcher exit = EXIT.matcher(rest);
            exit.find();
            send(os, "exit");
            out.append(rest, rest.startsWith("\n") ? 1 : 0, exit.start());
            return Integer.parseInt(exit.group(1));
        } finally {
            telnet.disconnect();
        }
    }

    /**
     * Sends the READY line each time the other end has been quiet for a while (lines typed ahead
     * may be dropped while logging in), until the shell prints READY or, the login having failed,
     * the line is taken as a user name and the password prompt comes again. Gives whether the
     * shell answered.
     */
    private boolean waitForShell(TelnetClient telnet, InputStream in, OutputStream os, String passwordPrompt, int millis) throws IOException {
        long deadline = millis == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + millis;
        telnet.setSoTimeout(QUIET_MILLIS);
        StringBuilder text = new StringBuilder();
        while (true) {
            int c;
            try {
                c = in.read();
            } catch (SocketTimeoutException e) {
                if (System.currentTimeMillis() >= deadline)
                    throw e;
                send(os, "echo " + quoted(READY));
                continue;
            }
            if (c == -1)
                throw new IOException("Telnet session to " + host + " closed while logging in");
            text.append((char) c);
            if (endsWith(text, READY))
                return true;
            if (endsWith(text, passwordPrompt))
                return false;
        }
    }

    private static boolean endsWith(StringBuilder text, String end) {
        return text.length() >= end.length() && text.lastIndexOf(end) == text.length() - end.length();
    }

    /** The marker split by a pair of quotes, which the shell removes when it runs the line. */
    private static String quoted(String marker) {
        return marker.substring(0, 4) + "''" + marker.substring(4);
    }

    private static void send(OutputStream os, String line) throws IOException {
        os.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    /**
     * Reads until the text read ends with the given string; gives what was read. The end of the
     * stream before it is an error.
     */
    private String readUntil(InputStream in, String end) throws IOException {
        StringBuilder text = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            text.append((char) c);
            if (endsWith(text, end))
                return text.toString();
        }
        throw new IOException("Telnet session to " + host + " closed while waiting for '" + end + "'");
    }

    /** Reads until a whole line with the exit marker has come; gives what was read. */
    private String readUntilExit(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            text.append((char) c);
            if (c == '\n' && EXIT.matcher(text).find())
                return text.toString();
        }
        throw new IOException("Telnet session to " + host + " ended before the command finished");
    }
}
