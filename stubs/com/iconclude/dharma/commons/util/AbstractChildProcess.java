/*
 * Stand-in for the child process base of the maker's dharma commons library (not part of this
 * project), written from what the actions call: the settings of a command to run and the result
 * of running it.
 */
package com.iconclude.dharma.commons.util;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public abstract class AbstractChildProcess {
    /** The child's whole environment; null until putEnv, when the child inherits this process's. */
    protected Map<String, String> env;
    /** Put before the child's PATH, where the command is looked up; blank for none. */
    protected String pathPrefix;
    /** The child's working directory; null for this process's. */
    protected File cwd;

    public void putEnv(Map<String, String> env) {
        this.env = env;
    }

    public void prependPath(String path) {
        this.pathPrefix = path;
    }

    public void setCurrentWorkingDirectory(File cwd) {
        this.cwd = cwd;
    }

    /**
     * Runs the command, reading its output and error streams as it runs, and kills it when it
     * is still running after timeout milliseconds (no limit when timeout is 0 or less).
     */
    public abstract ExecResult execute(long timeout) throws IOException, InterruptedException;

    public static class ExecResult {
        private final boolean timeout;
        private final int exitCode;
        private final int commandExitCode;
        private final String stdout;
        private final String stderr;

        public ExecResult(boolean timeout, int exitCode, int commandExitCode, String stdout, String stderr) {
            this.timeout = timeout;
            this.exitCode = exitCode;
            this.commandExitCode = commandExitCode;
            this.stdout = stdout;
            this.stderr = stderr;
        }

        /** True when the child was killed at the timeout. */
        public boolean isTimeout() {
            return timeout;
        }

        /** -1 when the child was killed at the timeout, else its exit value. */
        public int getExitCode() {
            return exitCode;
        }

        /** The child's own exit value (also when it was killed). */
        public int getCommandExitCode() {
            return commandExitCode;
        }

        public String getStdout() {
            return stdout;
        }

        public String getStderr() {
            return stderr;
        }
    }
}
