package com.hp.oo.content.actions.network.cmd.ping;

import com.hp.oo.content.actions.network.cmd.ActionIOR;
import com.hp.oo.sdk.content.annotations.Action;
import com.hp.oo.sdk.content.annotations.Output;
import com.hp.oo.sdk.content.annotations.Param;
import com.hp.oo.sdk.content.annotations.Response;
import com.hp.oo.sdk.content.plugin.ActionMetadata.MatchType;
import com.opsware.pas.content.commons.commandExecution.ICommandExecutor;
import com.opsware.pas.content.commons.commands.ICommand;
import com.opsware.pas.content.commons.commands.ping.PingCommand;
import com.opsware.pas.content.commons.util.StringUtils;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * Pings a host
 *
 * @param hostname - remote host name or ip
 * @param username - user name to use in connection
 * @param password - password/keyfile pass phrase to use in connection
 * @param targetHost - Hostname or Ip of target host
 * @param protocol - Telnet/SSH/local
 * @param packetCount - The number of packets to send.
 * @param packetSize - The size of the packets to send.
 * @param remoteOS - operating system of the remote host, for Telnet/SSH.
 * @param usernamePrompt - The command prompt where a user name is requested by the shell. (telnet only)
 * @param passwordPrompt - The command prompt where a password is requested by the shell. (telnet only)
 * @param keyFile - The file that contains the protected key which is used for authentication. (SSH only)
 * @param timeout - Max time to wait for 1 single ping.
 * @param ipVersion - IP version to use.
 *
 * @return - return code, returnResult, packetsSent, packetsReceived, percentagePacketsLost,
 *           transmissionTimeMin, transmissionTimeMax, transmissionTimeAvg, exception, response, error
 */

public class Ping extends BasePing {

    @Action(name = "Ping",
            outputs = {
                @Output("returnResult"),
                @Output("error"),
                @Output("packetsSent"),
                @Output("packetsReceived"),
                @Output("percentagePacketsLost"),
                @Output("transmissionTimeMin"),
                @Output("transmissionTimeMax"),
                @Output("transmissionTimeAvg")
            },
            responses = {
                    @Response(text = "success", field = "returnCode", value = "0",
                            matchType = MatchType.EXACT),
                    @Response(text = "failure", field = "returnCode", value = "-1",
                            matchType = MatchType.EXACT, isDefault = true)
            })
    public Map<String, String> ping(@Param("hostname") String hostname,
                                    @Param("username") String username,
                                    @Param("password") String password,
                                    @Param("targetHost") String targetHost,
                                    @Param("protocol") String protocol,
                                    @Param("packetCount") String packetCount,
                                    @Param("packetSize") String packetSize,
                                    @Param("remoteOS") String remoteOS,
                                    @Param("usernamePrompt") String usernamePrompt,
                                    @Param("passwordPrompt") String passwordPrompt,
                                    @Param("keyFile") String keyFile,
                                    @Param("timeout") String timeout,
                                    @Param("ipVersion") String ipVersion) {

        // The initial capacity of 9 is a sizing hint only; the map still grows to hold the
        // exception and response keys.
        Map<String, String> result = new HashMap<String, String>(9);
        // Blank outputs are filled before the try block, so even an early exception returns every
        // declared output.
        fillBlankResults(result);

        try {

            // figure out the protocol used for the remote connection
            String executionMethod = protocol;
            PingCommand.COMMAND_EXECUTOR_TYPE executor = null;
            // A null or empty protocol is rejected before valueOf, which would throw on null, so
            // the message can list the allowed values.
            if (executionMethod == null || executionMethod.length() == 0) {
                throw new Exception("A valid '" + ActionIOR.Inputs.PROTOCOL.getValue() + "' was not passed. Possible values: " +
                        Arrays.asList(PingCommand.COMMAND_EXECUTOR_TYPE.values()));
            }

            try {
                // Enum valueOf is case sensitive, so the protocol must match a constant name
                // exactly, for example "local" or "Telnet".
                executor = PingCommand.COMMAND_EXECUTOR_TYPE.valueOf(executionMethod);
            } catch (Exception e) {
                throw new IllegalArgumentException(ActionIOR.Inputs.PROTOCOL.getValue() + " must have one of the following values: " +
                        Arrays.asList(PingCommand.COMMAND_EXECUTOR_TYPE.values()));
            }

            // construct the ICommand object with execution method and parameters
            ICommand command;
            // Local runs need no connection details; every other executor type opens a remote
            // session with the credentials.
            if (executor == PingCommand.COMMAND_EXECUTOR_TYPE.local) {
                command = setupLocalCommand();
            } else {
                command = setupRemoteCommand(remoteOS, hostname, username, password, keyFile, executor.name());
                // Only Telnet needs the username and password prompts to drive the login dialogue.
                if (executor == PingCommand.COMMAND_EXECUTOR_TYPE.Telnet) {
                    addTelnetPrompts(command, usernamePrompt, passwordPrompt, executor.name());
                }
            }
            // set the necessary input parameters
            Map<String, String> argMap = new HashMap<String, String>();

            // targetHost is required to ping specific host
            targetHost = getRequiredParameter(TARGET_HOST, targetHost, executionMethod);

            // Numeric inputs are normalised here, so bad text fails inside the try block and is
            // reported as a failure result.
            packetCount = getIntValue(ActionIOR.Inputs.PACKET_COUNT.getValue(), packetCount);
            packetSize = getLongValue(PACKET_SIZE, packetSize);
            timeout = getIntValue(ActionIOR.Inputs.TIMEOUT.getValue(), timeout);
            ipVersion = getIntValue(ActionIOR.Inputs.IP_VERSION.getValue(), ipVersion);   // get the int representation for ip version


            // this will fail if the remote host doesn't resolve, so we'll let an exception fly
            InetAddress.getByName(targetHost);


            argMap.put(PingCommand.INPUT_ARGS.TARGET.name(), targetHost);
            argMap.put(PingCommand.INPUT_ARGS.PACKET_COUNT.name(), packetCount);
            argMap.put(PingCommand.INPUT_ARGS.PACKET_SIZE.name(), packetSize);
            argMap.put(PingCommand.INPUT_ARGS.TIMEOUT.name(), timeout);
            argMap.put(PingCommand.INPUT_ARGS.IP_VERSION.name(), ipVersion);


            // The timeout is also passed to the executor as an Integer, so it can limit the run
            // and not only the ping arguments.
            if (!StringUtils.isNull(timeout)) {
                Integer intTimeout =  Integer.valueOf(timeout);
                command.setArgument(ICommandExecutor.Argument.TIMEOUT, intTimeout);
            }

            command.execute((Map) argMap);

            // A nonzero exit code skips output parsing, and the return code is forced to the
            // failure value matched by the "failure" response.
            if (command.getReturnCode() == 0) {
                setResults(result, command);
            } else {
                setErrorResults(result, command);
                result.put(ActionIOR.ReturnCodes.RETURN_CODE.getValue(), ActionIOR.ReturnCodes.FAILED.getValue());
            }
        } catch (Exception e) {
            result.put(ActionIOR.Results.EXCEPTION.getValue(), StringUtils.toString(e));
            result.put(ActionIOR.Results.RETURN_RESULT.getValue(), e.getMessage());
            result.put(ActionIOR.ReturnCodes.RETURN_CODE.getValue(), ActionIOR.ReturnCodes.FAILED.getValue());
        }
        return result;
    }
}
