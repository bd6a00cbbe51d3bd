/*
 * Listens to player moves and tests three states that should not be combined: sneaking while
 * sprinting, blocking while sprinting, and sprinting with food below 6. The three tests run
 * independently, so one move can add up to three violations. Each hit records a MOVEMENT_SPEED
 * violation, shows a flag message when flags are enabled, and cancels the move unless the plugin
 * is silent.
 */
package me.qualedex.asac.checks;

import me.qualedex.asac.Asac;
import me.qualedex.asac.violations.Violation;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class NoSlowdown extends Check implements Listener {

	public NoSlowdown() {
		super("NoSlowdown", new ItemStack(Material.BREAD), ViolationType.MOVEMENT_NOSLOW);
	}
	
	
	@EventHandler
	public void onMove(PlayerMoveEvent e){
		Player p = e.getPlayer();
		
		if (p.isSneaking() && p.isSprinting()) {
			if (Asac.getASAC().showFlags()) {
				Asac.getASAC().getViolationManager().flag("Sneak and Sprint", p.getUniqueId());
			}
			
			// The new violation's amount is the player's stored MOVEMENT_SPEED count plus one, so
			// repeated hits raise it one step at a time.
			Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_SPEED, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_SPEED, p.getUniqueId()) + 1));
			if (!Asac.getASAC().isSilent()) {
				e.setCancelled(true);
			}
		}
		
		if (p.isBlocking() && p.isSprinting()) {
			if (Asac.getASAC().showFlags()) {
				Asac.getASAC().getViolationManager().flag("Block and Sprint", p.getUniqueId());
			}
			
			Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_SPEED, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_SPEED, p.getUniqueId()) + 1));
			if (!Asac.getASAC().isSilent()) {
				e.setCancelled(true);
			}
		}
		
		// The comparison is strict: food level 5 is flagged and 6 is not.
		if (p.isSprinting() && p.getFoodLevel() < 6) {
			if (Asac.getASAC().showFlags()) {
				Asac.getASAC().getViolationManager().flag("Sprint without food", p.getUniqueId());
			}
			
			Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_SPEED, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_SPEED, p.getUniqueId()) + 1));
			if (!Asac.getASAC().isSilent()) {
				e.setCancelled(true);
			}
		}
	}
}
