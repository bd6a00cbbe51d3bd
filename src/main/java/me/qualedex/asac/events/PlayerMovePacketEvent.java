/*
 * A Bukkit event carrying only the player who sent a movement packet. Like every Bukkit event, it
 * has a static HandlerList that both handler getters return.
 */
package me.qualedex.asac.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by Asac's ProtocolLib listener for each movement packet a player sends.
 */
public class PlayerMovePacketEvent extends Event {

    /**
     * Shared by all instances, as Bukkit's event system requires.
     */
    private static final HandlerList handlers = new HandlerList();
    private Player player;

    public PlayerMovePacketEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
