package com.hp.oo.content.actions.builtin;

import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpActionTest {
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes())).getBytes();
            int code = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            exchange.getResponseHeaders().add("X-Test", "yes");
            boolean head = exchange.getRequestMethod().equals("HEAD");
            exchange.sendResponseHeaders(code, head ? -1 : body.length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        url = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getReadsTheDocument() throws Exception {
        Map<String, String> result = new HttpAction().executeMethod("http://" + url + "/a?b=1", "GET",
                "HTTP/1.1", null, null);
        assertEquals("200", result.get("code"));
        assertEquals("OK", result.get("reason"));
        assertEquals("GET /a?b=1 ", result.get("document"));
        assertTrue(result.get("headers").contains("X-test=(yes::)"));
        assertEquals("success", result.get("response"));
    }

    @Test
    public void postSendsBodyHeadReadsNoneAndErrorsFail() throws Exception {
        Map<String, String> result = new HttpAction().executeMethod(url + "/p", "POST", "HTTP/1.1",
                "x=1&y=2", null);
        assertEquals("POST /p x=1&y=2", result.get("document"));

        result = new HttpAction().executeMethod(url + "/h", "HEAD", "HTTP/1.1", null, null);
        assertEquals("200", result.get("code"));
        assertEquals("", result.get("document"));
        assertEquals("success", result.get("response"));

        result = new HttpAction().executeMethod(url + "/missing", "GET", "HTTP/1.1", null, null);
        assertEquals("404", result.get("code"));
        assertEquals("failure", result.get("response"));

        result = new HttpAction().executeMethod(url, "get", "HTTP/1.1", null, null);
        assertEquals("Invalid Http Method get", result.get("FailureMessage"));
        assertEquals("failure", result.get("response"));

        result = new HttpAction().executeMethod(" ", "GET", "HTTP/1.1", null, null);
        assertEquals("The URL input is required.", result.get("FailureMessage"));
    }
}
