package com.hp.oo.content.actions.network.cmd;

import com.opsware.pas.content.commons.commandExecution.ICommandExecutor;
import com.opsware.pas.content.commons.commands.ICommand;
import com.opsware.pas.content.commons.commands.ping.PingCommand;
import com.opsware.pas.content.commons.osDetector.IOSDetector;
import com.opsware.pas.content.commons.osDetector.OSDetectorFactory;
import com.opsware.pas.content.commons.util.StringUtils;

import java.util.Arrays;
import java.util.Map;

public abstract class BaseCmd {
    /**
     * Gets the required parameter.
     * 
     * @param paramName
     *            name of the parameter
     * @param paramValue
     *            value of the parameter
     * @param actionName
     *            name of the calling action
     * @return
     * @throws IllegalArgumentException
     */
    protected String getRequiredParameter(String paramName, String paramValue, String actionName) throws IllegalArgumentException {
        // Null and empty both count as missing; a string of spaces is accepted.
        if ((paramValue == null) || (paramValue.length() == 0))
            throw new IllegalArgumentException("Did not receive a valid input for '" + paramName + "'. It is a required value for '" + actionName + "' commands");
        return paramValue;
    }
    /**
     * Returns the command to execute
     *
     * @param remoteOS
     * @return
     */
    protected abstract ICommand getCommand(IOSDetector.OS remoteOS) throws Exception;

    /**
     * SetUp remote command
     *
     * @param remoteOS
     * @param hostname
     * @param username
     * @param password
     * @param keyFile
     * @param executorName
     * @return
     * @throws Exception
     */
    protected ICommand setupRemoteCommand(String remoteOS, String hostname, String username, String password, String keyFile, String executorName) throws Exception {

        remoteOS = getRequiredParameter(ActionIOR.Inputs.REMOTE_OS.getValue(), remoteOS, executorName);
        IOSDetector.OS platform = null;
        try {
            // remoteOS must match an IOSDetector.OS constant name exactly, including case; any
            // failure is rethrown listing the allowed values.
            platform = IOSDetector.OS.valueOf(remoteOS);
        } catch (Exception e) {
            throw new IllegalArgumentException(ActionIOR.Inputs.REMOTE_OS.getValue() + " must have one of the following values: " + Arrays.asList(IOSDetector.OS.values()));
        }

        // The command is built for the remote platform before hostname and username are checked,
        // so a missing hostname is reported after getCommand runs.
        ICommand command = getCommand(platform);
        command.setExecutorType(executorName);
        hostname = getRequiredParameter(ActionIOR.Inputs.HOSTNAME.getValue(), hostname, executorName);
        username = getRequiredParameter(ActionIOR.Inputs.USERNAME.getValue(), username, executorName);
        // A non-empty keyFile chooses key credentials; otherwise the password overload is used.
        if ((keyFile != null) && (keyFile.length() != 0))
            command.setRemoteCredentials(hostname, username, password, keyFile);
        else
            command.setRemoteCredentials(hostname, username, password);

        return command;
    }
    /**
     * Gets the integer value.
     *
     * @param paramName
     *            name of the parameter
     * @param paramValue
     *            parameter value
     * @return
     */
    protected String getIntValue(String paramName, String paramValue) {
        String value = "";
        try {
            // The text is returned unchanged, not parsed; parsing only checks that it is a valid
            // int, and an absent value returns "".
            if (!StringUtils.isNull(paramValue))
                value = paramValue;
            if ((value != null) && (value.length() != 0))
                Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Did not receive a valid input for '" + paramName + "'. The value must be an Integer.");
        }
        return value;
    }

    /**
     * Gets the long value.
     *
     * @param paramName
     *            name of the parameter
     * @param paramValue
     *            parameter value
     * @return
     */
    protected String getLongValue(String paramName, String paramValue) {
        String value = "";
        try {
            if (!StringUtils.isNull(paramValue))
                value = paramValue;
            if ((value != null) && (value.length() != 0))
                Long.parseLong(value);
        } catch (NumberFormatException e) {
            // The message says Integer even though the check is for a long value.
            throw new IllegalArgumentException("Did not receive a valid input for '" + paramName + "'. The value must be an Integer.");
        }
        return value;
    }

    /**
     * Adds telnet prompts when using the telnet executor
     *
     * @param command
     * @param usernamePrompt
     * @param passwordPrompt
     * @param actionName
     */
    public void addTelnetPrompts(ICommand command, String usernamePrompt, String passwordPrompt, String actionName) {
        usernamePrompt = getRequiredParameter(ActionIOR.Inputs.USERNAME_PROMPT.getValue(), usernamePrompt, actionName);
        passwordPrompt = getRequiredParameter(ActionIOR.Inputs.PASSOWRD_PROMPT.getValue(), passwordPrompt, actionName);
        command.setArgument(ICommandExecutor.Argument.USERNAME_PROMPT, usernamePrompt);
        command.setArgument(ICommandExecutor.Argument.PASSWORD_PROMPT, passwordPrompt);
    }

    /**
     * Sets up the command for local execution on the detected OS.
     * 
     * @return the command configured with the local executor
     * @throws Exception
     */
    protected ICommand setupLocalCommand() throws Exception {
        // Build Local Command
        IOSDetector.OS os = OSDetectorFactory.getExecutor(OSDetectorFactory.OS_DETECTOR_TYPE.LOCAL).getOS();
      
        ICommand command = getCommand(os);
        command.setExecutorType(PingCommand.COMMAND_EXECUTOR_TYPE.local.name());

        return command;
    }


    /**
     * sets error results -sets return code and fail reason.
     *
     * @param result
     * @param command
     * @throws Exception
     */
    protected void setErrorResults(Map<String, String> result, ICommand command) throws Exception {

        result.put(ActionIOR.ReturnCodes.RETURN_CODE.getValue(), command.getReturnCode() + "");
        String fullOut = command.getCompleteOutput();
        result.put(ActionIOR.Results.ERROR.getValue(), (fullOut != null) ? fullOut.trim() : "");
        result.put(ActionIOR.Results.RETURN_RESULT.getValue(), command.getOutput());
        if ((fullOut != null) && (fullOut.trim().length() != 0))
            throw new Exception(fullOut);
        else
            throw new Exception(command.getExceptionOutput());
    }


}
