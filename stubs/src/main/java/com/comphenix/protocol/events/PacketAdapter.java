// Stand-in of the host: ProtocolLib's packet listener API, only the members the plug-in calls.
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.PacketType;

public abstract class PacketAdapter implements PacketListener {

    private final Set<PacketType> types;

    /** Listens for these packet types on the plugin's behalf. */
    public PacketAdapter(Plugin plugin, PacketType... types) {
        this.types = new HashSet<>(Arrays.asList(types));
    }

    @Override
    public Set<PacketType> getReceivingTypes() {
        return types;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
    }
}
