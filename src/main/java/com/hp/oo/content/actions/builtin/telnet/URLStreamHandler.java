package com.hp.oo.content.actions.builtin.telnet;

import java.net.URL;
import java.net.URLConnection;

/**
 * Opens telnet connections for "telnet" URLs without a protocol handler registered for the scheme.
 */
public class URLStreamHandler extends java.net.URLStreamHandler {
    /**
     * Used by TelnetURLConnection when a telnet URL names no port.
     */
    private static final int DEFAULT_PORT = 23;

    @Override
    protected URLConnection openConnection(URL url) {
        return new TelnetURLConnection(url);
    }

    @Override
    protected int getDefaultPort() {
        return DEFAULT_PORT;
    }
}
