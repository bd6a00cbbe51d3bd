/*
 * Fills a six-row screen with a head per online player, named after the player, whose lore shows
 * their total violations. A click turns the head's name back into a player and opens ViolationsGui
 * for that player's UUID.
 */
package me.qualedex.asac.gui;

import java.util.Arrays;

import me.qualedex.asac.Asac;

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
 * A head for each online player with the player's total; a click opens that player's
 * ViolationsGui.
 */
public class PlayersGui extends GuiUtils implements Listener {

    private static final String TITLE = "Players";

    public void displayGui(Player player) {
        Inventory inv = Bukkit.createInventory(null, 6 * 9, TITLE);
        int slot = 0;
        for (Player online : Bukkit.getOnlinePlayers()) {
            // At most 54 heads. Players beyond that are left out.
            if (slot >= inv.getSize()) {
                break;
            }
            ItemStack head = setDisplayName(new ItemStack(Material.SKULL_ITEM, 1, (short) 3), online.getName());
            ItemMeta meta = head.getItemMeta();
            // The total is summed over all violation types for that UUID.
            meta.setLore(Arrays.asList("Violations: " + Asac.getASAC().getViolationManager().getTotalViolationAmount(online.getUniqueId())));
            head.setItemMeta(meta);
            inv.setItem(slot++, head);
        }
        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        String name = operatorClick(e, TITLE);
        // The head's name is the player's name after the reset code.
        Player target = name == null ? null : Bukkit.getPlayer(name.replace("§r", ""));
        // A null target, from a left player, an empty slot or a foreign screen, opens nothing.
        if (target != null) {
            new ViolationsGui().displayGui((Player) e.getWhoClicked(), target.getUniqueId());
        }
    }
}
