/*
 * Stand-in for the session creator of the maker's dharma commons SSH library (not part of this
 * project), written from its callers. It opens a JSch session on port 22, logging in with the
 * password, or with the private key file when one is given (the password then is its passphrase
 * if it has one), without checking the host key.
 */
package com.iconclude.dharma.commons.security.ssh;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.nio.charset.StandardCharsets;

public class DefaultSSHSessionCreator {

    /**
     * Connects and logs in; a connection or login failure is thrown as a JSchException.
     *
     * @param timeout connect timeout in milliseconds, 0 for none
     */
    public Session createSession(String host, String user, String password, String pkFile, int timeout)
            throws JSchException {
        JSch jsch = new JSch();
        byte[] secret = password == null ? null : password.getBytes(StandardCharsets.UTF_8);
        if (pkFile != null) {
            jsch.addIdentity(pkFile, secret);
        }
        Session session = jsch.getSession(user, host, 22);
        session.setConfig("StrictHostKeyChecking", "no");
        if (pkFile != null) {
            session.setConfig("PreferredAuthentications", "publickey");
        } else {
            session.setPassword(secret);
            session.setConfig("PreferredAuthentications", "password");
        }
        session.connect(timeout);
        return session;
    }
}
