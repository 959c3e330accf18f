/*
 * Stand-in for the SSH operation base of the maker's dharma commons SSH library (not part of this
 * project), written from SSHOpImpl: a subclass binds the operation's inputs, exec() logs in and
 * runs the command over JSch.
 */
package com.iconclude.dharma.commons.security.ssh;

import com.jcraft.jsch.Session;

import java.util.Map;

public abstract class SSHOperation<S extends DefaultSSHSessionCreator, C extends SSHExecChannelProcessor> {

    private static final int DEFAULT_TIMEOUT = 60000;

    protected final S sessionCreator;
    protected final C channelProcessor;

    protected SSHOperation(S sessionCreator, C channelProcessor) {
        this.sessionCreator = sessionCreator;
        this.channelProcessor = channelProcessor;
    }

    /**
     * The operation's inputs: Host, User, Password, Command, and optionally Args, Env, Pty
     * (Boolean), Timeout (milliseconds) and PKFile.
     */
    protected abstract Map<String, Object> bindOperation();

    /**
     * Logs in, runs the command and gives its result; a connection or login failure is thrown.
     */
    public SSHOperationResult exec() throws Exception {
        Map<String, Object> op = bindOperation();
        Object timeoutObj = op.get("Timeout");
        int timeout = timeoutObj == null ? DEFAULT_TIMEOUT : Integer.parseInt(timeoutObj.toString());
        Session session = sessionCreator.createSession((String) op.get("Host"), (String) op.get("User"),
                (String) op.get("Password"), (String) op.get("PKFile"), timeout);
        try {
            return channelProcessor.process(session, (String) op.get("Command"), (String) op.get("Args"),
                    (String) op.get("Env"), Boolean.TRUE.equals(op.get("Pty")), timeout);
        } finally {
            session.disconnect();
        }
    }
}
