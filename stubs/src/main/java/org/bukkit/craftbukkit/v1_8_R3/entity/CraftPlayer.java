// Stand-in of the host: CraftBukkit v1_8_R3 as the stand-in server implements it.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryView;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A player of the stand-in server; what the player sees or undergoes goes to the server's output. */
public class CraftPlayer implements Player {

    private final EntityPlayer handle = new EntityPlayer();
    private final String name;
    private final UUID uuid;
    private final Consumer<String> out;
    private final InventoryView ownView;
    private InventoryView view;
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    public boolean op;
    public boolean onGround = true;
    public boolean sprinting;
    public boolean sneaking;
    public boolean blocking;
    public int foodLevel = 20;
    public double health = 20;
    public float fallDistance;
    public int noDamageTicks;
    public boolean online = true;

    public CraftPlayer(String name, Location location, Consumer<String> out) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        this.location = location;
        this.out = out;
        this.ownView = new CraftInventoryView(this, new CraftInventory(InventoryType.CRAFTING, 5, "container.crafting"));
        this.view = ownView;
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    public void addPotionEffect(PotionEffect effect) {
        // Replaces any effect of the same type; CraftBukkit's addPotionEffect(effect) returns
        // false and keeps the existing effect instead.
        effects.put(effect.getType(), effect);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    /** Moves the player without a teleport, as a move the server accepted. */
    public void setLocation(Location location) {
        this.location = location.clone();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public boolean teleport(Location to) {
        // Always succeeds and fires no PlayerTeleportEvent; in CraftBukkit a cancelled teleport
        // event leaves the player in place and returns false.
        location = to.clone();
        out.accept(name + " teleported to " + location);
        return true;
    }

    @Override
    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    @Override
    public void sendMessage(String message) {
        out.accept("[" + name + "] " + message);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        // Stores and reports null or an unchanged mode too; CraftBukkit rejects null and fires
        // PlayerGameModeChangeEvent only on a change.
        gameMode = mode;
        out.accept(name + " game mode " + mode);
    }

    @Override
    public boolean isOnGround() {
        return onGround;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public boolean isSprinting() {
        return sprinting;
    }

    @Override
    public boolean isBlocking() {
        return blocking;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        // Keeps any value; CraftBukkit throws IllegalArgumentException for health below 0 or above
        // the maximum.
        this.health = health;
        out.accept(name + " health " + health);
    }

    @Override
    public void damage(double amount) {
        // Lowers health directly, floored at 0, with no damage event, armour or no-damage ticks,
        // unlike CraftBukkit.
        setHealth(Math.max(0, health - amount));
    }

    @Override
    public float getFallDistance() {
        return fallDistance;
    }

    @Override
    public int getNoDamageTicks() {
        return noDamageTicks;
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    @Override
    public void kickPlayer(String message) {
        online = false;
        out.accept(name + " was kicked: " + message);
    }

    @Override
    public void hidePlayer(Player player) {
        out.accept(player.getName() + " hidden from " + name);
    }

    @Override
    public void showPlayer(Player player) {
        out.accept(player.getName() + " shown to " + name);
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        view = new CraftInventoryView(this, inventory);
        out.accept(name + " opened " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                out.accept("  " + slot + " " + item.getType() + " " + item.getDurability() + " "
                        + meta.getDisplayName() + " " + (meta.hasLore() ? meta.getLore() : "[]"));
            }
        }
        return view;
    }

    @Override
    public void closeInventory() {
        if (view != ownView) {
            out.accept(name + " closed " + view.getTopInventory().getTitle());
            view = ownView;
        }
    }
}
