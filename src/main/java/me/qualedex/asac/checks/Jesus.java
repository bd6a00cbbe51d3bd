/*
 * Flags players who stand still or rise while just above liquid. On each move event it computes
 * the Y change, then applies two tests that both need the player's feet block to be air, a liquid
 * block with liquid on all four sides one level down, and that test failing at the feet level. The
 * first test covers a Y change of exactly 0; the second covers a rise while the player reports
 * being on the ground and the destination block is not a STEP. A flag adds one violation, and
 * unless silent mode is on, cancels the move and moves the player one block down.
 */
package me.qualedex.asac.checks;

import me.qualedex.asac.Asac;
import me.qualedex.asac.violations.Violation;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class Jesus extends Check implements Listener {

	public Jesus() {
		super("Jesus", new ItemStack(Material.WATER_LILY), ViolationType.MOVEMENT_JESUS);
	}

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Location from = e.getFrom();
		Location to = e.getTo();
		Player player = e.getPlayer();
		double motionY = to.getY() - from.getY();
		if(shouldBeIgnored(player)) {
			return;
		}
		// Stationary case. Both checks need the block at offset -1 and its side neighbours to be
		// liquid, and the feet block at offset 0 to be air, so that level is not all liquid.
		if(motionY == 0) {
			if(isOnLiquid(player)) {
				if(player.getLocation().getBlock().getType() == Material.AIR) {
					if(isNotOnSolid(player.getLocation(), -1)){
						if(!isNotOnSolid(player.getLocation(),0)){
							Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_JESUS, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_JESUS, player.getUniqueId())+1));
							if(!Asac.getASAC().isSilent()) {
								e.setCancelled(true);
								
								// Moves the player one block down, into the liquid level tested at
								// offset -1, after cancelling the move.
								player.teleport(player.getLocation().clone().subtract(0, 1, 0));
							}
							if(Asac.getASAC().showFlags()) {
								Asac.getASAC().getViolationManager().flag("Jesus", player.getUniqueId());
							}
							if(Asac.getASAC().showDebugMessages()) {
								player.sendMessage("FD: "+player.getFallDistance()+" OG: "+player.isOnGround()+" Y: "+motionY+" B: "+player.getLocation().getBlock().getType()+" B2: "+player.getLocation().clone().subtract(0, 1, 0).getBlock().getType());
							}
						}
					}
				}
			}
		}
		// The rise test is skipped when the destination block is a STEP; the two tests cannot both
		// fire in one event, since one needs zero Y change and the other a positive one.
		if(to.getBlock().getType() != Material.STEP) {
			if(isOnLiquid(player)) {
				if(player.getLocation().getBlock().getType() == Material.AIR) {
					if(motionY>0) {
						// Flags only when the player is reported on the ground while every block
						// around the level below is liquid.
						if(player.isOnGround()) {
							if(isNotOnSolid(player.getLocation(), -1)){
								if(!isNotOnSolid(player.getLocation(),0)){
									Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_JESUS, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_JESUS, player.getUniqueId())+1));
									if(!Asac.getASAC().isSilent()) {
										e.setCancelled(true);
										
										player.teleport(player.getLocation().clone().subtract(0, 1, 0));
									}
									if(Asac.getASAC().showFlags()) {
										Asac.getASAC().getViolationManager().flag("Water jump", player.getUniqueId());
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
	
	@SuppressWarnings("deprecation")
	public static boolean isNotOnSolid(Location loc, int yPos) {
		Location yLoc = loc.clone(); 
		Block block = yLoc.getBlock().getRelative(0, yPos, 0), a = block.getRelative(BlockFace.NORTH), b = block.getRelative(BlockFace.EAST), c = block.getRelative(BlockFace.SOUTH), d = block.getRelative(BlockFace.WEST);
 
		if (!block.isLiquid()) {
			return false;
		} else if (!a.isLiquid()) {
			return false;
		} else if (!b.isLiquid()) {
			return false;
		} else if (!c.isLiquid()) {
			return false;
		} else if (!d.isLiquid()) {
			return false;
		}
 
		return true;
	}
}
