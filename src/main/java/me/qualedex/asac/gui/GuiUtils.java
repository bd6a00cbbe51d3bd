package me.qualedex.asac.gui;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Item helpers shared by the screens.
 */
public class GuiUtils {

    /**
     * The name starts with the reset code, so that it isn't shown in italics; clicks compare
     * against the name with that code.
     */
    public ItemStack setDisplayName(ItemStack item, String name) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§r" + name);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The display name of the item an operator clicked in the screen with this title, or null.
     * Every click in that screen is cancelled, and a non-operator's closes it with "Nice try".
     */
    public String operatorClick(InventoryClickEvent e, String title) {
        if (e.getClickedInventory() == null || !title.equals(e.getClickedInventory().getTitle())) {
            return null;
        }
        e.setCancelled(true);
        Player p = (Player) e.getWhoClicked();
        if (!p.isOp()) {
            p.closeInventory();
            p.sendMessage("Nice try");
            return null;
        }
        if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta()
                && e.getCurrentItem().getItemMeta().hasDisplayName()) {
            return e.getCurrentItem().getItemMeta().getDisplayName();
        }
        return null;
    }
}
