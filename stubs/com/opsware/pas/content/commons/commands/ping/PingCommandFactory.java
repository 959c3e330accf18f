/*
 * Stand-in for the ping command factory of the maker's pas content commons library (not part of
 * this project), written from what the Ping action calls.
 */
package com.opsware.pas.content.commons.commands.ping;

import com.opsware.pas.content.commons.osDetector.IOSDetector;

public class PingCommandFactory {
    /** A new ping command for the given operating system. */
    public static PingCommand getExecutor(IOSDetector.OS os) {
        if (os == IOSDetector.OS.LINUX)
            return new PingCommand();
        throw new IllegalArgumentException("No ping command for " + os);
    }
}
