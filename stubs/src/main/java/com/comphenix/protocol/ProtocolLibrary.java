// Stand-in of the host: ProtocolLib's packet listener API, only the members the plug-in calls.
package com.comphenix.protocol;

public final class ProtocolLibrary {

    private static ProtocolManager manager;

    private ProtocolLibrary() {
    }

    public static ProtocolManager getProtocolManager() {
        return manager;
    }

    /** Set by the server that delivers the packets. */
    public static void setProtocolManager(ProtocolManager protocolManager) {
        manager = protocolManager;
    }
}
