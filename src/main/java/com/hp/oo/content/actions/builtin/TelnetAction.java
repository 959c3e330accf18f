package com.hp.oo.content.actions.builtin;

import com.hp.oo.content.actions.builtin.telnet.TelnetInputStream;
import com.hp.oo.content.actions.builtin.telnet.TelnetURLConnection;
import com.hp.oo.content.actions.builtin.telnet.URLStreamHandler;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.hp.oo.sdk.content.plugin.SessionObject;
import com.iconclude.dharma.commons.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The TelnetAction provides some basic support for communicating with a host over the telnet protocol.
 * A command is sent to the host and the response is collected by a background reader.
 * If a session name is given, the connection is kept in the session and can be reused by a later step.
 */
@SuppressWarnings("unused")
public class TelnetAction extends AbstractCommandAction {

    public static final String HOST = "Host";
    public static final String PORT = "Port";
    public static final String SESSION_NAME = "Session Name";
    public static final String TERMINAL_EXP = "Terminal Expression";
    public static final String WAIT_MODE = "Wait Response Mode";
    public static final String LAST_IN_SESSION = "Last In Session";
    public static final String CHAR_SET = "Character Set";
    private static final int DEFAULT_TIMEOUT = 10000;

    private static final String CRLF = "\r\n";
    private static final int DEFAULT_PORT = 23;
    private static final AtomicInteger threadCount = new AtomicInteger();
    private static final Charset defaultCharset = Charset.forName("UTF-8");

    /**
     * Sends a command to a host over telnet and collects the response.
     *
     * @param host the hostname or IP address of the host to which to connect
     * @param portStr the TCP port to which to connect (if not specified or invalid, defaults to 23)
     * @param cmd telnet command to execute (prior to the argument)
     * @param args command-line arguments for the telnet command
     * @param env environment variables
     * @param path path of sought command
     * @param sessionName if specified, a name that provides a handle to reuse the session on multiple
     * different calls; defaults to blank (no session reuse)
     * @param termExpr regular expression (multi-line mode) to match the end of the response
     * @param waitMode when/if to return current response data; either "match" (return after receiving data that
     * matches the terminal expression); "any" (return as soon as data arrives or EOF received);
     * anything else does not wait; defaults to not waiting
     * @param waitModeNewInput newer input for waitMode; takes precedence if specified
     * @param lastInSessionStr "true" or "false"; if true, close the connection when the operation is complete.
     * The connection is always closed if the operation fails.
     * @param charsetName character set used in message exchange with remote host; defaults to UTF-8
     * @param timeoutStr operation timeout
     * @param sessionObject the session object holding the telnet connections of this session
     * @return a resulting map
     * @throws Exception if things go bad
     */
    @Action(name = "telnetOp",
            outputs = {@Output("Code"), @Output("Output String"), @Output("Error String")},
            responses = {
                    @Response(text = "success", field = "Code", value = "0", matchType = MatchType.COMPARE_EQUAL),
                    @Response(text = "failure", field = "Code", value = "-1", isOnFail = true, ruleDefined = false, isDefault = true)
            })
    public Map<String, String> executeCommand(@Param(HOST) String host,
                                              @Param(PORT) String portStr,
                                              @Param("Command") String cmd,
                                              @Param("Argument") String args,
                                              @Param("Environment") String env,
                                              @Param("Path") String path,
                                              @Param("Session_Name") String sessionName,
                                              @Param("Terminal_Expression") String termExpr,
                                              @Param("Wait_For_Response") String waitMode,
                                              @Param("Wait_Response_Mode") String waitModeNewInput,
                                              @Param("Last_In_Session") String lastInSessionStr,
                                              @Param("Character_Set") String charsetName,
                                              @Param("op_timeout") String timeoutStr,
                                              @Param("Session_Name_Identifier") SessionObject<Map<String,TelnetURLConnection>> sessionObject) throws Exception {

        Map<String, String> resultMap = initializeResultMap();
        int port = DEFAULT_PORT;
        boolean lastInSession = "true".equalsIgnoreCase(lastInSessionStr);
        TelnetURLConnection urlConnection = null;
        Map<String, TelnetURLConnection> urlConnectionMap = null;
        try {
            // First check the parameters
            if (StringUtils.isBlank(host)) {
                throw new IllegalArgumentException("Telnet: host name must be specified");
            }

            // Wait_Response_Mode overrides Wait_For_Response whenever it is non-empty.
            if (waitModeNewInput != null && !waitModeNewInput.equals(""))
                waitMode = waitModeNewInput;

            if (!StringUtils.isEmpty(portStr)) {
                try {
                    // A non-numeric port or one that is zero or negative falls back to 23 rather
                    // than failing the step.
                    port = Integer.parseInt(portStr);
                } catch (Exception e) {
                    // ignore, default to DEFAULT_PORT
                }
                if (port <= 0) {
                    port = DEFAULT_PORT;
                }
            }

            if (StringUtils.isEmpty(cmd)) {
                throw new IllegalArgumentException("Telnet: a valid Command is required.");
            }
            // Turns the literal two-character sequences \r and \n typed in the input into real
            // carriage return and line feed characters.
            cmd = cmd.replaceAll("\\\\r", "\r");
            cmd = cmd.replaceAll("\\\\n", "\n");

            // Also used as the socket read timeout, so a silent host ends the reader after roughly
            // this many milliseconds (10000 by default).
            int opTimeout = super.getOpTimeout(timeoutStr, DEFAULT_TIMEOUT);
            TelnetReader.WaitPolicy waitPolicy = TelnetReader.WaitPolicy.WAIT_NONE;
            // Unknown wait modes, like empty ones, leave WAIT_NONE in place, so nothing is awaited
            // before sending.
            if (!StringUtils.isEmpty(waitMode)) {
                if ("any".equalsIgnoreCase(waitMode))
                    waitPolicy = TelnetReader.WaitPolicy.WAIT_ANY;
                else if ("match".equalsIgnoreCase(waitMode))
                    waitPolicy = TelnetReader.WaitPolicy.WAIT_MATCH;
            }

            Charset encoding = defaultCharset;
            if (!StringUtils.isBlank(charsetName)) {
                // try to parse
                try {
                    // An unknown charset name is logged and UTF-8 is used instead.
                    encoding = Charset.forName(charsetName);
                } catch (Throwable t) {
                    logger.error(t);
                }
            }

            String execStr = cmd + ((null != args && !args.equals("")) ? (" " + args) : "");
            // With a session name, an open connection stored under that name is reused; otherwise
            // a new one is made and stored in the session resource so it can be released later.
            if (sessionName != null && !sessionName.equals("")) {
                urlConnectionMap = sessionObject.get();
                if (urlConnectionMap != null) {
                    urlConnection = urlConnectionMap.get(sessionName);
                }
                if (urlConnection == null) {
                    urlConnection = createTelnetURLConnection(host, port, opTimeout);

                    if (urlConnectionMap == null) {
                        urlConnectionMap = new HashMap<String, TelnetURLConnection>();
                    }

                    urlConnectionMap.put(sessionName, urlConnection);
                    sessionObject.setResource(new TelnetSessionResource(urlConnectionMap));
                }
            } else {// if there is no session name provided we create a new telnet connection anyway!
                // Blank rather than null so the later map removal and the Session_Name output have
                // a defined value.
                sessionName = "";
                urlConnection = createTelnetURLConnection(host, port, opTimeout);
            }

            // Assumes the connection was built by createTelnetURLConnection, which installs this
            // handler type; other handlers would throw ClassCastException.
            SimpleTelnetTerminalHandler terminalHandler = (SimpleTelnetTerminalHandler) urlConnection.getTelnetTerminalHandler();
            InputStream in = urlConnection.getInputStream();
            ((TelnetInputStream) in).setStickyCRLF(true);
            TelnetReader tr = new TelnetReader(in, encoding, logger, termExpr, waitPolicy);
            // The counter only makes thread names unique across concurrent operations.
            Thread t = new Thread(tr, "TelnetRdr-" + threadCount.incrementAndGet());
            terminalHandler.setReader(tr);
            // clear the interrupted status of the current thread
            Thread.interrupted();
            // Start the background reader thread and then send data
            t.start();

            try {
                if (logger.isDebugEnabled()) {
                    logger.debug(this + " waiting for response (wait_response_mode=" + tr.getWaitPolicy() + ") ...");
                }
                // Waits for the host's data, such as a prompt, before sending, according to the
                // wait policy.
                tr.waitForServerResponse();
                if (logger.isDebugEnabled()) {
                    logger.debug(this + " received response from server: " + tr.getResponse());
                }
            } catch (InterruptedException e) {
                logger.warn("execution of operation has been interrupted, results may be incomplete: " + toString());
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
            OutputStream os = urlConnection.getOutputStream();

            if (logger.isDebugEnabled()) {
                logger.debug(this + " sending: " + execStr + CRLF);
            }

            String output = execStr;
            // Appends CRLF unless the command already ends in a line feed, for example after a
            // typed \n.
            if (!output.endsWith("\n")) {
                output += CRLF;
            }

            os.write(output.getBytes(encoding));
            os.flush();
            // Closing the output stream is part of the sequence before joining the reader, which
            // then runs until EOF, an ending match, a timeout or an error.
            os.close();

            try {
                t.join();
            } catch (InterruptedException e) {
                logger.warn("Execution of the telnet operation has been interrupted, results may be incomplete. ");
                Thread.currentThread().interrupt();
            }

            resultMap.put("Output String", tr.getResponse());
            String errors = tr.getErrors();
            resultMap.put("Error String", errors);
            // Code stays at its initial value when the reader reported errors, and the finally
            // block then drops the connection.
            if (StringUtils.isEmpty(errors)) {
                resultMap.put("Code", "0");
            }

            // A connection the host closed cannot be reused, so it is removed from the session
            // even when the step succeeded.
            if (tr.isClosedByHost()) {
                disconnect(urlConnection);
                urlConnection = null;
                if (urlConnectionMap != null) {
                    urlConnectionMap.remove(sessionName);
                }
            }
        } catch (Exception e) {
            resultMap.put("FailureMessage", e.getMessage());
            resultMap.put("Error String", e.getLocalizedMessage());
            resultMap.put("Code", "-1");
            logger.error("TelnetAction failed with " + e, e);
        } finally {
            // Any result other than Code "0" closes the connection, as does a last-in-session
            // step or one without a session to keep it in, so a failed session is never reused.
            if (lastInSession || StringUtils.isEmpty(sessionName) || !"0".equals(resultMap.get("Code"))) {
                try {
                    disconnect(urlConnection);
                    if (urlConnectionMap != null) {
                        urlConnectionMap.remove(sessionName);
                    }
                } catch (Throwable t) {
                    logger.error("Error occurred while cleaning up operation: " + t, t);
                }
            }
            super.addResponseRules(resultMap);
        }
        // Set after the finally block, so it is absent if an exception escapes.
        resultMap.put("Session_Name", sessionName);
        return resultMap;
    }

    private TelnetURLConnection createTelnetURLConnection(String host, int port, int opTimeout) throws IOException {
        // The custom handler lets the "telnet" scheme work without a registered protocol handler.
        URL url = new URL("telnet", host, port, "", new URLStreamHandler());
        TelnetURLConnection urlConnection = (TelnetURLConnection) url.openConnection();
        urlConnection.connect();
        SimpleTelnetTerminalHandler terminalHandler = new SimpleTelnetTerminalHandler();
        urlConnection.setTelnetTerminalHandler(terminalHandler);
        urlConnection.setSoTimeout(opTimeout);
        return urlConnection;
    }

    /**
     * Disconnects the telnet connection
     *
     * @param urlConnection The telnet connection to be disconnected
     */
    private void disconnect(final TelnetURLConnection urlConnection) {
        // Disconnect errors are swallowed, so cleanup never replaces the step's result.
        try {
            if (urlConnection != null) {
                if (urlConnection.connected()) {
                    urlConnection.disconnect();
                }
            }
        } catch (Throwable ignore) {
        }
    }

}
