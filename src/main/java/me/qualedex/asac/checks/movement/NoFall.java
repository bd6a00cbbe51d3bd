/*
 * Flags players whose fall distance stays zero while the move takes them down faster than a fixed
 * per-move threshold and isNearLiquid is true at offset 0. A hit records one more MOVEMENT_NOFALL
 * violation and may show a flag and debug line. Unless silent, it may teleport the player half a
 * block below the starting point, deal 1.5 damage when air is under them, and cancel the move.
 */
package me.qualedex.asac.checks.movement;

import me.qualedex.asac.Asac;
import me.qualedex.asac.checks.Check;
import me.qualedex.asac.violations.Violation;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class NoFall extends Check implements Listener {
	
	public NoFall() {
		super("Nofall", new ItemStack(Material.DIAMOND_BOOTS), ViolationType.MOVEMENT_NOFALL);
	}

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		
		Player p = e.getPlayer();
		Location from = e.getFrom();
		Location to = e.getTo();
		
		double y = (to.getY() - from.getY());
		
		if(shouldBeIgnored(p) || !isEnabled()) {
			return;
		}
		
		// y below -0.07840000152589255 means the move went down by more than that amount, e.g. y =
		// -0.5 with fall distance 0 flags here.
		if(p.getFallDistance() == 0 && y < -0.07840000152589255 && isNearLiquid(p.getLocation(), 0)) {	
			Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_NOFALL, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_NOFALL, p.getUniqueId())+1));
			if(!Asac.getASAC().isSilent()) {
				// Half a block below from; from itself stays where it is.
				Location newFrom = from.clone().subtract(0.0D,0.5D,0.0D);
				// Only teleports when that lower spot is AIR.
				if(newFrom.getBlock().getType() == Material.AIR) {
					p.teleport(newFrom);
				}
				if(p.getLocation().clone().subtract(0,1,0).getBlock().getType() == Material.AIR) {
					// 1.5 health is three quarters of a heart, dealt only when the block one below
					// the player's location is AIR.
					p.damage(1.5);
				}
				
				e.setCancelled(true);
			}
			if(Asac.getASAC().showFlags()) {
				Asac.getASAC().getViolationManager().flag("Nofall", p.getUniqueId());
			}
			if(Asac.getASAC().showDebugMessages()) {
				p.sendMessage("FD: "+p.getFallDistance()+" OG: "+p.isOnGround()+" Y: "+y+" B: "+p.getLocation().getBlock().getType()+" B2: "+p.getLocation().clone().subtract(0,1,0).getBlock().getType());
			}
		}
		
	}
	
}
