/*
 * Shows a one-row, read-only summary built from the plugin's TPS tracker, check manager, plugin
 * description and violation manager. Values are read once when the screen opens, so reopening it
 * is the only way to refresh them.
 */
package me.qualedex.asac.gui;

import me.qualedex.asac.Asac;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * TPS and lag, the checks enabled and disabled, the plugin's version and the violation count.
 */
public class ServerInfoGui extends GuiUtils implements Listener {

    private static final String TITLE = "Server info";

    public void displayGui(Player player) {
        Asac asac = Asac.getASAC();
        Inventory inv = Bukkit.createInventory(null, 9, TITLE);
        // The TPS and lag figures come from the same tracker.
        inv.setItem(0, setDisplayName(new ItemStack(Material.WATCH), "TPS: " + asac.getTps().getTPS()));
        inv.setItem(1, setDisplayName(new ItemStack(Material.WATCH), "Lag: " + asac.getTps().getPercent() + "%"));
        inv.setItem(3, setDisplayName(new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5), "Enabled checks: " + asac.getCheckManager().enabledChecks()));
        inv.setItem(4, setDisplayName(new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14), "Disabled checks: " + asac.getCheckManager().disaledChecks()));
        // Name and version come from the plugin's description file.
        inv.setItem(6, setDisplayName(new ItemStack(Material.PAPER), asac.getPluginDescriptionFile().getName() + " v" + asac.getPluginDescriptionFile().getVersion()));
        // This counts the entries in the violation list, not the sum of their times.
        inv.setItem(8, setDisplayName(new ItemStack(Material.BOOK), "Violations: " + asac.getViolationManager().getViolations().size()));
        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Only cancels clicks and refuses non-operators. No button here does anything.
        operatorClick(e, TITLE);
    }
}
