/*
 * Stand-in for the command interface of the maker's pas content commons library (not part of this
 * project), written from what the network command actions call.
 */
package com.opsware.pas.content.commons.commands;

import com.opsware.pas.content.commons.commandExecution.ICommandExecutor;

import java.util.Map;

public interface ICommand {
    /** The name of a COMMAND_EXECUTOR_TYPE constant: local, SSH or Telnet. */
    void setExecutorType(String executorType);

    void setRemoteCredentials(String host, String username, String password);

    void setRemoteCredentials(String host, String username, String password, String keyFile);

    void setArgument(ICommandExecutor.Argument argument, Object value);

    /** Builds the command from the INPUT_ARGS names and values and runs it. */
    void execute(Map<String, Object> args);

    /** The command's exit status; -1 when it could not be run. */
    int getReturnCode();

    String getOutput();

    String getError();

    /** Output followed by error. */
    String getCompleteOutput();

    /** The message of the failure that kept the command from running, else "". */
    String getExceptionOutput();

    /** The OUTPUT_FIELDS names and the values read from the output. */
    Map<String, String> parseOutput();
}
