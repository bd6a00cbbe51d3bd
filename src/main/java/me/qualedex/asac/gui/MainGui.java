/*
 * The /asac screen: four buttons in one row, each opening another screen. The screens keep no
 * state of their own, so a fresh instance for each opening is enough. Each click handler
 * recognises its inventory by title alone.
 */
package me.qualedex.asac.gui;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The screen /asac opens, with a button for each of the other screens.
 */
public class MainGui extends GuiUtils implements Listener {

    private static final String TITLE = "ASAC";

    public void displayGui(Player player) {
        // A single row of 9 slots, with the buttons on the odd slots 1, 3, 5 and 7.
        Inventory inv = Bukkit.createInventory(null, 9, TITLE);
        inv.setItem(1, setDisplayName(new ItemStack(Material.COMPASS), "Detections"));
        inv.setItem(3, setDisplayName(new ItemStack(Material.SKULL_ITEM, 1, (short) 3), "Players"));
        inv.setItem(5, setDisplayName(new ItemStack(Material.BOOK), "Violations"));
        inv.setItem(7, setDisplayName(new ItemStack(Material.PAPER), "Server info"));
        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // The names carry the reset prefix added by setDisplayName. A null name from a foreign
        // screen or a non-operator matches no branch.
        String name = operatorClick(e, TITLE);
        Player p = (Player) e.getWhoClicked();
        if ("§rDetections".equals(name)) {
            new DetectionsGui().displayGui(p);
        } else if ("§rPlayers".equals(name)) {
            new PlayersGui().displayGui(p);
        } else if ("§rViolations".equals(name)) {
            new ViolationListGui().displayGui(p);
        } else if ("§rServer info".equals(name)) {
            new ServerInfoGui().displayGui(p);
        }
    }
}
