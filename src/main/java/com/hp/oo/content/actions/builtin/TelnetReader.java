package com.hp.oo.content.actions.builtin;

import com.google.common.base.Preconditions;
import com.iconclude.dharma.commons.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;

/**
 * Background reader for telnet operations.  The job of the reader is simply to try and get all
 * the data back from the server.
 * <p>The caller can wait for different data streaming conditions (see WaitPolicy), up to and including a complete populated response.
 * A regular expression is allowed to define the (multi-lined) ending pattern.
 */
class TelnetReader implements Runnable {
    /**
     * Bytes are read one at a time and decoded incrementally, so multi-byte characters can span
     * reads.
     */
    private final BufferedInputStream bis;
    private final Logger logger;
    private final Pattern endingPattern;
    private final WaitPolicy waitPolicy;
    private final Charset cs;
    /**
     * Written by the reader thread and read by the caller after join; volatile keeps the values
     * visible.
     */
    private volatile String errors;
    private volatile boolean closedByHost = false;
    /**
     * Guarded by this object's monitor; set once a wait condition is met and never reset after run
     * starts.
     */
    private boolean haveInput = false;

    /**
     * A wait policy to determine when a method can safely expect to have captured the remote host's state.
     */
    enum WaitPolicy {WAIT_NONE, WAIT_ANY, WAIT_MATCH}

    StringBuffer sb = new StringBuffer();

    TelnetReader(InputStream in, Charset cs, Logger logger, String endingRegex, WaitPolicy waitPolicy) throws Exception {
        this.bis = new BufferedInputStream(in);
        this.cs = Preconditions.checkNotNull(cs);
        this.logger = logger;

        if (!StringUtils.isEmpty(endingRegex)) {
            try {
                this.endingPattern = Pattern.compile(endingRegex, Pattern.MULTILINE);
            } catch (PatternSyntaxException pse) {
                throw new Exception("Telnet op has invalid ending pattern", pse);
            }
        } else {
            this.endingPattern = null;
        }

        this.waitPolicy = waitPolicy;
    }

    WaitPolicy getWaitPolicy() {
        return this.waitPolicy;
    }

    /**
     * Waits until the reader has signalled input according to the wait policy; returns immediately
     * if there is nothing to wait for.
     */
    void waitForServerResponse() throws InterruptedException {
        // WAIT_MATCH without an ending pattern falls through to the no-wait return, since no match
        // could ever be signalled.
        switch (waitPolicy) {
            case WAIT_NONE:
                return;
            case WAIT_MATCH:
                if (endingPattern == null) {
                    return;
                }
            default:
                break;
        }

        // Loops to guard against spurious wakeups; returns only after signalInputWaiters sets
        // haveInput.
        synchronized (this) {
            while (!haveInput) {
                wait();
            }
        }
    }

    String getResponse() {
        return sb.toString();
    }

    String getErrors() {
        return errors;
    }

    boolean isClosedByHost() {
        return closedByHost;
    }

    @Override
    public void run() {
        synchronized (this) {
            haveInput = false;
        }

        boolean haveError = false;

        // 4 bytes is the longest UTF-8 character; it decodes to at most two chars (a surrogate
        // pair), and each decoded character is drained and matched at once.
        final int NCHARS = 2;
        final int NBYTES = 4;

        CharBuffer cbuf = CharBuffer.allocate(NCHARS);
        ByteBuffer buf = ByteBuffer.allocate(NBYTES);

        CharsetDecoder decoder = cs.newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);

        CoderResult result = CoderResult.UNDERFLOW;

        closedByHost = false;
        while (!closedByHost) {
            boolean haveMatch = false;
            haveError = false;
            try {
                // read a single character

                int c = bis.read();
                if (c < 0) {
                    logger.info("end of stream: connection closed by remote host, reader is done.");
                    closedByHost = true;
                    haveMatch = drainCharBuf(cbuf);
                    return;
                }

                // If 4 bytes still produced no character, they are dropped and decoding restarts;
                // the byte just read is also discarded.
                if (!buf.hasRemaining()) {
                    buf.clear();
                    drainCharBuf(cbuf);
                    continue;
                }

                buf.put((byte) c);
                int lastPos = buf.position();
                buf.flip();

                // an empty cbuf means the bytes so far are an incomplete character.
                result = decoder.decode(buf, cbuf, closedByHost);

                if (cbuf.position() == 0) {
                    // nothing was decoded yet so continue
                    buf.position(lastPos);
                    buf.limit(NBYTES);
                    continue;
                }

                // we decoded at least one char, so dump the char buffer
                buf.clear();

                haveMatch = drainCharBuf(cbuf);
                if (!haveMatch) {
                    continue;
                }
                // ending pattern found, reader is done
                return;
            } catch (InterruptedIOException e) {
                // the read was interrupted, quit
                haveError = true;
                // A read timeout or interrupt ends the reader without reporting an error, so the
                // operation can still succeed with the data collected.
                errors = null; // programmed shutdown...
                logger.debug("reader is done");
                return;
            } catch (Throwable e) {
                haveError = true;
                errors = e.getLocalizedMessage();
                if (StringUtils.isBlank(errors)) {
                    errors = e.toString();
                }
                return;
            } finally {
                // signal waiters after every read attempt
                if (haveError) {
                    signalInputWaiters();
                } else {
                    signalInputWaiters(haveMatch);
                }
            }
        }
    }

    /**
     * Appends decoded chars to the response and matches the pattern against the whole response so
     * far, so matches may span reads; cost grows with response length.
     */
    private boolean drainCharBuf(CharBuffer cb) {
        boolean haveMatch = false;
        cb.flip();

        if (cb.hasRemaining()) {
            if (logger.isDebugEnabled()) {
                logger.debug("read new char(s): '" + cb + "'");
            }
            sb.append(cb);

            if (endingPattern != null) {
                Matcher m = endingPattern.matcher(sb.toString());
                if (m.find()) {
                    logger.debug("reader found ending pattern match");
                    haveMatch = true;
                }
            }
        }
        cb.clear();
        return haveMatch;
    }


    /**
     * Notify threads waiting for reader thread to detect input seen.
     */
    private synchronized void signalInputWaiters() {
        haveInput = true;
        notifyAll();
    }

    /**
     * Notify threads waiting for reader thread to detect input seen given conditions.
     *
     * @param haveMatch true if thread has seen conditions for match
     */
    private void signalInputWaiters(boolean haveMatch) {
        switch (waitPolicy) {
            case WAIT_NONE:
                break;
            case WAIT_MATCH:
                // End of stream also releases a match waiter even if the pattern never appeared.
                if (haveMatch || endingPattern == null || closedByHost) {
                    signalInputWaiters();
                }
                break;
            case WAIT_ANY:
                signalInputWaiters();
                break;
        }
    }
}
