/*
 * Flags hits whose damager stands too far from the target, measuring the straight-line distance
 * between the two entities' locations. The allowed distance is 3.9 blocks, or 4.1 when the damager
 * is lower than the target. An excess adds a reach violation, cancels the hit unless the plugin is
 * silent, and can flag and report the distance.
 */
package me.qualedex.asac.checks.combat;

import me.qualedex.asac.Asac;
import me.qualedex.asac.checks.Check;
import me.qualedex.asac.violations.Violation;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

public class Reach extends Check implements Listener 
{

	public Reach() {
		super("Reach", new ItemStack(Material.IRON_SWORD), ViolationType.COMBAT_REACH);
	}
	
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent event) {
		if(event.getDamager() instanceof Player) {
			Player damager = (Player) event.getDamager();
			if(!shouldBeIgnored(damager) && isEnabled()) {
				Entity damaged = event.getEntity();
				// The limit in blocks for a damager level with or above the target.
				double max = 3.9;
				double distance = damager.getLocation().distance(damaged.getLocation());
				// A damager standing lower than the target is allowed 0.2 more, and is flagged as
				// Reach2 only beyond 4.1 blocks.
				if(distance > max + 0.2 && (damager.getLocation().getY() < damaged.getLocation().getY())) {
					Asac.getASAC().getViolationManager().addViolation(new Violation(damager.getUniqueId(), ViolationType.COMBAT_REACH, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.COMBAT_REACH, damager.getUniqueId()) + 1));
					if(!Asac.getASAC().isSilent())
						event.setCancelled(true);
					if(Asac.getASAC().showFlags())
						Asac.getASAC().getViolationManager().flag("Reach2", damager.getUniqueId());
					if(Asac.getASAC().showDebugMessages())
						damager.sendMessage("Distance: " + (distance + 0.2));
				}else if(distance > max && damager.getLocation().getY() >= damaged.getLocation().getY()) {
					Asac.getASAC().getViolationManager().addViolation(new Violation(damager.getUniqueId(), ViolationType.COMBAT_REACH, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.COMBAT_REACH, damager.getUniqueId()) + 1));
					if(!Asac.getASAC().isSilent())
						event.setCancelled(true);
					if(Asac.getASAC().showFlags())
						Asac.getASAC().getViolationManager().flag("Reach1", damager.getUniqueId());
					if(Asac.getASAC().showDebugMessages())
						damager.sendMessage("Distance: " + distance);
				}
			}
		}
	}
}
