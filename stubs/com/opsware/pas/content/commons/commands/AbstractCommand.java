/*
 * Stand-in for the shared command base of the maker's pas content commons library (not part of this
 * project): keeps the executor type, credentials and arguments, runs the command line a subclass
 * builds through the matching executor and keeps its exit status and output.
 */
package com.opsware.pas.content.commons.commands;

import com.opsware.pas.content.commons.commandExecution.ICommandExecutor;
import com.opsware.pas.content.commons.commandExecution.LocalCommandExecutor;
import com.opsware.pas.content.commons.commandExecution.SSHCommandExecutor;
import com.opsware.pas.content.commons.commandExecution.TelnetCommandExecutor;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCommand implements ICommand {
    private String executorType;
    private String host;
    private String username;
    private String password;
    private String keyFile;
    private final Map<ICommandExecutor.Argument, Object> arguments = new EnumMap<>(ICommandExecutor.Argument.class);

    private int returnCode = -1;
    private String output = "";
    private String error = "";
    private String exceptionOutput = "";

    /** The program and its arguments, from the INPUT_ARGS names and values. */
    protected abstract List<String> buildCommand(Map<String, Object> args);

    public void setExecutorType(String executorType) {
        this.executorType = executorType;
    }

    public void setRemoteCredentials(String host, String username, String password) {
        setRemoteCredentials(host, username, password, null);
    }

    public void setRemoteCredentials(String host, String username, String password, String keyFile) {
        this.host = host;
        this.username = username;
        this.password = password;
        this.keyFile = keyFile;
    }

    public void setArgument(ICommandExecutor.Argument argument, Object value) {
        arguments.put(argument, value);
    }

    public void execute(Map<String, Object> args) {
        StringBuilder out = new StringBuilder();
        StringBuilder err = new StringBuilder();
        try {
            returnCode = getExecutor().execute(buildCommand(args), out, err);
        } catch (Exception e) {
            returnCode = -1;
            exceptionOutput = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        output = out.toString();
        error = err.toString();
    }

    private ICommandExecutor getExecutor() {
        if ("local".equals(executorType))
            return new LocalCommandExecutor();
        if ("SSH".equals(executorType))
            return new SSHCommandExecutor(host, username, password, keyFile, arguments);
        if ("Telnet".equals(executorType))
            return new TelnetCommandExecutor(host, username, password, arguments);
        throw new IllegalArgumentException("Unknown executor type: " + executorType);
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getOutput() {
        return output;
    }

    public String getError() {
        return error;
    }

    public String getCompleteOutput() {
        return output + error;
    }

    public String getExceptionOutput() {
        return exceptionOutput;
    }

    /** The timeout argument (milliseconds) as whole seconds, rounded up; null when absent. */
    protected static String toSeconds(Object millis) {
        if (millis == null || millis.toString().trim().isEmpty())
            return null;
        return String.valueOf((Long.parseLong(millis.toString().trim()) + 999) / 1000);
    }

    protected static boolean isSet(Object value) {
        return value != null && !value.toString().trim().isEmpty();
    }
}
