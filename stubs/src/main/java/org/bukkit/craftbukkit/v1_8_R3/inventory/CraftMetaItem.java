// Stand-in of the host: CraftBukkit v1_8_R3 as the stand-in server implements it.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.meta.ItemMeta;

public class CraftMetaItem implements ItemMeta {

    private String displayName;
    private List<String> lore;

    /**
     * An empty name counts as set here, while CraftBukkit's meta treats an empty name as no name.
     */
    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public CraftMetaItem clone() {
        CraftMetaItem copy = new CraftMetaItem();
        copy.displayName = displayName;
        copy.setLore(lore);
        return copy;
    }
}
