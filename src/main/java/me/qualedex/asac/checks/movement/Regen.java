/*
 * Limits health regained outside potion effects to one event per 3850 ms per player, timing each
 * regain against the previous one stored in regenTimes. Regains while the player has a
 * regeneration or heal effect, or with reason MAGIC, are skipped entirely. A regain that comes too
 * early adds a COMBAT_REGEN violation and, unless silent, cancels the heal and takes away one
 * health point, never going below zero.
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
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class Regen extends Check implements Listener {

	public Regen() {
		super("Regen", new ItemStack(Material.GOLDEN_APPLE), ViolationType.COMBAT_REGEN);
	}

	/**
	 * Holds the time of the last checked regain per player UUID; nothing here removes entries.
	 */
	HashMap<UUID, Long> regenTimes = new HashMap<>();

	@EventHandler
	public void onRegen(EntityRegainHealthEvent event){
		if(!(event.getEntity() instanceof Player)) return;

		Player player = (Player) event.getEntity();

		if(shouldBeIgnored(player)) return;
		if(!isEnabled()) return;

		// Seeding a time 3900 ms in the past lets a player's first regain pass, since 3900 is
		// above the 3850 limit.
		if(!regenTimes.containsKey(player.getUniqueId())){
			regenTimes.put(player.getUniqueId(), System.currentTimeMillis()-3900);
		}

		// Regen while a regeneration or heal effect is active, or from an instant health potion, is
		// neither checked nor resets the timer.
		if(!player.hasPotionEffect(PotionEffectType.REGENERATION) && !player.hasPotionEffect(PotionEffectType.HEAL) && event.getRegainReason() != RegainReason.MAGIC){
			if(regenTimes.get(player.getUniqueId()) != null){
				long time = (System.currentTimeMillis() - regenTimes.get(player.getUniqueId()));
				if(time < 3850){
					if(Asac.getASAC().showFlags()){
						Asac.getASAC().getViolationManager().flag("Regenerated health too fast", player.getUniqueId());
					}
					
					Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.COMBAT_REGEN,
							Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.COMBAT_REGEN,player.getUniqueId()) + 1));

					if(!Asac.getASAC().isSilent()){
						player.setHealth(Math.max(0, player.getHealth()-1));
						event.setCancelled(true);
					}
					
					if(Asac.getASAC().showDebugMessages()){
						player.sendMessage("Time: "+time);
					}
					
				}
			}

			// The timer resets on every checked regain, flagged or not, so regains spaced 3000 ms
			// apart keep flagging.
			regenTimes.put(player.getUniqueId(), System.currentTimeMillis());
		}
	}
}
