package com.hp.oo.content.actions.network.cmd.traceroute;

import com.hp.oo.content.actions.network.cmd.ActionIOR;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.opsware.pas.content.commons.commands.ICommand;
import com.opsware.pas.content.commons.commands.traceroute.TraceRouteCommand;
import com.opsware.pas.content.commons.util.StringUtils;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a traceroute to some other network device, either locally or on a remote host over Telnet/SSH.
 */
public class TraceRoute extends BaseTraceRoute {
    /**
     * @param targetHost    - Hostname or Ip of target host
     * @param protocol      - Telnet/SSH/local
     * @param maxHops       - The number of hops to go back in the traceroute.
     * @param timeout       - Time to wait for a response before sending a new request.
     * @param remoteOS      - operating system of the remote host, for Telnet/SSH
     * @param usernamePrompt - the command prompt where a user name is requested by the shell (telnet Only)
     * @param passwordPrompt - the command prompt where a password is requested by the shell (telnet Only)
     * @param keyFile       - the file that contains the protected key which is used for authentication  (ssh only)
     * @return address, hops, times, return code
     */

    @Action(name = "TraceRoute",
            outputs = {
                    @Output("returnResult"),
                    @Output("error"),
                    @Output("address"),
                    @Output("hops"),
                    @Output("times")
            },
            responses = {
                    @Response(text = "success", field = "returnCode", value = "0",
                            matchType = MatchType.EXACT),
                    @Response(text = "failure", field = "returnCode", value = "-1",
                            matchType = MatchType.EXACT, isDefault = true)
            })
    public Map<String, String> traceroute(@Param("hostname") String hostname,
                                          @Param("username") String username,
                                          @Param("password") String password,
                                          @Param("targetHost") String targetHost,
                                          @Param("protocol") String protocol,
                                          @Param("maxHops") String maxHops,
                                          @Param("timeout") String timeout,
                                          @Param("remoteOS") String remoteOS,
                                          @Param("usernamePrompt") String usernamePrompt,
                                          @Param("passwordPrompt") String passwordPrompt,
                                          @Param("keyFile") String keyFile
    ) {

        // Blank outputs are filled before the try block so every exit path returns the full set of
        // keys.
        Map<String, String> result = new HashMap<String, String>();
        fillBlankResults(result);

        try {
            // figure out the protocol used for the remote connection
            String executionMethod = protocol;
            TraceRouteCommand.COMMAND_EXECUTOR_TYPE executor = null;
            // A null or empty protocol is caught first, because valueOf would throw on null
            // without listing the valid choices.
            if (executionMethod == null || executionMethod.length() == 0) {
                throw new Exception("A valid '" + ActionIOR.Inputs.PROTOCOL.getValue() + "' was not passed. Possible values: " +
                        Arrays.asList(TraceRouteCommand.COMMAND_EXECUTOR_TYPE.values()));
            }

            try {
                // The name must match an enum constant exactly, case included.
                executor = TraceRouteCommand.COMMAND_EXECUTOR_TYPE.valueOf(executionMethod);
            } catch (Exception e) {
                throw new IllegalArgumentException(ActionIOR.Inputs.PROTOCOL.getValue() + " must have one of the following values: " +
                        Arrays.asList(TraceRouteCommand.COMMAND_EXECUTOR_TYPE.values()));
            }

            // construct the ICommand object with execution method and parameters
            ICommand command;
            // Local execution needs no host or credentials; every other protocol builds a remote
            // session.
            if (executor == TraceRouteCommand.COMMAND_EXECUTOR_TYPE.local) {
                command = setupLocalCommand();
            } else {
                command = setupRemoteCommand(remoteOS, hostname, username, password, keyFile, executor.name());
                // Prompts are only needed when logging in over Telnet.
                if (executor == TraceRouteCommand.COMMAND_EXECUTOR_TYPE.Telnet) {
                    addTelnetPrompts(command, usernamePrompt, passwordPrompt, executor.name());
                }
            }

            // set the necessary input parameters
            Map<String, String> argMap = new HashMap<String, String>();

            // targetHost is required to traceroute specific host
            targetHost = getRequiredParameter(TARGET_HOST, targetHost, executionMethod);

            // Timeout and maxHops are normalised as integers before being passed on as strings.
            timeout = getIntValue(ActionIOR.Inputs.TIMEOUT.getValue(), timeout);
            maxHops = getIntValue(ActionIOR.Inputs.MAX_HOPS.getValue(), maxHops);

            // this will fail if the remote host doesn't resolve, so we'll let an exception fly
            InetAddress.getByName(targetHost);

            argMap.put(TraceRouteCommand.INPUT_ARGS.TARGET.name(), targetHost);
            argMap.put(TraceRouteCommand.INPUT_ARGS.MAX_HOPS.name(), maxHops);
            argMap.put(TraceRouteCommand.INPUT_ARGS.TIMEOUT.name(), timeout);

            command.execute((Map) argMap);

            // On a nonzero exit, error details are recorded, but unlike Ping the return code is
            // not forced to the failure value.
            if (command.getReturnCode() == 0) {
                setResults(result, command);
            } else {
                setErrorResults(result, command);
            }

            return result;

        } catch (Exception e) {
            result.put(ActionIOR.Results.EXCEPTION.getValue(), StringUtils.toString(e));
            result.put(ActionIOR.Results.RETURN_RESULT.getValue(), e.getMessage());
            result.put(ActionIOR.Results.RETURN_CODE.getValue(), ActionIOR.ReturnCodes.FAILED.getValue());
            return result;
        }
    }
}
