/*
 * Builds a six-row screen from the check manager's list and toggles checks on click. onClick finds
 * the check by the reset-prefixed name from GuiUtils, flips its state, then calls displayGui again
 * so the panes show the new state.
 */
package me.qualedex.asac.gui;

import me.qualedex.asac.Asac;
import me.qualedex.asac.checks.Check;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Lists every check with its state; a click on a check's symbol switches the check on or off.
 */
public class DetectionsGui extends GuiUtils implements Listener {

    private static final String TITLE = "Detections";

    public void displayGui(Player player) {
        Inventory inv = Bukkit.createInventory(null, 6 * 9, TITLE);
        ItemStack red = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
        ItemStack lime = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);

        // Nine checks a row, each with its state in the row below it.
        int checknumber = 0;
        for (Check check : Asac.getASAC().getCheckManager().getChecks()) {
            // Checks go in rows 0, 2 and 4, and their panes in the row below each. For example,
            // check 10 gets (10/9)*18 + 10%9 = 19, and its pane gets slot 28.
            int slot = (checknumber / 9) * 18 + checknumber % 9;
            // With 54 slots, check 26 lands in slot 44 with its pane in 53. Check 27 would land in
            // slot 54, so at most 27 checks are shown.
            if (slot + 9 >= inv.getSize()) {
                break;
            }
            inv.setItem(slot, setDisplayName(check.getSymbol(), check.getCheckname()));
            inv.setItem(slot + 9, setDisplayName((check.isEnabled() ? lime : red), check.isEnabled() ? "Enabled" : "Disabled"));
            checknumber++;
        }

        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // The name is null outside this screen or for non-operators, and "§r" plus a check name
        // never equals null.
        String name = operatorClick(e, TITLE);
        for (Check check : Asac.getASAC().getCheckManager().getChecks()) {
            // A click on a state pane matches no check, because its name is "§rEnabled" or
            // "§rDisabled".
            if (("§r" + check.getCheckname()).equals(name)) {
                check.setEnabled(!check.isEnabled());
                displayGui((Player) e.getWhoClicked());
                break;
            }
        }
    }
}
