// Stand-in of the host: ProtocolLib's packet listener API, only the members the plug-in calls.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketListener;

public interface ProtocolManager {

    void addPacketListener(PacketListener listener);
}
