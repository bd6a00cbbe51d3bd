/*
 * Flags players who report being on the ground while there is air half a block and 1.3 blocks
 * below them. It keeps the last location per player where the block half a block down was not air,
 * and uses it as the reset point. A Y change equal to one of several exact values is not flagged.
 * A flag adds one violation, and unless silent mode is on, cancels the move and returns the player
 * to that stored spot if it still has a block under it.
 */
package me.qualedex.asac.checks;

import java.util.HashMap;
import java.util.UUID;

import me.qualedex.asac.Asac;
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

	/**
	 * Per-player reset location: filled with the current location on the first event, then
	 * replaced whenever there is a non-air block half a block down.
	 */
	HashMap<UUID, Location> lastOnGround = new HashMap<UUID, Location>();
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player player = e.getPlayer();
		Location from = e.getFrom();
		Location to = e.getTo();
		double motionY = to.getY() - from.getY();
		
		if(!lastOnGround.containsKey(player.getUniqueId())) {
			lastOnGround.put(player.getUniqueId(), player.getLocation());
		}
		// Updated before the test below, so a grounded-looking event overwrites the reset point
		// first.
		if(player.getLocation().clone().subtract(0,0.5,0).getBlock().getType() != Material.AIR) {
			lastOnGround.put(player.getUniqueId(), player.getLocation());
		}
		
		// Both the 1.3 and 0.5 offsets must be air, so standing on a block at either depth
		// prevents a flag.
		if(player.getLocation().clone().subtract(0,1.3,0).getBlock().getType() == Material.AIR) {
			if(player.getLocation().clone().subtract(0,0.5,0).getBlock().getType() == Material.AIR) {
				if(player.isOnGround()) {
					// Each listed Y change, including exactly 0, is let through even when the
					// ground claim fails the block test.
					if(motionY != 0.0) {
						if(motionY != 0.41999998688697815) {
							if(motionY != 0.5) {
								if(motionY != -0.07840000152587834) {
									if(motionY != 0.20000004768371582) {
										Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_NOFALL, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_NOFALL, player.getUniqueId())+1));
										if(!Asac.getASAC().isSilent() && lastOnGround.get(player.getUniqueId()) != null) {
											
											// Teleports only if the stored spot still has a
											// non-air block half a block below; the event is
											// cancelled either way.
											if(lastOnGround.get(player.getUniqueId()).clone().subtract(0,0.5,0).getBlock().getType() != Material.AIR) {
												player.teleport(lastOnGround.get(player.getUniqueId()));
											}
											
											e.setCancelled(true);
										}
										if(Asac.getASAC().showFlags()) {
											Asac.getASAC().getViolationManager().flag("Nofall", player.getUniqueId());
										}
										if(Asac.getASAC().showDebugMessages()) {
											player.sendMessage("FD: "+player.getFallDistance()+" OG: "+player.isOnGround()+" Y: "+motionY+" B: "+player.getLocation().getBlock().getType()+" B2: "+player.getLocation().clone().subtract(0, 1, 0).getBlock().getType());
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

}
