/*
 * Lists recorded violations as paper items: the violator's name, then type and times in the lore.
 * It walks the violation manager's list backwards, so the last entry fills slot 0.
 */
package me.qualedex.asac.gui;

import java.util.Arrays;
import java.util.List;

import me.qualedex.asac.Asac;
import me.qualedex.asac.violations.Violation;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The recorded violations, newest first, as many as the screen holds.
 */
public class ViolationListGui extends GuiUtils implements Listener {

    private static final String TITLE = "Violation list";

    public void displayGui(Player player) {
        Inventory inv = Bukkit.createInventory(null, 6 * 9, TITLE);
        List<Violation> violations = Asac.getASAC().getViolationManager().getViolations();
        // Stops at whichever comes first, 54 slots or the end of the list. An empty list gives an
        // empty screen.
        for (int slot = 0; slot < inv.getSize() && slot < violations.size(); slot++) {
            // Indexing from the end: with 60 entries, slot 0 shows index 59 and slot 53 shows
            // index 6, so indices 0 to 5 are not shown.
            Violation violation = violations.get(violations.size() - 1 - slot);
            // A player who left has no name here, so the UUID stands in.
            Player violator = Bukkit.getPlayer(violation.getUUID());
            ItemStack item = setDisplayName(new ItemStack(Material.PAPER), violator != null ? violator.getName() : violation.getUUID().toString());
            ItemMeta meta = item.getItemMeta();
            // The second lore line is the entry's times count, after a '#'.
            meta.setLore(Arrays.asList(violation.getViolationType().toString(), "#" + violation.getTimes()));
            item.setItemMeta(meta);
            inv.setItem(slot, item);
        }
        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        operatorClick(e, TITLE);
    }
}
