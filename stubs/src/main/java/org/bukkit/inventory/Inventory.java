// Stand-in of the host: part of the Bukkit 1.8.8 API, only the members the plug-in calls.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {

    int getSize();

    String getTitle();

    InventoryType getType();

    ItemStack getItem(int index);

    /** Keeps a copy of the item. */
    void setItem(int index, ItemStack item);
}
