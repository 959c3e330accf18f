/*
 * Feeds action inputs to an SSH operation base class by renaming them into the keys that
 * bindOperation returns. It uses the default session creator and an exec-channel processor.
 */
package com.hp.oo.content.actions.builtin;

import com.iconclude.dharma.commons.security.ssh.DefaultSSHSessionCreator;
import com.iconclude.dharma.commons.security.ssh.SSHExecChannelProcessor;
import com.iconclude.dharma.commons.security.ssh.SSHOperation;

import java.util.HashMap;
import java.util.Map;

public class SSHOpImpl extends SSHOperation<DefaultSSHSessionCreator, SSHExecChannelProcessor> {

    private SecureCommandLineAction command;
    private Map<String, String> inputsMap;

    /**
     * Delegates to the protected constructor with default collaborators, then stores command and
     * inputs. A null command makes construction fail with IllegalArgumentException, while inputs
     * are not checked here.
     */
    public SSHOpImpl(SecureCommandLineAction command, Map<String, String> inputs) throws Exception {
        this(new DefaultSSHSessionCreator(), new SSHExecChannelProcessor());
        this.command = command;
        this.inputsMap = inputs;

        if (null == command) {
            throw new IllegalArgumentException("null command");
        }
    }

    protected SSHOpImpl(
            final DefaultSSHSessionCreator sessCreator,
            final SSHExecChannelProcessor channelProc) {
        super(sessCreator, channelProc);
    }

    /**
     * Host, User, Password and Command are always put, even when null. Arguments, Environment,
     * op_timeout and Private Key File are renamed to Args, Env, Timeout and PKFile and are put
     * only when present.
     */
    protected Map<String, Object> bindOperation() {
        Map<String, Object> result = new HashMap<String, Object>();
        String hostname = inputsMap.get("Host");
        result.put("Host", hostname);
        String username = inputsMap.get("User");
        result.put("User", username);
        String password = inputsMap.get("Password");
        result.put("Password", password);
        String cmd = inputsMap.get("Command");
        result.put("Command", cmd);

        String args = inputsMap.get("Arguments");
        if (args != null)
            result.put("Args", args);

        String env = inputsMap.get("Environment");
        if (env != null)
            result.put("Env", env);

        String pty = inputsMap.get("Pty");
        // Boolean.valueOf is true only for "true" in any letter case, so a missing Pty or another
        // value such as yes gives false.
        result.put("Pty", Boolean.valueOf(pty));

        String timeoutStr = inputsMap.get("op_timeout");
        if (timeoutStr != null)
            result.put("Timeout", timeoutStr);

        String pkFile = inputsMap.get("Private Key File");
        if (pkFile != null)
            result.put("PKFile", pkFile);

        return result;
    }
}
