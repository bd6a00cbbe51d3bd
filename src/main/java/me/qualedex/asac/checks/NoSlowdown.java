package me.qualedex.asac.checks;

import me.qualedex.asac.Asac;
import me.qualedex.asac.violations.Violation;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Flags sprinting while sneaking, while blocking, or with a food level of 5 or lower.
 */
public class NoSlowdown extends Check implements Listener {
	
	
	@EventHandler
	public void onMove(PlayerMoveEvent e){
		Player p = e.getPlayer();
		
		if (p.isSneaking() && p.isSprinting()) {
			if (Asac.showFlags) {
				Asac.violationManager.flag("Sneak and Sprint", p.getUniqueId());
			}
			
			// The three tests are independent, so one move can add up to three MOVEMENT_SPEED
			// violations.
			Asac.violationManager.addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_SPEED, Asac.violationManager.getViolations(ViolationType.MOVEMENT_SPEED, p.getUniqueId()) + 1));
			// Silent mode still records the violation but lets the move through.
			if (!Asac.silent) {
				e.setCancelled(true);
			}
		}
		
		if (p.isBlocking() && p.isSprinting()) {
			if (Asac.showFlags) {
				Asac.violationManager.flag("Block and Sprint", p.getUniqueId());
			}
			
			Asac.violationManager.addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_SPEED, Asac.violationManager.getViolations(ViolationType.MOVEMENT_SPEED, p.getUniqueId()) + 1));
			if (!Asac.silent) {
				e.setCancelled(true);
			}
		}
		
		// A food level of 6 or higher passes; below 6, sprinting flags.
		if (p.isSprinting() && p.getFoodLevel() < 6) {
			if (Asac.showFlags) {
				Asac.violationManager.flag("Sprint without food", p.getUniqueId());
			}
			
			Asac.violationManager.addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_SPEED, Asac.violationManager.getViolations(ViolationType.MOVEMENT_SPEED, p.getUniqueId()) + 1));
			if (!Asac.silent) {
				e.setCancelled(true);
			}
		}
	}
}
