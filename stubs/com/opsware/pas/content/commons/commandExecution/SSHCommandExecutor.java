/*
 * Stand-in for the SSH command executor of the maker's pas content commons library (not part of
 * this project): runs the command on the remote host in a JSch exec channel, logging in with the
 * password or with the key file (the password then being its pass phrase).
 */
package com.opsware.pas.content.commons.commandExecution;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class SSHCommandExecutor implements ICommandExecutor {
    private final String host;
    private final String username;
    private final String password;
    private final String keyFile;
    private final Map<Argument, Object> arguments;

    public SSHCommandExecutor(String host, String username, String password, String keyFile, Map<Argument, Object> arguments) {
        this.host = host;
        this.username = username;
        this.password = password;
        this.keyFile = keyFile;
        this.arguments = arguments;
    }

    public int execute(List<String> command, StringBuilder out, StringBuilder err) throws Exception {
        JSch jsch = new JSch();
        if (keyFile != null && keyFile.length() != 0) {
            if (password != null && password.length() != 0)
                jsch.addIdentity(keyFile, password);
            else
                jsch.addIdentity(keyFile);
        }
        Session session = jsch.getSession(username, host, 22);
        if (keyFile == null || keyFile.length() == 0)
            session.setPassword(password);
        session.setConfig("StrictHostKeyChecking", "no");
        Object timeout = arguments.get(Argument.TIMEOUT);
        try {
            // the timeout bounds connecting and logging in; the command's own options bound its run
            session.connect(timeout == null ? 0 : Integer.parseInt(timeout.toString()));
            ChannelExec channel = (ChannelExec) session.openChannel("exec");
            channel.setCommand(String.join(" ", command));
            channel.setInputStream(null);
            CompletableFuture<String> error = LocalCommandExecutor.readAsync(channel.getErrStream());
            InputStream in = channel.getInputStream();
            channel.connect();
            out.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            err.append(error.get());
            while (!channel.isClosed())
                Thread.sleep(10);
            return channel.getExitStatus();
        } finally {
            session.disconnect();
        }
    }
}
