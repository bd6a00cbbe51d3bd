// Stand-in of the host: ProtocolLib's packet listener API, only the members the plug-in calls.
package com.comphenix.protocol.events;

import java.util.Set;

import com.comphenix.protocol.PacketType;

public interface PacketListener {

    /** The packet types from clients that this listener receives. */
    Set<PacketType> getReceivingTypes();

    void onPacketReceiving(PacketEvent event);
}
