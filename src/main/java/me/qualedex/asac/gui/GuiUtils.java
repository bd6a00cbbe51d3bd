package me.qualedex.asac.gui;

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
}
