// Stand-in of the host: part of the Bukkit 1.8.8 API, only the members the plug-in calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {

    Material getType();

    void setType(Material type);

    boolean isLiquid();

    Block getRelative(int x, int y, int z);

    Block getRelative(BlockFace face);

    Location getLocation();
}
