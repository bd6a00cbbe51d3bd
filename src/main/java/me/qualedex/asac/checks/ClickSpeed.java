package me.qualedex.asac.checks;

import java.util.HashMap;
import java.util.UUID;

import me.qualedex.asac.Asac;
import me.qualedex.asac.violations.Violation;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Checks for interact/attack speed cheats.
 *
 */
public class ClickSpeed extends Check implements Listener {

	public ClickSpeed() {
		super("Clickspeed", new ItemStack(Material.WOOD_SWORD), ViolationType.COMBAT_FIGHTSPEED);
	}
	
	// Storing last interactions
	HashMap<UUID, Long> interacts = new HashMap<UUID, Long>();

	// Storing last attacks
	HashMap<UUID, Long> attacks = new HashMap<UUID, Long>();

	// Check interact speed
	@EventHandler
	public void onInteract(PlayerInteractEntityEvent event) {
		
		Player player = event.getPlayer();
		
		// Add the player to the hashmap
		if(!interacts.containsKey(player.getUniqueId())) interacts.put(player.getUniqueId(), System.currentTimeMillis() - 100);
		
		// The first event for a player is seeded at now minus 100 ms, so it measures about 100 ms
		// and is never flagged.
		if(interacts.get(player.getUniqueId()) != null) {
			
			// Milliseconds since this player's previous interaction. The timestamp is updated even
			// when flagged, so each interval is measured between consecutive events.
			long time = System.currentTimeMillis() - interacts.get(player.getUniqueId());
			
			// Check interact speed
			if(time < 90) {
				
				// Flag the player
				if(Asac.getASAC().showFlags()) Asac.getASAC().getViolationManager().flag("Interacted too fast", player.getUniqueId());
				// Interact and attack flags both add to COMBAT_FIGHTSPEED, so they share one
				// counter. The count rises even when showFlags is off, and silent mode only skips
				// the cancel.
				Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.COMBAT_FIGHTSPEED, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.COMBAT_FIGHTSPEED, player.getUniqueId())+1));
				
				// Cancel the event if needed
				if(!Asac.getASAC().isSilent()) event.setCancelled(true);
				
			}
			
		}
		
		// Update last interaction
		interacts.put(player.getUniqueId(), System.currentTimeMillis());
		
	}
	
	// Check attack speed
	@EventHandler
	public void onAttack(EntityDamageByEntityEvent event) {
		
		// Check if a player attacked something
		if(!(event.getDamager() instanceof Player)) return;
		
		// Only direct player damage counts. For projectiles the damager is the projectile, so they
		// return above.
		Player player = (Player) event.getDamager();
		
		// Add the player to the hashmap
		if(!attacks.containsKey(player.getUniqueId())) attacks.put(player.getUniqueId(), System.currentTimeMillis() - 100);
		
		if(attacks.get(player.getUniqueId()) != null) {
			
			// Under 90 ms means faster than about 11 attacks per second (1000 / 90 ≈ 11.1).
			long time = System.currentTimeMillis() - attacks.get(player.getUniqueId());
			
			// Check attack speed
			if(time < 90) {
				
				// Flag the player
				if(Asac.getASAC().showFlags()) Asac.getASAC().getViolationManager().flag("Attacked too fast", player.getUniqueId());
				Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.COMBAT_FIGHTSPEED, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.COMBAT_FIGHTSPEED, player.getUniqueId())+1));
				
				// Cancel the event if needed
				if(!Asac.getASAC().isSilent()) event.setCancelled(true);
				
			}
			
		}
		
		// Update last attack
		attacks.put(player.getUniqueId(), System.currentTimeMillis());
		
	}
	
}
