/*
 * Measures how quickly each player interacts with entities and damages them, keeping separate
 * last-event times for the two kinds. A right-click on an entity under 70 ms after the previous
 * one, or a hit under 80 ms after the previous hit, adds a violation of the same fight-speed type.
 * Both handlers therefore raise one shared count. Flagged events are cancelled unless the plugin
 * is silent.
 */
package me.qualedex.asac.checks.combat;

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
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;

public class ClickSpeed extends Check implements Listener 
{

	public ClickSpeed() {
		super("Clickspeed", new ItemStack(Material.WOOD_SWORD), ViolationType.COMBAT_FIGHTSPEED);
	}

	/**
	 * Holds the last entity-interaction time per player UUID, read and rewritten within this class
	 * only by onInteract.
	 */
	HashMap<UUID, Long> interacts = new HashMap<>();
	
	@EventHandler
	public void onInteract(PlayerInteractEntityEvent event) {
		Player player = event.getPlayer();
		if(!shouldBeIgnored(player) && isEnabled()) {
			if(!interacts.containsKey(player.getUniqueId())) {
				// Seeded 100 ms back so a first interaction, being above 70 ms, never flags. For
				// example, a second click 50 ms later gives a time of 50 and is flagged.
				interacts.put(player.getUniqueId(), (System.currentTimeMillis() - 100));
			}
			if(interacts.get(player.getUniqueId()) != null) {
				long time = System.currentTimeMillis() - interacts.get(player.getUniqueId());
				if(time < 70) {
					Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.COMBAT_FIGHTSPEED, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.COMBAT_FIGHTSPEED, player.getUniqueId()) + 1));
					
					if(Asac.getASAC().showFlags())
						Asac.getASAC().getViolationManager().flag("Interacted too fast", player.getUniqueId());
					
					if(!Asac.getASAC().isSilent())
						event.setCancelled(true);
				}
			}
			interacts.put(player.getUniqueId(), System.currentTimeMillis());
		}
	}
	
	HashMap<UUID, Long> attacks = new HashMap<>();
	
	@EventHandler
	public void onAttack(EntityDamageByEntityEvent event) {
		// Only hits whose damager is the player entity itself are timed.
		if(event.getDamager() instanceof Player) {
			Player player = (Player) event.getDamager();
			if(!shouldBeIgnored(player) && isEnabled()) {
				if(!attacks.containsKey(player.getUniqueId())) {
					attacks.put(player.getUniqueId(), (System.currentTimeMillis() - 100));
				}
				if(attacks.get(player.getUniqueId()) != null) {
					long time = System.currentTimeMillis() - attacks.get(player.getUniqueId());
					if(time < 80) {
						Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.COMBAT_FIGHTSPEED, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.COMBAT_FIGHTSPEED, player.getUniqueId()) + 1));
						if(!Asac.getASAC().isSilent())
							event.setCancelled(true);
						if(Asac.getASAC().showFlags())
							Asac.getASAC().getViolationManager().flag("Attacked too fast", player.getUniqueId());
					}
				}
				// Stored even after a flagged hit, so each gap is measured from the latest attack.
				attacks.put(player.getUniqueId(), System.currentTimeMillis());
			}
		}
	}
	
}
