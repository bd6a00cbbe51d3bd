/*
 * Carries the player and the violation type through Bukkit's event system to other plugins'
 * listeners. Bukkit needs both the instance getHandlers and the static getHandlerList, and both
 * return the one shared list.
 */
package me.qualedex.asac.api;

import me.qualedex.asac.violations.ViolationType;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired for other plugins when an online player is about to get a violation recorded.
 */
public class ViolationEvent extends Event {

    /**
     * One list for all instances, as Bukkit requires, so every listener for this event is kept
     * here.
     */
    private static final HandlerList handlers = new HandlerList();
    private Player player;
    private ViolationType type;

    public ViolationEvent(Player player, ViolationType type) {
        this.player = player;
        this.type = type;
    }

    public Player getPlayer() {
        return player;
    }

    public ViolationType getType() {
        return type;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
