/*
 * Stand-in for the operating system detector interface of the maker's pas content commons library
 * (not part of this project), written from what the network command actions call.
 */
package com.opsware.pas.content.commons.osDetector;

public interface IOSDetector {
    enum OS {
        LINUX
    }

    OS getOS() throws Exception;
}
