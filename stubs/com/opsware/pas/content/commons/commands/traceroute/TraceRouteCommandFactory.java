/*
 * Stand-in for the traceroute command factory of the maker's pas content commons library (not part
 * of this project), written from what the TraceRoute action calls.
 */
package com.opsware.pas.content.commons.commands.traceroute;

import com.opsware.pas.content.commons.osDetector.IOSDetector;

public class TraceRouteCommandFactory {
    /** A new traceroute command for the given operating system. */
    public static TraceRouteCommand getExecutor(IOSDetector.OS os) {
        if (os == IOSDetector.OS.LINUX)
            return new TraceRouteCommand();
        throw new IllegalArgumentException("No traceroute command for " + os);
    }
}
