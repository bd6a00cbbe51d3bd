/*
 * Flags three movement states on each move and too-rapid sneak toggling. Sprinting while sneaking,
 * sprinting while blocking, and sprinting with food below 6 are each tested on every move, and
 * each true one adds its own MOVEMENT_NOSLOW violation, so one move can add three. Sneak toggles
 * are timed per player through a map of the last toggle time; two toggles less than 49 ms apart
 * are flagged. Outside silent mode the move or toggle event is cancelled.
 */
package me.qualedex.asac.checks.movement;

import java.util.HashMap;
import java.util.UUID;

import me.qualedex.asac.Asac;
import me.qualedex.asac.checks.Check;
import me.qualedex.asac.violations.Violation;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;

public class NoSlowdown extends Check implements Listener {
	
	public NoSlowdown() {
		super("NoSlowdown", new ItemStack(Material.BREAD), ViolationType.MOVEMENT_NOSLOW);
	}

	/**
	 * Last sneak toggle time in milliseconds per player, written on every toggle that passes the
	 * ignore test.
	 */
	HashMap<UUID,Long> sneakToggles = new HashMap<>();
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		
		Player p = e.getPlayer();
		
		if(shouldBeIgnored(p) || !isEnabled()) {
			return;
		}

		// Sneaking and sprinting at once. Only the event is cancelled; no teleport is made.
		if(p.isSneaking() && p.isSprinting()) {
			if(Asac.getASAC().showFlags()) {
				Asac.getASAC().getViolationManager().flag("Sneak and Sprint", p.getUniqueId());
			} 
			Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_NOSLOW, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_NOSLOW, p.getUniqueId())+1));
			if(!Asac.getASAC().isSilent()){
				e.setCancelled(true);
			}
		}
		
		if(p.isBlocking() && p.isSprinting()) {
			if(Asac.getASAC().showFlags()) {
				Asac.getASAC().getViolationManager().flag("Block and Sprint", p.getUniqueId());
			}
			Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_NOSLOW, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_NOSLOW, p.getUniqueId())+1));
			if(!Asac.getASAC().isSilent()){
				e.setCancelled(true);
			}
		} 
		
		// Food level 5 or lower while sprinting flags; 6 does not.
		if(p.isSprinting() && p.getFoodLevel() < 6) {
			Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_NOSLOW, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_NOSLOW, p.getUniqueId())+1));
			if(!Asac.getASAC().isSilent()) {
				e.setCancelled(true);
			}
			if(Asac.getASAC().showFlags()) {
				Asac.getASAC().getViolationManager().flag("Sprint without food", p.getUniqueId());
			}
		}
		
		
	}
	
	@EventHandler
	public void onSneakToggle(PlayerToggleSneakEvent e) {
		
		Player p = e.getPlayer();
		
		if(shouldBeIgnored(p) || !isEnabled()) {
			return;
		}
		
		if(!sneakToggles.containsKey(p.getUniqueId())) {
			// Seeded 49 ms in the past, so the first toggle normally measures a gap of about 49,
			// which is not below 49 and is not flagged.
			sneakToggles.put(p.getUniqueId(), (System.currentTimeMillis())-49L);
		}
		
		if(sneakToggles.get(p.getUniqueId()) != null) {
			long delay = System.currentTimeMillis()-sneakToggles.get(p.getUniqueId());
			// Example: toggles at 1000 and 1030 ms give a gap of 30 and flag; a toggle at 1049
			// gives 49 and does not.
			if(delay < 49) {
				Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_NOSLOW, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_NOSLOW, p.getUniqueId())+1));
				if(!Asac.getASAC().isSilent()) {
					// Teleports the player to their own current location and cancels the toggle.
					p.teleport(p.getLocation());
					e.setCancelled(true);
				}
				if(Asac.getASAC().showFlags()) {
					Asac.getASAC().getViolationManager().flag("Toggled sneak too fast", p.getUniqueId());
				}
			}
		}		
		// Stored even after a flagged toggle, so a rapid series is judged one gap at a time.
		sneakToggles.put(p.getUniqueId(), System.currentTimeMillis());
	}
	
}
