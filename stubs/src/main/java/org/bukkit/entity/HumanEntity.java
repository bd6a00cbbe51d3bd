// Stand-in of the host: part of the Bukkit 1.8.8 API, only the members the plug-in calls.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity extends Entity {

    String getName();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    boolean isBlocking();

    InventoryView getOpenInventory();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}
