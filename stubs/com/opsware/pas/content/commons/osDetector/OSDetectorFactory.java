/*
 * Stand-in for the operating system detector factory of the maker's pas content commons library
 * (not part of this project), written from what the network command actions call.
 */
package com.opsware.pas.content.commons.osDetector;

public class OSDetectorFactory {
    public enum OS_DETECTOR_TYPE {
        LOCAL
    }

    /** The detector of the given type; LOCAL tells this machine's OS from the os.name property. */
    public static IOSDetector getExecutor(OS_DETECTOR_TYPE type) {
        return () -> {
            String name = System.getProperty("os.name");
            if (name.toLowerCase().startsWith("linux"))
                return IOSDetector.OS.LINUX;
            throw new UnsupportedOperationException("Unsupported operating system: " + name);
        };
    }
}
