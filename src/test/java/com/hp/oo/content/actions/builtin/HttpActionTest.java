/*
 * Starts a local HttpServer on a free loopback port before each test and stops it after.
 * HttpAction requests are sent to it, and the tests check the "code", "reason", "document",
 * "headers", "TimedOut", "FailureMessage" and "response" outputs. The root handler echoes the
 * method, URI and request body, so every test can see exactly what the action sent.
 */
package com.hp.oo.content.actions.builtin;

import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpActionTest {
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into url. A backlog of 0
        // means the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is "METHOD URI BODY". A GET without a body therefore gives "GET /a?b=1 ",
            // with the trailing space seen in the expectations.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes())).getBytes();
            // Only the path "/missing" answers 404, which gives the action an error status to
            // report.
            int code = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            exchange.getResponseHeaders().add("X-Test", "yes");
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // For HEAD the length -1 tells HttpServer that no body follows, so nothing is written.
            exchange.sendResponseHeaders(code, head ? -1 : body.length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        // The longer context "/empty" takes precedence over "/" for that path and answers 204 with
        // no body.
        server.createContext("/empty", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // The url has no scheme. Most tests pass it bare, so HttpAction is expected to accept a
        // URL without one.
        url = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // The delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void getReadsTheDocument() throws Exception {
        Map<String, String> result = new HttpAction().executeMethod("http://" + url + "/a?b=1", "GET",
                "HTTP/1.1", null, null);
        assertEquals("200", result.get("code"));
        assertEquals("OK", result.get("reason"));
        assertEquals("GET /a?b=1 ", result.get("document"));
        // The name shows as "X-test" because the JDK server normalises header-name case. The
        // "=(yes::)" shape is the action's own format.
        assertTrue(result.get("headers").contains("X-test=(yes::)"));
        assertEquals("success", result.get("response"));
    }

    @Test
    public void postSendsBodyHeadReadsNoneAndErrorsFail() throws Exception {
        Map<String, String> result = new HttpAction().executeMethod(url + "/p", "POST", "HTTP/1.1",
                "x=1&y=2", null);
        assertEquals("POST /p x=1&y=2", result.get("document"));
        result = new HttpAction().executeMethod(url + "/u", "PUT", "HTTP/1.1", "z=3", null);
        assertEquals("PUT /u z=3", result.get("document"));

        result = new HttpAction().executeMethod(url + "/h", "HEAD", "HTTP/1.1", null, null);
        assertEquals("200", result.get("code"));
        assertEquals("", result.get("document"));
        assertEquals("success", result.get("response"));

        result = new HttpAction().executeMethod(url + "/missing", "GET", "HTTP/1.1", null, null);
        assertEquals("404", result.get("code"));
        assertEquals("failure", result.get("response"));

        // Lowercase "get" is rejected, so the method name is case-sensitive.
        result = new HttpAction().executeMethod(url, "get", "HTTP/1.1", null, null);
        assertEquals("Invalid Http Method get", result.get("FailureMessage"));
        assertEquals("failure", result.get("response"));

        // A URL of only a blank counts as no URL.
        result = new HttpAction().executeMethod(" ", "GET", "HTTP/1.1", null, null);
        assertEquals("The URL input is required.", result.get("FailureMessage"));
    }

    /** An empty body ends the read at once; a server that never answers fails after op_timeout. */
    @Test(timeout = 20000)
    public void emptyBodyAndSilentServerEndTheWait() throws Exception {
        // The last argument is op_timeout in milliseconds. TimedOut "false" shows that the 204's
        // empty body ended the read without waiting out the 10 seconds.
        Map<String, String> result = new HttpAction().executeMethod(url + "/empty", "GET", "HTTP/1.1", null, "10000");
        assertEquals("204", result.get("code"));
        assertEquals("false", result.get("TimedOut"));
        // This socket listens but never accepts. The connection completes in the backlog, no reply
        // ever comes, and the read fails after 500 ms with "Read timed out".
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            result = new HttpAction().executeMethod("127.0.0.1:" + silent.getLocalPort(), "GET", "HTTP/1.1",
                    null, "500");
            assertEquals("Read timed out", result.get("FailureMessage"));
            assertEquals("failure", result.get("response"));
        }
    }
}
