/*
 * Measures the gap between health regains for each player and flags non-potion regains that come
 * less than 3850 ms after the previous one. The last regain time for each player UUID is kept in
 * one map shared across events.
 */
package me.qualedex.asac.checks;

import java.util.HashMap;
import java.util.UUID;

import me.qualedex.asac.Asac;
import me.qualedex.asac.violations.Violation;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.potion.PotionEffectType;

public class Regen implements Listener {
	HashMap<UUID, Long> regenTimes = new HashMap<>();
	
	@EventHandler
	public void onRegen(EntityRegainHealthEvent e) {
		if (e.getEntityType().equals(EntityType.PLAYER)) {
			Player p = (Player)e.getEntity();
			if (!regenTimes.containsKey(p.getUniqueId())) {
				regenTimes.put(p.getUniqueId(), System.currentTimeMillis());
			}
			
			// Potion and magic regains return before the timestamp update below, so they neither
			// count nor reset the clock.
			if (p.hasPotionEffect(PotionEffectType.REGENERATION) || p.hasPotionEffect(PotionEffectType.HEAL) || e.getRegainReason() == RegainReason.MAGIC) {
				return;
			}
			
			if (regenTimes.get(p.getUniqueId()) != null) {
				long time = System.currentTimeMillis() - regenTimes.get(p.getUniqueId());
				
				// On a player's first event, the time was stored just above, so the gap is about 0
				// ms and the lower bound of 3 keeps it from being flagged. Example: regains 2000
				// ms apart are flagged; regains 4000 ms apart are not.
				if (time < 3850 && time > 3) {
					if (Asac.getASAC().showFlags()) {
						Asac.getASAC().getViolationManager().flag("Regenerated health too fast (" + time + "ms)", p.getUniqueId());
					}
					
					Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.COMBAT_REGEN, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.COMBAT_REGEN, p.getUniqueId()) + 1));
					if (!Asac.getASAC().isSilent()) {
						// Clamped at 0 so that setHealth is never given a negative value.
						p.setHealth(Math.max(0, p.getHealth() - 1));
						e.setCancelled(true);
					}
				}
			}	
			regenTimes.put(p.getUniqueId(), System.currentTimeMillis());
		}
	}

}
