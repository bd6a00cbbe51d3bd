/*
 * Flags players who act in an open inventory while sprinting, as an INVWALK violation. The click
 * handler flags any click made while sprinting. The move handler counts consecutive sprinting
 * moves per player and flags once the count passes 1 while a view other than CRAFTING is open.
 * Both handlers share sprintTicks, and a non-silent click flag resets it to 0.
 */
package me.qualedex.asac.checks.movement;

import java.util.HashMap;
import java.util.UUID;

import me.qualedex.asac.Asac;
import me.qualedex.asac.checks.Check;
import me.qualedex.asac.violations.Violation;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryWalk extends Check implements Listener {

    public InventoryWalk() {
        super("InventoryWalk",new ItemStack(Material.CHEST),ViolationType.INVWALK);
    }

    /**
     * Consecutive sprinting moves per player; a non-sprinting move resets it, and moves made with
     * the CRAFTING view open leave it unchanged.
     */
    HashMap<UUID,Integer> sprintTicks = new HashMap<>();

    @EventHandler
    public void onInvClick(InventoryClickEvent e){
        HumanEntity ent = e.getWhoClicked();
        if(!(ent instanceof Player))
            return;
        final Player p = (Player) ent;

        if(shouldBeIgnored(p))
            return;

        if(!isEnabled())
            return;

        // A click made while sprinting flags at once. In non-silent mode the click is cancelled and
        // the inventory closed on the next tick, as it may not be closed inside its click event.
        if(p.isSprinting()){
            Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.INVWALK, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.INVWALK, p.getUniqueId()) + 1));
            if(!Asac.getASAC().isSilent()){
                Bukkit.getScheduler().runTaskLater(Asac.getASAC(), new Runnable() {
                    @Override
                    public void run() {
                        p.closeInventory();
                    }
                }, 1);
                sprintTicks.put(p.getUniqueId(), 0);
                e.setCancelled(true);
            }
            
            if(Asac.getASAC().showFlags())
                Asac.getASAC().getViolationManager().flag("Inventory Walk", p.getUniqueId());
        }
            
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e){
        Player p = e.getPlayer();

        if(shouldBeIgnored(p))
            return;

        if(!isEnabled())
            return;

        // Returning here skips both the check and the counter update below.
        if(p.getOpenInventory().getType().equals(InventoryType.CRAFTING))
            return;

        if(!sprintTicks.containsKey(p.getUniqueId()))
            sprintTicks.put(p.getUniqueId(), 0);

        // Reads the count before this move updates it, so the first flag comes on the third
        // consecutive sprinting move: counts 0 and 1 pass, 2 flags.
        int ticks = sprintTicks.get(p.getUniqueId());
        if(ticks > 1){
            Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.INVWALK, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.INVWALK, p.getUniqueId()) + 1));
            if(!Asac.getASAC().isSilent()){
                p.closeInventory();
                // Only non-silent mode resets the count; in silent mode every further sprinting
                // move flags again.
                sprintTicks.put(p.getUniqueId(), 0);
            }

            if(Asac.getASAC().showFlags())
                Asac.getASAC().getViolationManager().flag("InventoryWalk", p.getUniqueId());
            if(Asac.getASAC().showDebugMessages())
                p.sendMessage("Inv: " + p.getOpenInventory().getType() +" T: " + ticks);
        }

        // Runs after the check, so after a non-silent reset a still-sprinting player starts again
        // at 1.
        if(p.isSprinting()){
            int i = sprintTicks.get(p.getUniqueId());
            sprintTicks.put(p.getUniqueId(), i+1);
        } else {
            sprintTicks.put(p.getUniqueId(), 0);
        }
    }

}
