/*
 * Runs one command on a remote host over SSH as the "sshOp" action. The parameters are checked and
 * copied into a string map under fixed keys, and SSHOpImpl runs the command from that map. Its
 * result is copied into the Code, TimedOut, Output String and Error String entries. Any exception
 * is turned into Code -1, with its message in FailureMessage and Error String. Response rules are
 * added to the map in every case before it is returned.
 */
package com.hp.oo.content.actions.builtin;

import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.iconclude.dharma.commons.security.ssh.SSHOperationResult;
import com.iconclude.dharma.commons.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SecureCommandLineAction extends AbstractCommandAction {

    public static final String HOST = "Host";
    public static final String USER = "User";
    public static final String PASSWORD = "Password";
    public static final String PK_FILE = "Private Key File";
    public static final String PTY = "Pty";

    @Action(name = "sshOp",
            outputs = {
                    @Output("Code"),
                    @Output("Output String"),
                    @Output("Error String")
            },
            responses = {
                    @Response(text = "success", field = "Code", value = "0", matchType = MatchType.COMPARE_EQUAL),
                    @Response(text = "failure", field = "Code", value = "-1", isOnFail = true, isDefault = true, ruleDefined = false),
            }
    )
    public Map<String, String> executeCommand (
            @Param(HOST) String host,
            @Param(USER) String user,
            @Param(PASSWORD) String password,
            @Param("Private_Key_File") String pkFile,
            @Param(PTY) String pty,

            @Param("Command") String cmd,
            @Param("Argument") String args,
            @Param("Environment") String env,
            @Param("op_timeout") String timeoutStr
    ) throws Exception {
        Map<String, String> resultMap = initializeResultMap();

        // SSHOpImpl receives the inputs only through this map, so each key here must match the
        // name it looks up.
        Map<String, String> inputs = new HashMap<String, String>();
        try {
            // The required values are checked in order: host, user, password, then command. The
            // first blank one throws, and the catch below turns it into Code -1.
            if (StringUtils.isBlank(host)) {
                throw new IllegalArgumentException("SSH Command: hostname not specified.");
            }
            inputs.put(HOST, host);
            if (StringUtils.isBlank(user)) {
                throw new IllegalArgumentException("SSH Command: username not specified.");
            }
            inputs.put(USER, user);
            // A password is required even when a private key file is also given.
            if (StringUtils.isBlank(password)) {
                throw new IllegalArgumentException("SSH Command: password not specified.");
            }
            inputs.put(PASSWORD, password);

            if (StringUtils.isBlank(cmd)) {
                throw new IllegalArgumentException("SSH Command: command not specified.");
            }
            inputs.put("Command", cmd);
            // Optional values are put only when not blank, so a blank argument, environment or key
            // file leaves its key absent rather than empty.
            if (!StringUtils.isBlank(args)) {
                inputs.put("Arguments", args);
            }
            if (!StringUtils.isBlank(env)) {
                inputs.put("Environment", env);
            }
            if (!StringUtils.isBlank(pkFile)) {
                inputs.put(PK_FILE, pkFile);
            }

            // set the PTY flag
            String ptyStr = "false";
            // Only "true", in any case, turns the pseudo-terminal on; null or any other text gives
            // "false".
            if ("true".equalsIgnoreCase(pty)) {
                ptyStr = "true";
            }
            inputs.put(PTY, ptyStr);

            // The default of -1 is passed in, and only a result of zero or more is forwarded. A
            // result of -1, for example, leaves op_timeout out of the map.
            int timeout = super.getOpTimeout(timeoutStr, -1);
            if (timeout >= 0) {
                inputs.put("op_timeout", "" + timeout);
            }

            SSHOpImpl impl = new SSHOpImpl(this, inputs);
            SSHOperationResult res = impl.exec();

            // The exit code is stored as a decimal string, so an exit code of 0 matches the
            // "success" response and any other value falls to the default "failure".
            resultMap.put("Code", "" + res.getCodeInt());
            resultMap.put("TimedOut", "" + res.isTimedOut());
            resultMap.put("Output String", res.getOutput());
            resultMap.put("Error String", res.getError());
        }
        catch (Exception e) {
            resultMap.put("FailureMessage", e.getMessage());
            resultMap.put("Error String", e.getLocalizedMessage());
            // "-1" is the value the failure response is declared on.
            resultMap.put("Code", "-1");
            logger.error("SSH Command Action failed with " + e, e);
        }
        finally {
            // This runs after both success and failure, so the rules are always attached to the
            // returned map.
            super.addResponseRules(resultMap);
        }
        return resultMap;
    }
}
