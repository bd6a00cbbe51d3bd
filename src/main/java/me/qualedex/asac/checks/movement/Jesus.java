/*
 * Watches each player move for four patterns of standing on or springing off liquid. Each hit
 * records one more MOVEMENT_JESUS violation, may show a flag and a debug line, and unless the
 * plugin is silent cancels the move and pushes the player down. Every check reads the player's
 * current location and the height change y between from and to. The static helpers each test one
 * block level as a plus shape, the centre block and its four horizontal neighbours, stopping at
 * the first block that decides the answer. The four checks run independently after the enable and
 * ignore test, so one move can add more than one violation.
 */
package me.qualedex.asac.checks.movement;

import me.qualedex.asac.Asac;
import me.qualedex.asac.checks.Check;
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
	
	/**
	 * Registers the check under the name "Jesus" with a lily pad icon and its violation type.
	 */
	public Jesus() {
		super("Jesus", new ItemStack(Material.WATER_LILY), ViolationType.MOVEMENT_JESUS);
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Location from = e.getFrom();
		Location to = e.getTo();
		Player p = e.getPlayer();
		
		// Positive when rising, 0 when the move keeps the same height, negative when falling.
		double y = (to.getY() - from.getY());
		
		if(shouldBeIgnored(p) || !isEnabled()) {
			return;
		}
		
		// Hovering: no height change, the block under the feet and all four of its neighbours are
		// liquid, the feet level and its neighbours are all AIR, and checkBlocks finds no
		// WATER_LILY at offset 0.
		if(y == 0 && isOnLiquid(p) && isNotOnSolid(p.getLocation(), -1) && !hasNonAirBlock(p.getLocation(), 0) && !checkBlocks(p.getLocation(),Material.WATER_LILY,0)) {
			// The violation's amount is what getViolationAmount returns for this player and type
			// plus one, so 2 becomes 3.
			Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_JESUS, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_JESUS, p.getUniqueId())+1));
			// In silent mode the violation is still recorded and flagged, but the move goes
			// through untouched.
			if(!Asac.getASAC().isSilent()) {
				e.setCancelled(true);
				// Half a block down from where the player is now, e.g. Y 64.0 becomes 63.5.
				p.teleport(p.getLocation().clone().subtract(0,0.5,0));
			}
			if(Asac.getASAC().showFlags()) {
				Asac.getASAC().getViolationManager().flag("Jesus", p.getUniqueId());
			}
			if(Asac.getASAC().showDebugMessages()) {
				// Fall distance, on-ground flag, y, the block type at the feet and the type one
				// block below.
				p.sendMessage("FD: "+p.getFallDistance()+" OG: "+p.isOnGround()+" Y: "+y+" B: "+p.getLocation().getBlock().getType() + " B2: "+p.getLocation().clone().subtract(0,1,0).getBlock().getType());
			}
		}
		
		// Jump from water: rising while the player reports being on ground, feet block is AIR,
		// destination block is not a STEP slab, and the same liquid-below, air-around and lily pad
		// tests as the hover check.
		if(to.getBlock().getType() != Material.STEP && isOnLiquid(p)
				&& p.getLocation().getBlock().getType() == Material.AIR && y > 0.0 && p.isOnGround()
				&& isNotOnSolid(p.getLocation(), -1) && !hasNonAirBlock(p.getLocation(), 0)
				&& !checkBlocks(p.getLocation(), Material.WATER_LILY, 0)) {
			Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_JESUS, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_JESUS, p.getUniqueId())+1));
			if(!Asac.getASAC().isSilent()) {
				e.setCancelled(true);
				// This branch sets back a full block, twice as far as the other three.
				p.teleport(p.getLocation().clone().subtract(0,1,0));
			}
			if(Asac.getASAC().showFlags()) {
				Asac.getASAC().getViolationManager().flag("Water jump", p.getUniqueId());
			}
			if(Asac.getASAC().showDebugMessages()) {
				p.sendMessage("FD: "+p.getFallDistance()+" OG: "+p.isOnGround()+" Y: "+y+" B: "+p.getLocation().getBlock().getType() + " B2: "+p.getLocation().clone().subtract(0,1,0).getBlock().getType());
			}
			
		}
		
		// Rising with the feet block liquid and fall distance above 0.1. Only the exact double
		// 0.3400000110268593 is exempted by equality, so a change differing in the last digit
		// still flags.
		if(p.getLocation().getBlock().isLiquid() && p.getFallDistance() > 0.1 && y > 0 && y != 0.3400000110268593) {
			Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_JESUS, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_JESUS, p.getUniqueId())+1));
			if(!Asac.getASAC().isSilent()) {
				e.setCancelled(true);
				p.teleport(p.getLocation().clone().subtract(0,0.5,0));
			}
			if(Asac.getASAC().showFlags()) {
				Asac.getASAC().getViolationManager().flag("Jesus2", p.getUniqueId());
			}
			if(Asac.getASAC().showDebugMessages()) {
				p.sendMessage("FD: "+p.getFallDistance()+" OG: "+p.isOnGround()+" Y: "+y+" B: "+p.getLocation().getBlock().getType() + " B2: "+p.getLocation().clone().subtract(0,1,0).getBlock().getType());
			}
		}
		
		// Reports being on ground while both the feet block and the block below it are liquid, and
		// liquid is found somewhere in the plus shape one level down.
		if(p.getLocation().getBlock().isLiquid() && p.getLocation().clone().subtract(0,1,0).getBlock().isLiquid() && p.isOnGround() &&
				isLiquid(p.getLocation(), -1)) {
			Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_JESUS, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_JESUS, p.getUniqueId())+1));
			if(!Asac.getASAC().isSilent()) {
				e.setCancelled(true);
				p.teleport(p.getLocation().clone().subtract(0,0.5,0));
			}
			if(Asac.getASAC().showFlags()) {
				Asac.getASAC().getViolationManager().flag("Jesus3", p.getUniqueId());
			}
			if(Asac.getASAC().showDebugMessages()) {
				p.sendMessage("FD: "+p.getFallDistance()+" OG: "+p.isOnGround()+" Y: "+y+" B: "+p.getLocation().getBlock().getType() + " B2: "+p.getLocation().clone().subtract(0,1,0).getBlock().getType());
			}
		}
		
	}
	
	/**
	 * True only when the centre block at offset i (e.g. i = -1 at Y 64 tests Y 63) and all four
	 * side neighbours are liquid; one non-liquid block gives false. Diagonal neighbours are not
	 * examined.
	 */
	public static boolean isNotOnSolid(Location loc, int i) {
        Block centralBlock = loc.clone().getBlock().getRelative(0, i, 0);
        Block northBlock = centralBlock.getRelative(BlockFace.NORTH);
        Block eastBlock = centralBlock.getRelative(BlockFace.EAST);
        Block southBlock = centralBlock.getRelative(BlockFace.SOUTH);
        Block westBlock = centralBlock.getRelative(BlockFace.WEST);
        if (!centralBlock.isLiquid()) {
            return false;
        }
        if (!northBlock.isLiquid()) {
            return false;
        }
        if (!eastBlock.isLiquid()) {
            return false;
        }
        if (!southBlock.isLiquid()) {
            return false;
        }
        if (!westBlock.isLiquid()) {
            return false;
        }
        return true;
    }
	
	/**
	 * The reverse rule: true as soon as any one of the five blocks at offset i is liquid, false
	 * only when none is.
	 */
	public static boolean isLiquid(Location loc, int i) {
        Block centralBlock = loc.clone().getBlock().getRelative(0, i, 0);
        Block northBlock = centralBlock.getRelative(BlockFace.NORTH);
        Block eastBlock = centralBlock.getRelative(BlockFace.EAST);
        Block southBlock = centralBlock.getRelative(BlockFace.SOUTH);
        Block westBlock = centralBlock.getRelative(BlockFace.WEST);
        if (centralBlock.isLiquid()) {
            return true;
        }
        if (northBlock.isLiquid()) {
            return true;
        }
        if (eastBlock.isLiquid()) {
            return true;
        }
        if (southBlock.isLiquid()) {
            return true;
        }
        if (westBlock.isLiquid()) {
            return true;
        }
        return false;
        
    }
	
	/**
	 * True if any of the five blocks at offset i has a type other than AIR; false only when all
	 * five are AIR.
	 */
	public static boolean hasNonAirBlock(Location loc, int i) {
	        Block centralBlock = loc.clone().getBlock().getRelative(0, i, 0);
	        Block northBlock = centralBlock.getRelative(BlockFace.NORTH);
	        Block eastBlock = centralBlock.getRelative(BlockFace.EAST);
	        Block southBlock = centralBlock.getRelative(BlockFace.SOUTH);
	        Block westBlock = centralBlock.getRelative(BlockFace.WEST);
	        if (centralBlock.getType() != Material.AIR) {
	            return true;
	        }
	        if (northBlock.getType() != Material.AIR) {
	            return true;
	        }
	        if (eastBlock.getType() != Material.AIR) {
	            return true;
	        }
	        if (southBlock.getType() != Material.AIR) {
	            return true;
	        }
	        if (westBlock.getType() != Material.AIR) {
	            return true;
	        }
	        return false;
    }
	
}
