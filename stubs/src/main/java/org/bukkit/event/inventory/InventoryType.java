// Stand-in of the host: part of the Bukkit 1.8.8 API, only the members the plug-in calls.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, CRAFTING
}
