/*
 * Checks each player move for vertical steps and total displacement that exceed fixed limits. The
 * per-axis deltas are taken once from the event's from and to locations and then fed to a
 * rise/drop test and a distance test. Each test records a NORMALMOVEMENT violation and, unless the
 * plugin is silent, cancels the move. Players for whom shouldBeIgnored returns true skip both
 * tests.
 */
package me.qualedex.asac.checks;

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
import org.bukkit.potion.PotionEffectType;

public class NormalMovements extends Check implements Listener {

	public NormalMovements() {
		super("NormalMovements", new ItemStack(Material.SLIME_BLOCK), ViolationType.NORMALMOVEMENT);
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e){
		Player p = e.getPlayer();
				Location loc = e.getFrom();
				Location to = e.getTo();
				double x = to.getX() - loc.getX();
				double y = to.getY() - loc.getY();
				double z = to.getZ() - loc.getZ();
				
				if (!shouldBeIgnored(p)) {
					// Fly check
					if (!p.hasPotionEffect(PotionEffectType.JUMP)) {
						// The rise test is skipped for a rise of exactly 0.5, and when the block
						// at the player's location is a lily pad, either kind of trapdoor or a
						// slab. The next line also exempts three exact rise values.
						if (y != 0.5 && p.getLocation().getBlock().getType() != Material.WATER_LILY && p.getLocation().getBlock().getType() != Material.IRON_TRAPDOOR && p.getLocation().getBlock().getType() != Material.TRAP_DOOR && p.getLocation().getBlock().getType() != Material.STEP) {
							if (y != 0.4641593749554431 && y != 0.4844449272978011 && y != 0.46710887503951426) {
								// Any other rise above 0.42 in one move is flagged; otherwise only
								// a drop of 4.2 or more is. Moves between -4.2 and 0.42 pass.
								if (y > 0.42) {
									Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.NORMALMOVEMENT, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.NORMALMOVEMENT, p.getUniqueId()) + 1));
									if (!Asac.getASAC().isSilent()) {
										// For y = 0.6 the player is teleported 0.6 below the
										// start, and only if that block is air.
										Location l = loc.clone().subtract(0, Math.abs(y), 0);
										if (l.getBlock().getType() == Material.AIR) {
											p.teleport(l);
										}
										// The move is cancelled even when the block below is not
										// air and no teleport happened, so the player stays at the
										// start.
										e.setCancelled(true);
									}
									
									if (Asac.getASAC().showFlags()) {
										Asac.getASAC().getViolationManager().flag("Normalmovements", p.getUniqueId());
									}
									
									if (Asac.getASAC().showDebugMessages()) {
										p.sendMessage("FD: " + p.getFallDistance() + " OG: " + p.isOnGround() + " Y: " + y
											+ " B: " + p.getLocation().getBlock().getType() + " B2: " + p.getLocation().clone().subtract(0, 1, 0).getBlock().getType());
									}
									
								}else if (y <= -4.2) {
									Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.NORMALMOVEMENT, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.NORMALMOVEMENT, p.getUniqueId()) + 1));
									if (!Asac.getASAC().isSilent()) {
										e.setCancelled(true);
									}
									if (Asac.getASAC().showFlags()) {
										Asac.getASAC().getViolationManager().flag("Normalmovements", p.getUniqueId());
									}
									
									
								}
							}
						}
					}
						
						// This is the squared length of the move. The limit 6 is about 2.45 blocks
						// and 0.555 is about 0.745 blocks. This test runs even under a jump
						// effect.
						double val = Math.abs(x * x + y * y + z * z);
						// Applies only while the player has no no-damage ticks left. A move this
						// large kicks the player and notifies staff unless the plugin is silent,
						// but it shows no flag message.
						if (val > 6D && p.getNoDamageTicks() == 0) {
							Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.NORMALMOVEMENT, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.NORMALMOVEMENT, p.getUniqueId()) + 1));
							if (!Asac.getASAC().isSilent()) {
								e.setCancelled(true);
								p.kickPlayer("Illegal move (Teleport?)");
								Asac.getASAC().getViolationManager().notifyStaff(p.getName() + " was kicked for illegal movement (Teleport)");
							}
						}else if (val > 0.555D && p.getFallDistance() < 2 && y != 0.5 && p.getNoDamageTicks() == 0) {
							Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.NORMALMOVEMENT, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.NORMALMOVEMENT, p.getUniqueId()) + 1));
							if (!Asac.getASAC().isSilent()) {
								e.setCancelled(true);
							}
							
							if (Asac.getASAC().showFlags()) {
								Asac.getASAC().getViolationManager().flag("Illegal move", p.getUniqueId());
							}
							
							if (Asac.getASAC().showDebugMessages()) {
								p.sendMessage("FD: " + p.getFallDistance() + " OG: " + p.isOnGround() + " Y: " + y + " Val: " + val);
							}
						}
				}
	}

}
