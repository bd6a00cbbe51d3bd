/*
 * Flags movement that doesn't match normal falling or stepping. One case is a move with no
 * vertical change while the player has a positive fall distance. The other is a small upward rise
 * while on the ground, with open space above, on a full block and off a ladder. Each hit adds one
 * NORMALMOVEMENT violation and cancels the move unless silent mode is on. It also sends a flag and
 * a debug message when those plugin settings are enabled.
 */
package me.qualedex.asac.checks.movement;

import me.qualedex.asac.Asac;
import me.qualedex.asac.checks.Check;
import me.qualedex.asac.violations.Violation;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class MiniJump extends Check implements Listener {

	public MiniJump() {
		super("MiniJump", new ItemStack(Material.RABBIT_FOOT), ViolationType.NORMALMOVEMENT);
	}

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		Location from = e.getFrom();
		Location to = e.getTo();
		// Vertical change of this single move; positive means the player moved up.
		double y = to.getY() - from.getY();

		if (!shouldBeIgnored(p) && isEnabled()) {
			if (p.getFallDistance() > 0) {
				// A level move while a fall is still counted is suspect, and players with damage
				// invulnerability ticks left are skipped.
				if (y == 0 && p.getNoDamageTicks() == 0) {
					// The new violation carries the current stored count plus one, so each flagged
					// move raises the player's count by exactly one.
					Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.NORMALMOVEMENT,
							Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.NORMALMOVEMENT, p.getUniqueId()) + 1));
					if (!Asac.getASAC().isSilent())
						e.setCancelled(true);
					if (Asac.getASAC().showFlags())
						Asac.getASAC().getViolationManager().flag("Mini jump", p.getUniqueId());
					if (Asac.getASAC().showDebugMessages())
						p.sendMessage("FD: " + p.getFallDistance() + " OG: " + p.isOnGround() + " Y: " + y + " B: "
								+ p.getLocation().getBlock().getType() + " B2: " + p.getLocation().clone()
										.subtract(0, 1, 0).getBlock().getType());
				}
			}

			// Only rises strictly between 0 and 0.25 qualify, e.g. 0.1 does, while 0.25 or a full
			// jump does not.
			if (y < 0.25 && y > 0) {
				// A trapdoor in the block at head height exempts the move.
				if (p.getLocation().clone().add(0, 1, 0).getBlock().getType() != Material.TRAP_DOOR) {
					if (p.isOnGround()) {
						if (!isBlockOverPlayer(p.getLocation())) {
							if (isFullBlock(p.getLocation(), 0)) {
								if (!isOnLadder(p.getLocation())) {
									if (y != 0.019999999105934307 && p.getNoDamageTicks() == 0) {
										Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(),
												ViolationType.NORMALMOVEMENT,
												Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.NORMALMOVEMENT,
														p.getUniqueId()) + 1));
										if (!Asac.getASAC().isSilent())
											e.setCancelled(true);
										if (Asac.getASAC().showFlags())
											Asac.getASAC().getViolationManager().flag("Mini jump 2", p.getUniqueId());
										if (Asac.getASAC().showDebugMessages())
											p.sendMessage("FD: " + p.getFallDistance() + " OG: " + p.isOnGround()
													+ " Y: " + y + " B: " + p.getLocation().getBlock().getType()
													+ " B2: " + p.getLocation().clone().subtract(0, 1, 0).getBlock()
															.getType());
									}
								}
							}
						}
					}
				}
			}
		}
	}

	// Everything except enchantment tables, chests and ender chests counts as a full block
	public boolean isFullBlock(Location location, int additionY) {
		// Only the block at the given location is read, which here is the block the player's feet
		// occupy.
		Material block = location.getBlock().getType();

		if (block == Material.ENCHANTMENT_TABLE || block == Material.CHEST || block == Material.ENDER_CHEST) {
			return false;
		}
		return true;
	}
}
