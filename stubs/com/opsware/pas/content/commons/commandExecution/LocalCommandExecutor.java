/*
 * Stand-in for the local command executor of the maker's pas content commons library (not part of
 * this project): runs the command as a process on this machine.
 */
package com.opsware.pas.content.commons.commandExecution;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class LocalCommandExecutor implements ICommandExecutor {
    public int execute(List<String> command, StringBuilder out, StringBuilder err) throws Exception {
        Process process = new ProcessBuilder(command).start();
        process.getOutputStream().close();
        CompletableFuture<String> error = readAsync(process.getErrorStream());
        out.append(new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        err.append(error.get());
        return process.waitFor();
    }

    /** Reads the stream to its end on another thread, so neither of a command's streams blocks it. */
    static CompletableFuture<String> readAsync(InputStream in) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
