/*
 * Runs a command with its arguments as a child process and reports the result as a map of named
 * strings. executeCommand checks the command and has spawnChildProcess build the process with a
 * merged environment, a prepended path and a working directory. It then runs the process under the
 * operation timeout and copies both codes, stdout, stderr and the timeout flag into the map. Any
 * exception becomes a Code of -1 with its message, and response rules are added to the map on both
 * the normal and the failed path.
 */
package com.hp.oo.content.actions.builtin;

import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.iconclude.dharma.commons.util.AbstractChildProcess;
import com.iconclude.dharma.commons.util.ArrayUtils;
import com.iconclude.dharma.commons.util.ChildProcess;
import com.iconclude.dharma.commons.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Executes a command with its arguments as a child process on the executing system,
 * waits for it to complete and returns the exit code, exit status, output and error text.
 */
@SuppressWarnings("unused")
public class CommandLineAction extends AbstractCommandAction {

	// default operation timeout: one minute
	private static final int DEFAULT_TIMEOUT = 60000;    // millisconds until operation timeout

    /**
     * Static, so it is shared by all instances; once the first spawn sets it, later spawns skip
     * the warning for the life of the loaded class.
     */
    private static boolean warnedAboutNativeExe = false;

	
	/**
	 * The success response fires only when the Code output equals "0"; a non-zero exit code, or
	 * the -1 written on an exception, falls through to the default failure response.
	 */
	@Action(name = "commandLineOp",
        responses = {
			@Response(text = "success", field = "Code", value = "0", matchType = MatchType.COMPARE_EQUAL),
            @Response(text = "failure", field = "", value = "",
					ruleDefined = false, isDefault = true, isOnFail = true)
        },
        outputs = {
            @Output("Code"),
            @Output("exitStatus"),
			@Output("Output String"),
			@Output("Error String")
        }
    )
	public Map<String, String> executeCommand(
			@Param("Command") String cmd, 
			@Param("Argument") String args, 
            @Param("Environment") String env, 
            @Param("Path") String path, 
            @Param("Working_Directory") String cwd, 
            @Param("op_timeout") String timeoutStr) throws Exception {

		Map<String, String> resultMap = initializeResultMap();

		try {
            // A null or empty command is rejected before any process is built; the catch below
            // reports it as Code -1 with this message.
            if (StringUtils.isEmpty(cmd)) {
                throw new IllegalArgumentException("CommandLine: a valid Command is required.");
            }

			AbstractChildProcess child = spawnChildProcess(cmd, args, path, env, cwd);

			// The timeout in milliseconds comes from the op_timeout input through the base class,
			// with one minute as the fallback, and is passed straight to execute.
			int opTimeout = super.getOpTimeout(timeoutStr, DEFAULT_TIMEOUT);
			AbstractChildProcess.ExecResult childResult = child.execute(opTimeout);
			boolean isTimedOut = childResult.isTimeout();

			// Code and exitStatus are two separate values from the result, getExitCode and
			// getCommandExitCode, and only Code feeds the success rule.
			resultMap.put("Code", "" + childResult.getExitCode());
            resultMap.put("exitStatus", "" + childResult.getCommandExitCode());
            resultMap.put("Output String", childResult.getStdout());
            resultMap.put("Error String", childResult.getStderr());
			resultMap.put("TimedOut", "" + isTimedOut);

            if (logger.isDebugEnabled()) {
                logger.debug("operation finished with result: " + resultMap.toString());
            }
        } catch (Exception e) {

            // Error String is overwritten with the exception text, so after a failure it no longer
            // holds process stderr; Code is forced to -1 so the success rule cannot match.
            resultMap.put("FailureMessage", e.getMessage());
			resultMap.put("Error String", e.getLocalizedMessage());
            resultMap.put("Code", "-1");

            logger.error("CommandLineAction failed with " + e, e);
        }	finally {
			// Runs after both the normal and the failed path, so the returned map always has
			// response rules attached.
			super.addResponseRules(resultMap);
		}
        return resultMap;
	}

    private AbstractChildProcess spawnChildProcess(
            String cmd, 
            String args, 
            String path, 
            String env, 
            String cwd) throws Exception {
        
        // Check-then-set on the static flag: the warning is logged on the first call and skipped
        // afterwards.
        if (!warnedAboutNativeExe) {
            logger.warn("Native execution of commandline ops not available");
            warnedAboutNativeExe = true;
        }
        
        AbstractChildProcess child = new ChildProcess(cmd, args);
        
        // Deal with the environment.
        Map<String, String> envp = getChildEnv(env);
        // The child gets the full map, which holds this process's variables plus any overrides
        // from the Environment input.
        child.putEnv(envp);
        
        
        child.prependPath(path);
        // A blank Working_Directory is passed as null, which leaves the choice of directory to
        // ChildProcess.
        child.setCurrentWorkingDirectory(StringUtils.isBlank(cwd) ? null : new File(cwd));
        
        return child;
    }
    
	/**
	 * Builds the child environment by copying this process's variables and then applying overrides
	 * parsed from env; a blank env returns the plain copy. Later entries replace earlier ones and
	 * system values with the same key, so "A=1, A=2" leaves A as 2.
	 */
	private static Map<String, String> getChildEnv(String env) throws IOException {
		// copy, since the map returned by System.getenv() is unmodifiable
		Map<String, String> globalEnv = new HashMap<>(System.getenv());
        if (!StringUtils.isBlank(env)) {
            // Splits the trimmed input on commas, with double quotes and backslash escapes handled
            // by splitQuoted, so a quoted value can hold a comma; blank pieces are skipped below.
            List<String> envp = StringUtils.splitQuoted(StringUtils.trim(env), '"', ",", '\\', true);
            for (String envPair : envp) {
                if (StringUtils.isBlank(envPair)) {
                    continue;
                }
                // A limit of 2 splits only at the first '=', so "OPTS=a=b" gives the key OPTS and
                // the value "a=b". A piece with no '=' yields a single element, and its value then
                // comes from getElement and valueOf with "" as the given default.
                String[] pair = envPair.split("=", 2);
                String key = StringUtils.trim(pair[0]);
                // A piece such as "=v" has a blank key and is dropped rather than stored.
                if (StringUtils.isBlank(key)) {
                    continue;
                }
                // The value is trimmed like the key, so " X = y " sets X to y.
                String val = StringUtils.valueOf(StringUtils.trim(ArrayUtils.getElement(pair, 1)), "");
                try {
                    globalEnv.put(key, val);
                } catch (UnsupportedOperationException e) {
                    throw new UnsupportedOperationException("Failed to put the environment variable with the key=\"" + key + "\" and the value=\"" + val + "\"\n", e);
                }
            }
        }
		return globalEnv;
	}
}
