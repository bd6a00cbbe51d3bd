/*
 * Caps horizontal speed per move event, picking a limit by ground state, vertical delta, speed and
 * jump amplifiers, recent damage and the blocks beneath. Each move is reduced to X, Y and Z
 * deltas. The on-ground or in-air branch may set a cancel flag, and afterwards a separate
 * flat-ground check runs against the player's last two recorded Y values. X and Z are each
 * compared with the limit on their own, not as a combined distance. Each breach adds one
 * MOVEMENT_SPEED violation and, unless silent, cancels the move.
 */
package me.qualedex.asac.checks.movement;

import java.util.HashMap;
import java.util.UUID;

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

public class Speed extends Check implements Listener {

	public Speed() {
		super("Speed", new ItemStack(Material.DIAMOND_LEGGINGS), ViolationType.MOVEMENT_SPEED);
	}

	/**
	 * Stores, per UUID, the Y of the player's location at the previous event and at the one before
	 * it; only the flat-ground check reads these.
	 */
	private HashMap<UUID, Double> lastPosY = new HashMap<>();
	private HashMap<UUID, Double> lastlastPosY = new HashMap<>();

	@EventHandler
	public void onMove(PlayerMoveEvent e){
		Player player = e.getPlayer();
		Location from = e.getFrom();
		Location to = e.getTo();

		double motionX = to.getX() - from.getX();
		double motionY = to.getY() - from.getY();
		double motionZ = to.getZ() - from.getZ();

		if(shouldBeIgnored(player)) return;
		if(!isEnabled()) return;

		double multiplier = 0.0;

		// The multiplier scales every branch limit but not the flat-ground one. It is 1 normally,
		// 3.5 when recently hurt and rising more than 0.42, and 2.9 when hurt otherwise.
		if(motionY > 0.42){
			multiplier = player.getNoDamageTicks() > 0 ? 3.5 : 1;
		}else{
			multiplier = player.getNoDamageTicks() > 0 ? 2.9 : 1;
		}

		if(player.isOnGround()){ //onground
			boolean cancel = false;

			// This branch covers plain ground moves: any Y delta except the listed exact values,
			// not over a trapdoor and with no block overhead. Those cases fall to the looser
			// limits in the else branch.
			if(motionY != 0.41999998688697815 &&
					motionY != 0 &&
					motionY != 0.20000004768371582 &&
					motionY != 0.5 &&
					motionY != -0.07840000152587834 &&
					motionY != 0.20000004768365898 &&
					player.getLocation().clone().subtract(0, 0.1, 0).getBlock().getType() != Material.TRAP_DOOR &&
					!isBlockOverPlayer(player.getLocation())){
				double baseVal = 0.2846*multiplier;

				int jump = getJumpAmplifier(player);
				int speed = getSpeedAmplifier(player);

				Material b1 = player.getLocation().clone().subtract(0,1,0).getBlock().getType();
				Material b2 = player.getLocation().clone().subtract(0,2,0).getBlock().getType();

				// Without jump or speed levels the limit is 0.2846 unhurt, 0.2846 * 1.7 = 0.48382
				// over a fence or fence gate one or two blocks down, and 0.2846 * 2.9 * 1.1 =
				// 0.907874 when hurt. Any jump or speed level multiplies the limit by 10.
				if(jump <= 0 && speed <= 0){
					if(player.getNoDamageTicks() > 0){
						baseVal *= 1.1;
					}else{
						if(isFence(b1) || isFenceGate(b1) || isFence(b2) || isFenceGate(b2)){
							baseVal *= 1.7;
						}
					}
				}else baseVal *= 10;
				
				if(Math.abs(motionX) > baseVal || Math.abs(motionZ) > baseVal){
					cancel = true;
					
					if(Asac.getASAC().showDebugMessages()){
						player.sendMessage("X1: "+motionX+" Z1: "+motionZ);
					}
				}
			}else{
				// A Y delta of exactly 0.20000004768371582 or 0.20000004768365898 gets the wider
				// 0.678 base. The other exempted moves get 0.615. Both also get a bonus per speed
				// level.
				if(motionY != 0.20000004768371582 && motionY != 0.20000004768365898){
					double magicVal = 0.615*multiplier;
					magicVal += getSpeedAmplifier(player)*0.032;

					if(Math.abs(motionX) > magicVal || Math.abs(motionZ) > magicVal){
						cancel = true;
						if(Asac.getASAC().showDebugMessages()){
							player.sendMessage("X3: "+motionX+" Z3: "+motionZ);
						}
					}
				}else{
					double baseVal = 0.678*multiplier;
					baseVal += getSpeedAmplifier(player)*0.05;

					if(Math.abs(motionX) > baseVal || Math.abs(motionZ) > baseVal){
						cancel = true;
						if(Asac.getASAC().showDebugMessages()){
							player.sendMessage("X2: "+motionX+" Z2: "+motionZ);
						}
					}
				}
			}

			// A single flag is used, so a breach in either ground sub-branch records only one
			// violation.
			if(cancel){
				
				Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_SPEED,
						Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_SPEED, player.getUniqueId()) + 1));
				
				if(!Asac.getASAC().isSilent()){
					e.setCancelled(true);
				}
				
				if(Asac.getASAC().showDebugMessages()){
					player.sendMessage("OG: "+player.isOnGround()+" Y: "+motionY+" B: "+player.getLocation().clone().subtract(0,2,0).getBlock().getType()+" B2: "+player.getLocation().clone().subtract(0,1,0).getBlock().getType());
				}
				
				if(Asac.getASAC().showFlags()){
					Asac.getASAC().getViolationManager().flag("Moved too quickly (onground)", player.getUniqueId());
				}
			}

		}else{ //air
			boolean cancel = false;
			// An airborne move is checked here only when Y changes, the player's block is air, the
			// absolute Y delta is not the listed constant, and there is no ice or packed ice 1.2
			// blocks below.
			if(motionY != 0 && player.getLocation().getBlock().getType() == Material.AIR &&
					Math.abs(motionY) != 0.07840000152587834 &&
					player.getLocation().clone().subtract(0,1.2, 0).getBlock().getType()
					!= Material.ICE && player.getLocation().clone().subtract(0,1.2, 0).getBlock().getType()
					!= Material.PACKED_ICE){
				// The limit is 0.381 times the multiplier plus 0.017 per speed level, raised 30%
				// over slime one or two blocks down. For example, speed 2 unhurt gives 0.381 +
				// 0.034 = 0.415.
				double magic = 0.381*multiplier;
				magic += getSpeedAmplifier(player)*0.017;

				if(isSlime(player.getLocation().clone().subtract(0,1,0)) || isSlime(player.getLocation().clone().subtract(0,2, 0))){
					magic *= 1.3;
				}

				if(Math.abs(motionX) > magic || Math.abs(motionZ) > magic){
					cancel = true;
					if(Asac.getASAC().showDebugMessages()){
						player.sendMessage("X4: "+motionX+" Z4: "+motionZ);
					}
				}
			}else{
				// Rising or falling inside a non-air block gets the loose 0.68 limit, with no
				// effect bonus.
				if(motionY != 0 && player.getLocation().getBlock().getType() != Material.AIR){
					double base = 0.68*multiplier;
					if(Math.abs(motionX) > base || Math.abs(motionZ) > base){
						cancel = true;
						if(Asac.getASAC().showDebugMessages()){
							player.sendMessage("X5: "+motionX+" Z5: "+motionZ);
						}
					}
				}else{
					// This is reached when Y is unchanged, or when the player is in air and either
					// the Y delta is the excluded value or ice lies below. Speed adds 0.01 per
					// level only from level 2 upward.
					double base2 = 0.3531*multiplier;
					int speed = getSpeedAmplifier(player);
					if(speed > 1){
						base2 += speed*0.01;
					}

					// Ice takes precedence over slime: unhurt, 0.3531 becomes 0.63558 over ice and
					// 0.42372 over slime.
					if(isIce(player.getLocation().clone().subtract(0,1,0)) || isIce(player.getLocation().clone().subtract(0,2,0))){
						base2 *= 1.8;
					}else if(isSlime(player.getLocation().clone().subtract(0,1,0)) || isSlime(player.getLocation().clone().subtract(0,2,0))){
						base2 *= 1.2;
					}

					if(Math.abs(motionX) > base2 || Math.abs(motionZ) > base2){
						cancel = true;
						
						if(Asac.getASAC().showDebugMessages()){
							player.sendMessage("X6: "+motionX+" Z6: "+motionZ);
						}
						
					}
				}
			}

			if(cancel){
				Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_SPEED,
						Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_SPEED, player.getUniqueId()) + 1));
				
				if(!Asac.getASAC().isSilent()){
					e.setCancelled(true);
				}
				
				if(Asac.getASAC().showDebugMessages()){
					player.sendMessage("OG: "+player.isOnGround()+" Y: "+motionY+" B: "+player.getLocation().clone().subtract(0,2,0).getBlock().getType()+" B2: "+player.getLocation().clone().subtract(0,1,0).getBlock().getType());
				}
				
				if(Asac.getASAC().showFlags()){
					Asac.getASAC().getViolationManager().flag("Moved too quickly (air)", player.getUniqueId());
				}
			}
		}

		// This check needs two earlier Y values. A player's first two checked events find a null
		// entry and skip it.
		if(lastPosY.get(player.getUniqueId()) != null && lastlastPosY.get(player.getUniqueId()) != null){
			// A whole-number Y on this event and on the two previous ones, with no vertical
			// change, is treated as steady movement on a full block.
			if(player.getLocation().getY() % 1 == 0 && lastPosY.get(player.getUniqueId())%1 == 0 && lastlastPosY.get(player.getUniqueId())%1 == 0){
				if(motionY == 0){
					if(!isStair(player.getLocation().clone().subtract(0,1,0))){
						if(!checkBlocks(player.getLocation(), Material.PACKED_ICE, -1) && !checkBlocks(player.getLocation(), Material.ICE, -1)){
							// The limit is 0.19 when sneaking or 0.3274 when walking, times 2.13
							// when hurt, plus 0.05 per speed level. For example, speed 1 walking
							// unhurt allows 0.3774 per axis.
							double max = player.isSneaking() ? 0.19 : 0.3274;

							if(player.getNoDamageTicks() > 0){
								max *= 2.13;
							}

							max += getSpeedAmplifier(player)*0.05;

							if(Math.abs(motionX) > max || Math.abs(motionZ) > max){
								
								Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_SPEED,
										Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_SPEED, player.getUniqueId()) + 1));
								
								if(!Asac.getASAC().isSilent()){
									e.setCancelled(true);
								}
								
								if(Asac.getASAC().showFlags()){
									Asac.getASAC().getViolationManager().flag("Onground speed", player.getUniqueId());
								}
								
								if(Asac.getASAC().showDebugMessages()){
									player.sendMessage("X: "+Math.abs(motionX)+" Z: "+Math.abs(motionZ)+" Sneaking: "+player.isSneaking());
									player.sendMessage(lastPosY.get(player.getUniqueId()) + "::" + lastlastPosY.get(player.getUniqueId()));
									player.sendMessage("FD: "+player.getFallDistance()+" OG: "+player.isOnGround()+" Y: "+motionY+" B: "+player.getLocation().getBlock().getType()+" B2: "+player.getLocation().clone().subtract(0,1,0).getBlock().getType());
								}
								
							}
						}
					}
				}
			}
		}

		// The history shifts after all checks, so this event's Y is compared only from the next
		// event on. Ignored players and disabled checks return earlier and leave the history
		// untouched.
		lastlastPosY.put(player.getUniqueId(), lastPosY.get(player.getUniqueId()));
		lastPosY.put(player.getUniqueId(), player.getLocation().getY());
	}

}
