/*
 * Stand-in for the Apollo video player library (outside code that no registry serves): where the
 * player looks for its native libraries.
 */
package com.UCMobile.Apollo;

public final class Global {

    public static String gApolloSoPath;

    private Global() {
    }
}
