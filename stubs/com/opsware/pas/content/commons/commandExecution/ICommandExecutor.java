/*
 * Stand-in for the command executor interface of the maker's pas content commons library (not part
 * of this project), written from what the network command actions call.
 */
package com.opsware.pas.content.commons.commandExecution;

import java.util.List;

public interface ICommandExecutor {
    /** Settings a command passes on to its executor. TIMEOUT (milliseconds) bounds connecting and logging in. */
    enum Argument {
        USERNAME_PROMPT, PASSWORD_PROMPT, TIMEOUT
    }

    /**
     * Runs the command (program and its arguments), appends what it writes to out and err and
     * gives its exit status.
     */
    int execute(List<String> command, StringBuilder out, StringBuilder err) throws Exception;
}
