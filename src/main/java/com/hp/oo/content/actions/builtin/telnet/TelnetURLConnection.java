package com.hp.oo.content.actions.builtin.telnet;

import thor.net.DefaultTelnetTerminalHandler;
import thor.net.TelnetConstants;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;

/**
 * A telnet connection to the host and port of a "telnet" URL. It has one input stream, giving the
 * host's data without the telnet commands, and an output stream that may be closed after every
 * command while the connection stays open until disconnect.
 */
public class TelnetURLConnection extends URLConnection {
    private Socket socket;
    private TelnetInputStream in;
    private OutputStream out;
    private DefaultTelnetTerminalHandler terminalHandler = new DefaultTelnetTerminalHandler();

    TelnetURLConnection(URL url) {
        super(url);
    }

    @Override
    public void connect() throws IOException {
        // A second call keeps the socket and streams already made.
        if (connected) {
            return;
        }
        // A URL with no port gives -1, so the handler's default is used. That is 23 with this
        // package's URLStreamHandler.
        int port = url.getPort() < 0 ? url.getDefaultPort() : url.getPort();
        socket = new Socket(url.getHost(), port);
        // option answers from the input stream and commands share the socket's output
        OutputStream socketOut = socket.getOutputStream();
        in = new TelnetInputStream(socket.getInputStream(), socketOut, this);
        // Both streams wrap the one socket output, and both lock it while writing.
        out = new TelnetOutputStream(socketOut);
        connected = true;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        connect();
        return in;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        connect();
        return out;
    }

    public void setTelnetTerminalHandler(DefaultTelnetTerminalHandler terminalHandler) {
        this.terminalHandler = terminalHandler;
    }

    public DefaultTelnetTerminalHandler getTelnetTerminalHandler() {
        return terminalHandler;
    }

    /**
     * Sets how many milliseconds a read waits for the host (0 waits for ever); a read that times
     * out throws a java.net.SocketTimeoutException.
     */
    public void setSoTimeout(int timeout) throws SocketException {
        // The socket exists only after connect(), so this is called after connecting.
        socket.setSoTimeout(timeout);
    }

    public boolean connected() {
        return connected;
    }

    public void disconnect() throws IOException {
        // A later connect() opens a new socket with new streams.
        connected = false;
        socket.close();
    }

    /**
     * Sends bytes with IAC doubled, so they reach the host as data. close() only flushes: the
     * connection stays open for the next command.
     */
    private static class TelnetOutputStream extends FilterOutputStream {
        TelnetOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int b) throws IOException {
            // A single byte takes the same path, so a lone 255 is doubled too.
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The buffer grows past len when IAC bytes are doubled: 0x41 0xFF becomes 0x41 0xFF
            // 0xFF.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(len);
            for (int i = off; i < off + len; i++) {
                bytes.write(b[i]);
                if ((b[i] & 0xff) == TelnetConstants.IAC) {
                    bytes.write(b[i]);
                }
            }
            // This is the lock the input stream's option answers take.
            synchronized (out) {
                out.write(bytes.toByteArray());
            }
        }

        @Override
        public void close() throws IOException {
            // The socket stays open after this, and only disconnect() closes it.
            flush();
        }
    }
}
