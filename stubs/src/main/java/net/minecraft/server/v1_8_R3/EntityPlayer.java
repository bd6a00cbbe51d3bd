// Stand-in of the host: the server's player entity, only the field the plug-in reads.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer {

    /** Round-trip time to the client in milliseconds. */
    public int ping;
}
