/*
 * Detects fast movement and too many move events per player, in three stages run on each move: a
 * counter of downward steps without fall distance, ground and air horizontal limits, and a timer
 * stage. Per-player state lives in three UUID-keyed maps: jumps for the first stage, and ticks and
 * timerFlags, which the move handler and two delayed scheduler tasks update together. Each hit
 * records a MOVEMENT_SPEED violation and cancels the move unless the plugin is silent.
 */
package me.qualedex.asac.checks;

import java.util.HashMap;
import java.util.UUID;

import me.qualedex.asac.Asac;
import me.qualedex.asac.violations.Violation;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Speed check, too high movement speed checked here
 *
 */
public class Speed extends Check implements Listener {

	public Speed() {
		super("Speed", new ItemStack(Material.DIAMOND_LEGGINGS), ViolationType.MOVEMENT_SPEED);
	}
	
	/**
	 * Count of consecutive downward moves with zero fall distance. It resets when fall distance is
	 * nonzero or the move has no vertical change.
	 */
	private HashMap<UUID, Integer> jumps = new HashMap<>();
	/**
	 * Timer score per player. The 1-tick task raises it when a tick saw other than one move, each
	 * 20-tick task lowers it by one while it is above 0, and every move reads it.
	 */
	private HashMap<UUID, Integer> timerFlags = new HashMap<>();
	/**
	 * Moves counted since the last 1-tick task reset the player's entry to 0.
	 */
	private HashMap<UUID, Integer> ticks = new HashMap<>();
	
	
	//Checks: too high movement speed
	@EventHandler
	public void onMove(PlayerMoveEvent e){
		//Storing bukkit player and movement speeds in the direction of x, y(represents height), and z
		final Player p = e.getPlayer();
		Location loc = e.getFrom();
		Location to = e.getTo();
		double x = to.getX() - loc.getX();
		double y = to.getY() - loc.getY();
		double z = to.getZ() - loc.getZ();
		
		//Putting the player in the map/variable 'jumps'
		if (!jumps.containsKey(p.getUniqueId())) {
			jumps.put(p.getUniqueId(), 0);
		}
		
		int jumpCount = 0;
		if (jumps.get(p.getUniqueId()) != null) {
			jumpCount = jumps.get(p.getUniqueId());
		}
		
		// Repeated downward moves without any fall distance
		if (y < -0.08D && p.getFallDistance() == 0) {
			// The first such step only bumps the counter; the second and later ones before a reset
			// are flagged.
			if (jumpCount > 0) {
				Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_SPEED, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_SPEED, p.getUniqueId()) + 1));
				if (!Asac.getASAC().isSilent()) {
					e.setCancelled(true);
				}
				
				if (Asac.getASAC().showFlags()) {
					Asac.getASAC().getViolationManager().flag("Jumped too fast", p.getUniqueId());
				}
			}
			jumps.put(p.getUniqueId(), (jumpCount + 1));
		}else if (p.getFallDistance() != 0 || y == 0) {
			jumps.put(p.getUniqueId(), 0);
		}
		
		if (!shouldBeIgnored(p)) {
			// Speed Check (General + Ground)
			double multiplier = 1;
			// While the player has no-damage ticks left, every limit below is scaled by 2.3. For
			// example, 0.613 becomes about 1.41 blocks per move.
			if (p.getNoDamageTicks() > 0) {
				multiplier = 2.3D;
			}
			if (p.isOnGround()) {
				boolean flag = false;
				// On the ground, a move with one of these exact vertical deltas, or with a
				// trapdoor just below, gets the looser limits; any other vertical delta uses
				// 0.284. Each limit applies to x and z separately, not to their combined length.
				if (y == 0.41999998688697815D || y == 0D || y == 0.20000004768371582D || y == 0.5D || y == -0.07840000152587834D || y == 0.20000004768365898D || p.getLocation().clone().subtract(0,0.1,0).getBlock().getType() == Material.TRAP_DOOR) {
					if (!(y == 0.20000004768371582D || y == 0.20000004768365898D)) {
						double mu = 0.613D * multiplier;
						if (Math.abs(x) > mu || Math.abs(z) > mu) {
							flag = true;
							
							if (Asac.getASAC().showDebugMessages()) {
								p.sendMessage("X3: " + x + " FD: " + p.getFallDistance() + " OG: " + p.isOnGround() + " Y: " + y);
								p.sendMessage("Z3: " + z + " FD: " + p.getFallDistance() + " OG: " + p.isOnGround() + " Y: " + y);
							}
						}
					}else {
						double mu = 0.675D * multiplier;
						if (Math.abs(x) > mu || Math.abs(z) > mu) {
							flag = true;
							
							if (Asac.getASAC().showDebugMessages()) {
								p.sendMessage("X2: " + x + " FD: " + p.getFallDistance() + " OG: " + p.isOnGround() + " Y: " + y);
								p.sendMessage("Z2: " + z + " FD: " + p.getFallDistance() + " OG: " + p.isOnGround() + " Y: " + y);
							}
						}
					}
				}else {
					double mu = 0.284D * multiplier;
					if (Math.abs(x) > mu || Math.abs(z) > mu) {
						flag = true;
						
						if (Asac.getASAC().showDebugMessages()) {
							p.sendMessage("X1: " + x + " FD: " + p.getFallDistance() + " OG: " + p.isOnGround() + " Y: " + y);
							p.sendMessage("Z1: " + z + " FD: " + p.getFallDistance() + " OG: " + p.isOnGround() + " Y: " + y);
						}
					}
				}
				
				if (flag) {
					Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_SPEED, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_SPEED, p.getUniqueId()) + 1));
					if (!Asac.getASAC().isSilent()) {
						e.setCancelled(true);
					}
					
					if (Asac.getASAC().showFlags()) {
						Asac.getASAC().getViolationManager().flag("Moved too quickly (onground)", p.getUniqueId());
					}
				}
				// Speed Check (Air)
			}else {
				boolean flag = false;
				// When this test passes but y is 0 or the block at the player's location is air
				// (for instance when only ice below matched), the inner check fails and no air
				// limit applies. The 0.68 limit is used only for a vertical move inside a non-air
				// block.
				if (y == 0D || p.getLocation().getBlock().getType() != Material.AIR || Math.abs(y) == 0.07840000152587834D || p.getLocation().clone().subtract(0, 1.2, 0).getBlock().getType() == Material.ICE || p.getLocation().clone().subtract(0, 1.2, 0).getBlock().getType() == Material.PACKED_ICE) {
					if (y != 0D && p.getLocation().getBlock().getType() != Material.AIR) {
						double mu = 0.68D * multiplier;
						if (Math.abs(x) > mu || Math.abs(z) > mu) {
							flag = true;
							
							if (Asac.getASAC().showDebugMessages()) {
								p.sendMessage("X5: " + x + " Y: " + y);
								p.sendMessage("Z5: " + z + " Y: " + y);
							}
						}
					}
				}else {
					// Plain air movement is limited to 0.381 per axis, or about 0.876 when scaled.
					double mu = 0.381D * multiplier;
					if (Math.abs(x) > mu || Math.abs(z) > mu) {
						flag = true;
						
						if (Asac.getASAC().showDebugMessages()) {
							p.sendMessage("X4: " + x + " Y: " + y);
							p.sendMessage("Z4: " + z + " Y: " + y);
						}
					}
				}
				
				if (flag) {
					Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_SPEED, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_SPEED, p.getUniqueId()) + 1));
					if (!Asac.getASAC().isSilent()) {
						e.setCancelled(true);
					}
					
					if (Asac.getASAC().showFlags()) {
						Asac.getASAC().getViolationManager().flag("Moved too quickly (air)", p.getUniqueId());
					}
				}
			}
			
			// Timer check (counting moves per tick)
			if (!ticks.containsKey(p.getUniqueId())) {
				ticks.put(p.getUniqueId(), 0);
			}
			
			if (ticks.get(p.getUniqueId()) != null) {
				ticks.put(p.getUniqueId(), ticks.get(p.getUniqueId()) + 1);
			}
			
			if (!timerFlags.containsKey(p.getUniqueId())) {
				timerFlags.put(p.getUniqueId(), 0);
			}
			
			//Delay the task for 1 tick
			Bukkit.getScheduler().runTaskLater(Asac.getASAC(), new Runnable() {
				
				@Override
				public void run() {
					int timerTicks = 0;
					if (ticks.get(p.getUniqueId()) != null) {
						timerTicks = ticks.get(p.getUniqueId());
					}
					
					if (timerTicks != 1) {
						if (timerFlags.get(p.getUniqueId()) != null) {
							timerFlags.put(p.getUniqueId(), timerFlags.get(p.getUniqueId()) + 1);
						}
					}
					ticks.put(p.getUniqueId(), 0);
				}
			}, 1);
			
			//Delay the task for 20 tick = 1 second
			Bukkit.getScheduler().runTaskLater(Asac.getASAC(), new Runnable() {
				
				@Override
				public void run() {
					int flags = 0;
					if (timerFlags.get(p.getUniqueId()) != null) {
						flags = timerFlags.get(p.getUniqueId());
					}
						
					if (flags > 0) {
						timerFlags.put(p.getUniqueId(), flags - 1);
					}
				}
			}, 20);
			
			// Read now, before this move's scheduled tasks run, so it reflects earlier ticks only.
			int flags = 0;
			if (timerFlags.get(p.getUniqueId()) != null) {
				flags = timerFlags.get(p.getUniqueId());
			}
			
			if (flags > 10) {
				// Above 100 the player is kicked and the score is cleared; from 11 to 100 the move
				// is undone instead.
				if (flags > 100) {
					p.kickPlayer("§4[§1ASAC§4] §fToo many packets");
					timerFlags.put(p.getUniqueId(), 0);
				}else {
					// When falling, y is negative, so the target lies above the start.
					Location l = loc.clone().subtract(0, y, 0);
					// The move is cancelled whether or not the target block is air.
					if (l.getBlock().getType() == Material.AIR) {
						if (!Asac.getASAC().isSilent()) {
							p.teleport(l);
						}
					}
					Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_SPEED, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_SPEED, p.getUniqueId()) + 1));
					if (!Asac.getASAC().isSilent()) {
						e.setCancelled(true);
					}
					
					if (Asac.getASAC().showFlags()) {
						Asac.getASAC().getViolationManager().flag("More packets", p.getUniqueId());
					}
				}
			}
		}
	}
}
