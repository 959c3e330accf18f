package com.hp.oo.content.actions.builtin.telnet;

import thor.net.TelnetConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The data a telnet host sends, without the telnet commands. The host's option requests are
 * answered: it may echo and suppress go-ahead, every other option is refused. Backspace and tab go
 * to the connection's terminal handler instead of the stream, and CR NUL becomes CR.
 */
public class TelnetInputStream extends InputStream implements TelnetConstants {
    private static final int NUL = 0;
    private static final int BS = 8;
    private static final int HT = 9;
    private static final int LF = 10;
    private static final int CR = 13;

    private final InputStream in;
    private final OutputStream out;
    private final TelnetURLConnection connection;
    /** The options the host has been told to do. */
    private final boolean[] hostOptions = new boolean[256];
    /**
     * False by default, so a CR LF pair reaches the reader as LF alone; true passes both bytes on.
     */
    private boolean stickyCRLF = false;
    /** A CR held back until the next byte shows whether it starts a CR LF pair (not sticky). */
    private boolean pendingCR = false;
    /** A CR has just been given, so a NUL following it is dropped (sticky). */
    private boolean afterCR = false;
    /** A data byte read after a held-back CR, given next. */
    private int pushback = -1;

    TelnetInputStream(InputStream in, OutputStream out, TelnetURLConnection connection) {
        this.in = in;
        this.out = out;
        this.connection = connection;
    }

    /**
     * @param stickyCRLF true keeps a CR LF pair as it came, false turns it into LF
     */
    public void setStickyCRLF(boolean stickyCRLF) {
        this.stickyCRLF = stickyCRLF;
    }

    @Override
    public int read() throws IOException {
        while (true) {
            int b = nextDataByte();
            // A held-back CR is settled by the byte after it. CR LF gives only LF and CR NUL gives
            // only CR. CR followed by anything else gives CR and keeps that byte for the next
            // read, so CR CR LF comes out as CR then LF.
            if (pendingCR) {
                pendingCR = false;
                if (b == LF) {
                    return LF;
                }
                if (b != NUL) {
                    pushback = b;
                }
                return CR;
            }
            // In sticky mode only a NUL right after a CR is dropped. Any other byte, LF included,
            // goes through the switch as usual.
            if (afterCR) {
                afterCR = false;
                if (b == NUL) {
                    continue;
                }
            }
            switch (b) {
                case CR:
                    if (stickyCRLF) {
                        afterCR = true;
                        return CR;
                    }
                    pendingCR = true;
                    break;
                // Backspace and tab are handed to the terminal handler and never returned. The
                // loop goes on to the next byte.
                case BS:
                    connection.getTelnetTerminalHandler().BackSpace();
                    break;
                case HT:
                    connection.getTelnetTerminalHandler().HorizontalTab();
                    break;
                default:
                    return b;
            }
        }
    }

    /**
     * Gives one byte at a time, so a reader takes no more of the host's data than it uses (the rest
     * stays for the next command) and a handler callback never runs ahead of data already given.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // A zero-length read takes nothing from the host, as the InputStream contract requires.
        if (len == 0) {
            return 0;
        }
        int c = read();
        if (c < 0) {
            return -1;
        }
        b[off] = (byte) c;
        return 1;
    }

    /**
     * Reads up to the next data byte, answering or skipping the telnet commands before it.
     */
    private int nextDataByte() throws IOException {
        // The kept byte has already passed the command parsing. Returning it directly means a
        // literal 255 from IAC IAC is not read as a command again.
        if (pushback >= 0) {
            int b = pushback;
            pushback = -1;
            return b;
        }
        while (true) {
            int b = in.read();
            if (b != IAC) {
                return b;
            }
            int cmd = in.read();
            switch (cmd) {
                // A doubled IAC is a single data byte of value 255.
                case IAC:
                    return IAC;
                case WILL:
                case WONT:
                case DO:
                case DONT:
                    int option = in.read();
                    // End of stream inside a negotiation ends the stream, and nothing is answered.
                    if (option < 0) {
                        return -1;
                    }
                    answer(cmd, option);
                    break;
                case SB:
                    // sub-negotiation of an option, skipped up to IAC SE
                    while ((b = in.read()) >= 0) {
                        // The byte after an IAC is read only here. Anything but SE keeps the skip
                        // going, and end of stream stops it.
                        if (b == IAC && in.read() == SE) {
                            break;
                        }
                    }
                    break;
                // End of stream right after an IAC.
                case -1:
                    return -1;
                default:
                    // NOP, GA, DM and the like carry nothing for the stream
                    break;
            }
        }
    }

    /**
     * The option always comes from a single read that is not -1, so it is 0 to 255 and fits
     * hostOptions. A WILL is answered only while the option is off, so a repeated WILL for an
     * accepted option draws no second DO. A refused option stays off, so it is refused again.
     */
    private void answer(int cmd, int option) throws IOException {
        switch (cmd) {
            case WILL:
                // the host may echo and suppress go-ahead: neither asks anything of this side
                if (!hostOptions[option]) {
                    hostOptions[option] = option == TELOPT_ECHO || option == TELOPT_SGA;
                    send(hostOptions[option] ? DO : DONT, option);
                }
                break;
            case WONT:
                // Only an option agreed to earlier is acknowledged with DONT.
                if (hostOptions[option]) {
                    hostOptions[option] = false;
                    send(DONT, option);
                }
                break;
            case DO:
                // this side does no option
                send(WONT, option);
                break;
            default:
                // DONT: this side's options are all off already
                break;
        }
    }

    private void send(int cmd, int option) throws IOException {
        // TelnetOutputStream locks the same socket stream, so this three-byte answer never lands
        // inside command data.
        synchronized (out) {
            out.write(new byte[]{(byte) IAC, (byte) cmd, (byte) option});
            out.flush();
        }
    }
}
