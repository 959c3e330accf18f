/*
 * Sends one HTTP request and reports the status code, reason, headers and body as strings.
 * executeMethod completes and validates the URL, then checks the method and protocol against fixed
 * lists and opens a connection with the operation timeout. It writes a body for POST and PUT, and
 * for methods other than HEAD and OPTIONS it reads the response on a separate reader thread while
 * waiting through the base class. fillInResult records the status in a finally block, and the
 * outer catch turns any error into a failure response.
 */
package com.hp.oo.content.actions.builtin;

import com.hp.oo.content.actions.builtin.util.BasicStreamGobbler;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.iconclude.dharma.commons.util.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Http Request Op
 * Inputs: Url, Method, Protocol, Body (optional)
 * <p/>
 * Outputs:
 * code - response code
 * reason - response message
 * headers - response headers
 * document - response body (not read for HEAD and OPTIONS)
 */

public class HttpAction extends BaseAction {
    public static final String METHOD = "Method";
    public static final String URL = "Url";
    public static final String PROTOCOL_VERSION = "Protocol";
    public static final String BODY = "Body";
    public static final String HEADERS = "headers";
    public static final String DOCUMENT = "document";
    public static final String CODE = "code";
    public static final String REASON = "reason";

    /**
     * Checked with case-sensitive equals, so "get" or a null method is rejected.
     */
    private static final String[] HTTP_METHODS = {"GET", "PUT", "POST", "DELETE", "HEAD", "OPTIONS"};
    /**
     * The Protocol input must equal one of these strings exactly.
     */
    private static final String[] HTTP_PROTOCOLS = {"HTTP/1.1", "HTTP/1.0"};

    // default operation timeout: one minute
    private static final int DEFAULT_TIMEOUT = 60000;    // millisconds until operation timeout

    /**
     * Success when the code output begins with "2", as in 200 or 204; a code of "", "-1" or 404
     * falls through to failure.
     */
    @Action(name = "httpOp",
            outputs = {
                    @Output(CODE),
                    @Output(REASON),
                    @Output(HEADERS),
                    @Output(DOCUMENT)
            },
            responses = {
                    @Response(text = "success", field = CODE, value = "2", matchType = MatchType.BEGINS_WITH),
                    @Response(text = "failure", field = "", value = "", ruleDefined = false, isDefault = true, isOnFail = true)
            }
    )
    public Map<String, String> executeMethod(
            @Param(URL) String urlStr,
            @Param(METHOD) String method,
            @Param(PROTOCOL_VERSION) String protocol,
            @Param(BODY) String body,
            @Param("op_timeout") String timeoutStr) throws Exception {

        Map<String, String> resultMap = initializeResultMap();

        try {
            // A blank URL fails before any connection is opened, so code, reason, headers and
            // document stay empty.
            if (StringUtils.isBlank(urlStr)) {
                throw new IllegalArgumentException("The URL input is required.");
            }
            if (!urlStr.startsWith("http://") && !urlStr.startsWith("https://")) {
                urlStr = "http://" + urlStr;
            }
            URL url;
            try {
                url = new URL(urlStr);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("Malformed URL: " + urlStr);
            }


            // Declared outside the try so that the finally can record the response and disconnect
            // even when a later step throws; it stays null if validation fails.
            HttpURLConnection huc = null;
            try {
                // Validate the method
                boolean isValidMethod = false;
                for (int i = 0; i < HTTP_METHODS.length; i++) {
                    if (HTTP_METHODS[i].equals(method)) {
                        isValidMethod = true;
                        break;
                    }
                }
                if (!isValidMethod) {
                    throw new IllegalArgumentException("Invalid Http Method " + method);
                }

                // Validate the protocol
                boolean isValidProtocol = false;
                for (int i = 0; i < HTTP_PROTOCOLS.length; i++) {
                    if (HTTP_PROTOCOLS[i].equals(protocol)) {
                        isValidProtocol = true;
                        break;
                    }
                }
                if (!isValidProtocol) {
                    throw new IllegalArgumentException("Invalid Http protocol " + protocol);
                }

                // One value in milliseconds, one minute by default, serves as the connect timeout,
                // the read timeout and the bound for the wait below.
                int opTimeout = super.getOpTimeout(timeoutStr, DEFAULT_TIMEOUT);

                huc = (HttpURLConnection) url.openConnection();
                huc.setRequestMethod(method);
                huc.setConnectTimeout(opTimeout);
                huc.setReadTimeout(opTimeout);

                if ("POST".equals(method) || "PUT".equals(method)) {
                    // figure out how long body is and add it to the headers
                    if (body == null) {
                        logger.warn("HttpOp executing " + method + " method with null body");
                        body = "";
                    }
                    // getBytes uses the platform default charset, and Content-Length is the byte
                    // count, not the character count.
                    byte[] bbytes = body.getBytes();
                    if (!huc.getDoOutput()) {
                        huc.setDoOutput(true);
                    }
                    if (!huc.getDoInput()) {
                        huc.setDoInput(true);
                    }
                    huc.setRequestProperty("Content-Length", String.valueOf(bbytes.length));

                    // The body is written only after connect, and the stream is closed before any
                    // response is read.
                    huc.connect();
                    OutputStream oStream = huc.getOutputStream();

                    oStream.write(bbytes);
                    oStream.close();
                } else {
                    huc.connect();
                }

                // HEAD and OPTIONS skip reading the body, so document stays empty for them.
                if (!"HEAD".equals(method) && !"OPTIONS".equals(method)) {
                    // For a status of 400 or above, HttpURLConnection.getInputStream throws an
                    // IOException, which is logged and rethrown below. The finally still records
                    // the code, such as 404, and the outer catch sets the response to failure.
                    BasicStreamGobbler outputStreamGobbler = new BasicStreamGobbler(this, huc.getInputStream());
                    Thread t = new Thread(outputStreamGobbler, "HttpOutRdr");
                    t.start();

                    // The reader runs on its own thread while this thread waits up to opTimeout
                    // through the base class, and the result is stored as TimedOut.
                    boolean isTimedOut = waitForTimeout(opTimeout);
                    resultMap.put("TimedOut", "" + isTimedOut);

                    // If the base class reports no notification after the wait, the reader thread
                    // is interrupted; whatever it has read so far is still used as the document.
                    if (!isNotified()) {
                        t.interrupt();
                        logger.warn("forcibly terminating operation (timeout: " + opTimeout + ")");
                    }

                    resultMap.put(DOCUMENT, outputStreamGobbler.getOutput());
                }
            } catch (IOException ex) {
                logger.error("Http request failed: " + ex.getMessage());

                throw ex;
            } finally {
                // Runs on every path through this try: it records code, reason and headers, then
                // disconnects if a connection was opened.
                fillInResult(resultMap, huc);
                if (huc != null) {
                    huc.disconnect();
                }
                // Set in the finally, so it holds only when no exception escapes; the outer catch
                // overwrites it with failure.
                resultMap.put("response", "success");
            }
        } catch (Exception e) {
            resultMap.put("FailureMessage", e.getMessage());
            resultMap.put("response", "failure");
        }
        return resultMap;
    }

    @Override
    public Map<String, String> initializeResultMap() {
        // Seeds all four declared outputs with empty strings, so they are present even when the
        // request fails early.
        Map<String, String> m = super.initializeResultMap();
        m.put(HEADERS, "");
        m.put(DOCUMENT, "");
        m.put(CODE, "");
        m.put(REASON, "");
        return m;
    }

    /**
     * Reads the status code, message and headers from the connection. If any read throws, code
     * becomes -1 and reason becomes the exception text, and the error is logged rather than
     * rethrown. A null connection leaves the map as it is.
     */
    private void fillInResult(Map<String, String> resultMap, HttpURLConnection huc) throws Exception {
        try {
            if (null != huc) {
                resultMap.put(CODE, "" + huc.getResponseCode());
                resultMap.put(REASON, huc.getResponseMessage());
                resultMap.put(HEADERS, getHeadersAsString(huc.getHeaderFields()));
            }
        } catch (Exception e) {
            logger.error("could not fill in HTTP operation result, reason: " + e, e);
            resultMap.put(CODE, "-1");
            resultMap.put(REASON, e.toString());
        }
    }

    /**
     * Renders each header as name=(value::value::) followed by a comma, so a single Content-Type
     * of text/html gives Content-Type=(text/html::),. A null value list gives name=, and a null
     * map gives an empty string. HttpURLConnection lists the status line under a null key, which
     * prints as null.
     */
    public String getHeadersAsString(Map<String, List<String>> headers) {
        if (null == headers)
            return "";
        StringBuffer sb = new StringBuffer();
        for (String header : headers.keySet()) {
            sb.append(header).append("=");
            List<String> list = headers.get(header);
            if (null != list) {
                sb.append("(");
                for (String value : list) {
                    sb.append(value).append("::");
                }
                sb.append(")");
            }
            sb.append(",");
        }

        return sb.toString();
    }
}
