/*
 * Flags a move when its vertical step or its overall displacement exceeds a limit that depends on
 * jump and speed amplifiers, recent damage and the block the player stands in. Each move event is
 * reduced to X, Y and Z deltas between the from and to locations. The rise limit is checked first,
 * then the squared length of the whole step is compared with two tiers of limits. Every breach
 * adds one to the player's NORMALMOVEMENT count in the violation manager and, unless the plugin is
 * silent, cancels the move. A single event can record up to two violations, one from each section.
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

public class NormalMovements extends Check implements Listener {

	public NormalMovements() {
		super("NormalMovements", new ItemStack(Material.SLIME_BLOCK), ViolationType.NORMALMOVEMENT);
	}

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player player = e.getPlayer();

		Location from = e.getFrom();
		Location to = e.getTo();


		double motionX = to.getX() - from.getX();
		double motionY = to.getY() - from.getY();
		double motionZ = to.getZ() - from.getZ();

		if(shouldBeIgnored(player)) return;
		if(!isEnabled()) return;

		//---- Y

		double magicY = player.getNoDamageTicks() > 0 ? 0.461 : 0.42;
		// The upward limit starts at 0.42 per move, or 0.461 while the player has no-damage ticks,
		// plus 0.1 per jump amplifier level; with a jump amplifier of 2 the unhurt limit is 0.42 +
		// 0.2 = 0.62.
		magicY += 0.1*getJumpAmplifier(player);

		// The block cases exclude each other. Stairs add 0.03 to the computed limit, while bed or
		// carpet, and failing that a daylight detector, replace the limit with a fixed value that
		// also drops the jump bonus.
		if(isStair(player.getLocation())){
			magicY += 0.03;
		}else{
			if(checkBlocks(player.getLocation(), Material.BED_BLOCK,0) ||
					checkBlocks(player.getLocation(), Material.CARPET,0)){
				magicY = 0.5625;
			}else{
				if(player.getLocation().getBlock().getType() == Material.DAYLIGHT_DETECTOR ||
						player.getLocation().getBlock().getType() == Material.DAYLIGHT_DETECTOR_INVERTED){
					magicY = 0.519289123668301;
				}
			}
		}

		// A rise of exactly 0.5 or any of the three listed exact values is never Y-checked. Nor is
		// any move while the player's block is a lily pad, iron or wooden trapdoor, or STEP.
		if(motionY != 0.5){
			if(player.getLocation().getBlock().getType() != Material.WATER_LILY &&
					player.getLocation().getBlock().getType() != Material.IRON_TRAPDOOR &&
					player.getLocation().getBlock().getType() != Material.TRAP_DOOR &&
					player.getLocation().getBlock().getType() != Material.STEP &&
					motionY != 0.4641593749554431 &&
					motionY != 0.4844449272978011 &&
					motionY != 0.46710887503951426){ 
				if(motionY > magicY){
					Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(),
							ViolationType.NORMALMOVEMENT, Asac.getASAC().getViolationManager().getViolationAmount
							(ViolationType.NORMALMOVEMENT, player.getUniqueId()) + 1));
					
					// Silent mode still records the violation and flags it, but leaves the move
					// uncancelled.
					if(!Asac.getASAC().isSilent()){
						e.setCancelled(true);
					}
					
					if(Asac.getASAC().showFlags()){
						Asac.getASAC().getViolationManager().flag("Normalmovements", player.getUniqueId());
					}
					
					if(Asac.getASAC().showDebugMessages()){
						player.sendMessage("FD: "+player.getFallDistance()+
						" OG: "+player.isOnGround()+
						" Y: "+motionY+
						" B: "+player.getLocation().getBlock().getType()+
						" B2: "+player.getLocation().clone().subtract(0,1,0).getBlock().getType());
					}
				}else{
					// A drop of 4 or more blocks in one move is counted too, but unlike the rise
					// branch it sends no debug message.
					if(motionY <= -4){
						
						Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), 
								ViolationType.NORMALMOVEMENT, Asac.getASAC().getViolationManager().getViolationAmount
								(ViolationType.NORMALMOVEMENT, player.getUniqueId()) + 1));
						
						if(!Asac.getASAC().isSilent()){
							e.setCancelled(true);
						}
						
						if(Asac.getASAC().showFlags()){
							Asac.getASAC().getViolationManager().flag("Normalmovements", player.getUniqueId());
						}
						
					}
				}
			}
		}

		//---- Velocity
		double val = Math.abs(motionX*motionX + motionY*motionY + motionZ*motionZ);
		// val is the squared step length, so a limit of 6 allows about 2.45 blocks per move, and
		// 10 allows about 3.16 blocks while the player has no-damage ticks.
		double normalVal = player.getNoDamageTicks() > 0 ? 10 : 6;

		// Only players with a fall distance under 50 get this check. In non-silent mode the move
		// is cancelled and kickPlayer is called, and the staff message wording follows shouldKick.
		if(val > normalVal && player.getFallDistance() < 50F) {

			Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), 
					ViolationType.NORMALMOVEMENT, Asac.getASAC().getViolationManager().getViolationAmount
					(ViolationType.NORMALMOVEMENT, player.getUniqueId()) + 1));

			if(!Asac.getASAC().isSilent()){
				e.setCancelled(true);
				Asac.getASAC().getViolationManager().kickPlayer(player, "Illegal move (Teleport?)");
				Asac.getASAC().getViolationManager().notifyStaff(player.getName()+
						(Asac.getASAC().shouldKick() ? " was kicked": " would now be kicked")+" for illegal movement (Teleport)");
			}

		}else{
			// Smaller limits cover ordinary steps: 0.618 (1.2 when recently hurt) plus 0.11 per
			// jump level, tripled for a jump amplifier above 2 or any speed level. For example,
			// jump 3 unhurt gives (0.618 + 0.33) * 3 = 2.844.
			double maxMagic = player.getNoDamageTicks() > 0 ? 1.2 : 0.618;
			maxMagic += 0.11*getJumpAmplifier(player);

			if(getJumpAmplifier(player) > 2 || getSpeedAmplifier(player) > 0) {
				maxMagic *= 3;
			}

			// This tier applies only while fall distance is under 2, and again exempts a rise of
			// exactly 0.5.
			if(val > maxMagic && player.getFallDistance() < 2F) {
				if(motionY != 0.5){

					Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), 
							ViolationType.NORMALMOVEMENT, Asac.getASAC().getViolationManager().getViolationAmount
							(ViolationType.NORMALMOVEMENT, player.getUniqueId()) + 1));

					if(!Asac.getASAC().isSilent()){
						e.setCancelled(true);
					}
					
					if(Asac.getASAC().showFlags()){
						Asac.getASAC().getViolationManager().flag("Illegal move", player.getUniqueId());
					}
					
					if(Asac.getASAC().showDebugMessages()){
						player.sendMessage("FD: "+player.getFallDistance()+" OG: "+player.isOnGround()+" Y: "+motionY+" Val: "+val);
					}
				}
			}
		}
	}

}
