/*
 * Times the gap between consecutive block placements per player. When two placements come less
 * than 48 ms apart, it records a fastplace violation, cancels the placement unless the plugin is
 * silent, and can flag it and show the gap. One map holds each player's last placement time, which
 * the handler reads and rewrites on every checked placement.
 */
package me.qualedex.asac.checks.build;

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
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public class FastPlace extends Check implements Listener 
{

	public FastPlace() {
		super("Fastplace", new ItemStack(Material.STONE), ViolationType.BUILD_FASTPLACE);
	}
	
	HashMap<UUID, Long> places = new HashMap<>();
	@EventHandler
	public void onPlace(BlockPlaceEvent event) {
		Player player = event.getPlayer();
		if(!shouldBeIgnored(player) && isEnabled()) {
			if(!places.containsKey(player.getUniqueId())) {
				// A first placement is seeded 200 ms in the past, above the 48 ms limit, so it
				// never flags.
				places.put(player.getUniqueId(), (System.currentTimeMillis() - 200));
			}
			if(places.get(player.getUniqueId()) != null) {
				long time = System.currentTimeMillis() - places.get(player.getUniqueId());
				if(time < 48) {
					Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.BUILD_FASTPLACE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.BUILD_FASTPLACE, player.getUniqueId()) + 1));
					if(!Asac.getASAC().isSilent())
						event.setCancelled(true);
					if(Asac.getASAC().showFlags())
						Asac.getASAC().getViolationManager().flag("Fastplace", player.getUniqueId());


					if(Asac.getASAC().showDebugMessages())
						player.sendMessage("Time: " + time + "ms");
				}
			}
			// This is updated after every checked placement, flagged or not, so a steady stream of
			// fast placements keeps flagging.
			places.put(player.getUniqueId(), System.currentTimeMillis());
		}
	}
	
}
