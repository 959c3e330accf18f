/*
 * Stand-in for the exec channel processor of the maker's dharma commons SSH library (not part of
 * this project), written from its callers. It runs one command line in a JSch exec channel and
 * collects its exit status, stdout and stderr.
 */
package com.iconclude.dharma.commons.security.ssh;

import com.iconclude.dharma.commons.util.ArrayUtils;
import com.iconclude.dharma.commons.util.StringUtils;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.Session;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class SSHExecChannelProcessor {

    /**
     * Runs cmd with args (null for none) on the session's host. env is commandLineOp's
     * comma-separated NAME=value list; since sshd takes no environment by default, it is exported
     * in front of the command line. Waits up to timeout milliseconds (0 for no limit), past which
     * the channel is closed and the result is timed out.
     */
    public SSHOperationResult process(Session session, String cmd, String args, String env, boolean pty,
                                      int timeout) throws Exception {
        StringBuilder line = new StringBuilder();
        if (!StringUtils.isBlank(env)) {
            for (String envPair : StringUtils.splitQuoted(StringUtils.trim(env), '"', ",", '\\', true)) {
                String[] pair = envPair.split("=", 2);
                String key = StringUtils.trim(pair[0]);
                if (StringUtils.isBlank(key)) {
                    continue;
                }
                String val = StringUtils.valueOf(StringUtils.trim(ArrayUtils.getElement(pair, 1)), "");
                line.append("export ").append(key).append("='").append(val.replace("'", "'\\''")).append("'; ");
            }
        }
        line.append(cmd);
        if (args != null) {
            line.append(' ').append(args);
        }

        ChannelExec channel = (ChannelExec) session.openChannel("exec");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        channel.setCommand(line.toString());
        channel.setPty(pty);
        channel.setInputStream(null);
        channel.setOutputStream(out);
        channel.setErrStream(err);
        boolean timedOut = false;
        try {
            long deadline = System.currentTimeMillis() + timeout;
            channel.connect();
            while (!channel.isClosed()) {
                if (timeout > 0 && System.currentTimeMillis() >= deadline) {
                    timedOut = true;
                    break;
                }
                Thread.sleep(20);
            }
        } finally {
            channel.disconnect();
        }
        return new SSHOperationResult(timedOut ? -1 : channel.getExitStatus(), timedOut,
                out.toString(StandardCharsets.UTF_8), err.toString(StandardCharsets.UTF_8));
    }
}
