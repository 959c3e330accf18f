/*
 * Stand-in for the result type of the maker's dharma commons SSH library (not part of this
 * project), written from what SecureCommandLineAction reads: the remote command's exit status,
 * whether it ran past its timeout, and its stdout and stderr.
 */
package com.iconclude.dharma.commons.security.ssh;

public class SSHOperationResult {
    private final int code;
    private final boolean timedOut;
    private final String output;
    private final String error;

    public SSHOperationResult(int code, boolean timedOut, String output, String error) {
        this.code = code;
        this.timedOut = timedOut;
        this.output = output;
        this.error = error;
    }

    /** The exit status, or -1 when none came (the channel was closed on timeout). */
    public int getCodeInt() {
        return code;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public String getOutput() {
        return output;
    }

    public String getError() {
        return error;
    }
}
