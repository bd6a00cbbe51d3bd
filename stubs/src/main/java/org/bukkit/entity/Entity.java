// Stand-in of the host: part of the Bukkit 1.8.8 API, only the members the plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public interface Entity {

    /** A copy: changing it doesn't move the entity. */
    Location getLocation();

    UUID getUniqueId();

    EntityType getType();

    boolean teleport(Location location);

    boolean teleport(Entity destination);
}
