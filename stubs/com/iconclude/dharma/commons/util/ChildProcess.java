/*
 * Stand-in for the child process of the maker's dharma commons library (not part of this
 * project), written from what the actions call: runs a command with its arguments through the
 * JDK's ProcessBuilder.
 */
package com.iconclude.dharma.commons.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ChildProcess extends AbstractChildProcess {
    /** How long the readers may still take once a killed child's streams are left to them. */
    private static final long DRAIN_MS = 1000;

    private final String cmd;
    private final List<String> arguments = new ArrayList<>();

    /** The arguments are split into words as ProcessUtils.processCommandArguments does. */
    public ChildProcess(String cmd, String args) {
        this.cmd = cmd;
        if (!StringUtils.isEmpty(args)) {
            ProcessUtils.processCommandArguments(arguments, args);
        }
    }

    @Override
    public ExecResult execute(long timeout) throws IOException, InterruptedException {
        Map<String, String> childEnv = new HashMap<>(env != null ? env : System.getenv());
        if (!StringUtils.isBlank(pathPrefix)) {
            String path = childEnv.get("PATH");
            childEnv.put("PATH", StringUtils.isEmpty(path) ? pathPrefix : pathPrefix + File.pathSeparator + path);
        }
        List<String> command = new ArrayList<>();
        command.add(lookUp(cmd, childEnv.get("PATH")));
        command.addAll(arguments);

        ProcessBuilder builder = new ProcessBuilder(command).directory(cwd);
        builder.environment().clear();
        builder.environment().putAll(childEnv);
        long start = System.currentTimeMillis();
        Process process = builder.start();
        process.getOutputStream().close();
        StringBuffer stdout = new StringBuffer();
        StringBuffer stderr = new StringBuffer();
        Thread outReader = read(process.getInputStream(), stdout);
        Thread errReader = read(process.getErrorStream(), stderr);

        boolean timedOut = false;
        if (timeout > 0) {
            timedOut = !process.waitFor(timeout, TimeUnit.MILLISECONDS);
            if (timedOut) {
                process.destroyForcibly();
            }
        }
        int commandExitCode = process.waitFor();
        // A child's own children may keep the streams open after it ended: the readers are
        // waited for only until the timeout (shortly after a kill).
        long until = timedOut ? System.currentTimeMillis() + DRAIN_MS : start + timeout;
        for (Thread reader : new Thread[] {outReader, errReader}) {
            if (timeout <= 0) {
                reader.join();
            } else {
                reader.join(Math.max(1, until - System.currentTimeMillis()));
            }
        }
        return new ExecResult(timedOut, timedOut ? -1 : commandExitCode, commandExitCode,
                stdout.toString(), stderr.toString());
    }

    /** The command's file in the first PATH directory that has it; a command with a path is kept. */
    private static String lookUp(String cmd, String path) {
        if (cmd.indexOf(File.separatorChar) >= 0 || cmd.indexOf('/') >= 0 || path == null) {
            return cmd;
        }
        for (String dir : path.split(File.pathSeparator)) {
            File file = new File(dir.isEmpty() ? "." : dir, cmd);
            if (file.isFile() && file.canExecute()) {
                return file.getAbsolutePath();
            }
        }
        return cmd;
    }

    /** Starts a daemon thread that appends the stream's text to the buffer until its end. */
    private static Thread read(InputStream in, StringBuffer text) {
        Thread reader = new Thread(() -> {
            char[] buf = new char[4096];
            try (Reader r = new InputStreamReader(in)) {
                int n;
                while ((n = r.read(buf)) >= 0) {
                    text.append(buf, 0, n);
                }
            } catch (IOException e) {
                // the stream was closed: keep what was read
            }
        }, "ChildProcessReader");
        reader.setDaemon(true);
        reader.start();
        return reader;
    }
}
