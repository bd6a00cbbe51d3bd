/*
 * Runs a set of vertical-movement checks on every player move event, using the Y change between
 * the event's from and to locations. Four per-player maps carry state between events: counters of
 * consecutive zero-motion and slow-fall moves, the previous event's Y change, and the from-Y last
 * seen while the player was on the ground. Every check that fires does the same things: it adds
 * one to the player's violation count for its type; unless silent mode is on, it cancels the event
 * and may move the player down; it may post a flag message and a debug line. The previous Y change
 * is read by the earlier checks and only overwritten after the Step check.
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

public class Glide extends Check implements Listener {

	public Glide() {
		super("Glide", new ItemStack(Material.FEATHER), ViolationType.MOVEMENT_GLIDE);
	}
	
	/**
	 * Consecutive events with a Y change of exactly zero, per player; reset to 0 by any event with
	 * vertical movement.
	 */
	HashMap<UUID, Integer> flyTicks = new HashMap<UUID, Integer>();
	/**
	 * Consecutive events that meet the slow-fall condition near the end of onMove; reset to 0 when
	 * an event fails it.
	 */
	HashMap<UUID, Integer> glideTicks = new HashMap<UUID, Integer>();
	/**
	 * Y change of the player's previous move event, or absent before the first one; compared
	 * against the current change by several checks.
	 */
	HashMap<UUID, Double> lastMotionY = new HashMap<UUID, Double>();
	/**
	 * from-Y of the latest event in which the player reported being on the ground; the base for
	 * the Air Jump height test.
	 */
	HashMap<UUID, Double> lastOngroundY = new HashMap<UUID, Double>();
	
	/**
	 * Returns false only when the blocks 0.4 and 1 below the location are both air, so any non-air
	 * block in either spot counts as ground.
	 */
	private boolean onground(Location location) {
		if(location.clone().subtract(0, 0.4, 0).getBlock().getType() == Material.AIR && location.clone().subtract(0, 1, 0).getBlock().getType() == Material.AIR) {
			return false;
		}
		return true;
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player player = e.getPlayer();
		Location from = e.getFrom();
		Location to = e.getTo();
		// Positive when rising, negative when falling, exactly 0 for horizontal-only or look-only
		// moves; several checks below compare it with exact constants, so only bit-identical
		// values match.
		double motionY = to.getY() - from.getY();
		if(shouldBeIgnored(player)) {
			return;
		}
		
			// Seeds the counter so the zero-motion branch always finds a value to read.
			if(!flyTicks.containsKey(player.getUniqueId())) {
				flyTicks.put(player.getUniqueId(), 0);
			}
			
			if(motionY == 0) {
				if(flyTicks.get(player.getUniqueId()) != null) {
					int t = flyTicks.get(player.getUniqueId());
					
					if(player.getLocation().getBlock().getType() != Material.ANVIL && !isNearLiquid(player.getLocation(), 0)) {
						if(!onground(player.getLocation()) && !isOnBlockEdge(player.getLocation())) {
							if(!isNearLiquid(player.getLocation(), 0) && player.getLocation().getBlock().getType() != Material.WEB) {
								if(player.getLocation().clone().subtract(0, 1, 0).getBlock().getType() != Material.SLIME_BLOCK && player.getLocation().getBlock().getType() != Material.LADDER) {
									
									// The counter is read before it is bumped, so with t values 0,
									// 1, 2 over three zero-motion events in a row, the third is
									// the first to flag.
									if(t>=2) {
										Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_GLIDE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_GLIDE, player.getUniqueId())+1));
										
										if(!Asac.getASAC().isSilent()) {
											e.setCancelled(true);
										}
										if(Asac.getASAC().showFlags()) {
											Asac.getASAC().getViolationManager().flag("No down glide", player.getUniqueId());
										}
										if(Asac.getASAC().showDebugMessages()) {
											player.sendMessage("FD: "+player.getFallDistance()+" OG: "+player.isOnGround()+" Y: "+motionY+" B: "+player.getLocation().getBlock().getType()+" B2: "+player.getLocation().clone().subtract(0, 1, 0).getBlock().getType());
										}
									}
								}
							}
						}
					}
					
					// Bumped on every zero-motion event even when one of the exclusions above
					// skipped the flag, so leaving an anvil, web, slime block or ladder mid-hover
					// can flag at once.
					flyTicks.put(player.getUniqueId(), t+1);
				}
			}else{
				// Any vertical movement restarts the hover count.
				flyTicks.put(player.getUniqueId(), 0);
			}
			// Flags a rise of exactly this constant while the player is not on the ground and the
			// block half a block down is air.
			if(motionY==0.41999998688697815) {
				if(!player.isOnGround()) {
					if(player.getLocation().clone().subtract(0,0.5,0).getBlock().getType()==Material.AIR) {
						Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_GLIDE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_GLIDE, player.getUniqueId())+1));
						if(!Asac.getASAC().isSilent()) {
							// The player is moved half a block below the from location, but only
							// if that spot is air, so the reset never places them inside a block.
							Location newloc = from.clone().subtract(0, 0.5, 0);
							if(newloc.getBlock().getType() == Material.AIR) {
								player.teleport(newloc);
							}
							e.setCancelled(true);
						}
						if(Asac.getASAC().showFlags()) {
							Asac.getASAC().getViolationManager().flag("Multi jump", player.getUniqueId());
						}
						if(Asac.getASAC().showDebugMessages()) {
							player.sendMessage("FD: "+player.getFallDistance()+" OG: "+player.isOnGround()+" Y: "+motionY+" B: "+player.getLocation().getBlock().getType()+" B2: "+player.getLocation().clone().subtract(0, 1, 0).getBlock().getType());
						}
					}
				}
			}
			
			// Up glide: a rise equal to the previous event's rise, skipped for a rise of exactly
			// 0.5, near liquid, and on ladders or vines.
			if(motionY>0) {
				if(motionY!=0.5) {
					if(!isNearLiquid(player.getLocation(), 0)) {
						if(player.getLocation().getBlock().getType() != Material.LADDER) {
							if(player.getLocation().getBlock().getType() != Material.VINE) {
								if(lastMotionY.get(player.getUniqueId()) != null) {
									if(motionY == lastMotionY.get(player.getUniqueId())){
										Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_GLIDE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_GLIDE, player.getUniqueId())+1));
										if(!Asac.getASAC().isSilent()) {
											Location newloc = from.clone().subtract(0, Math.abs(motionY), 0);
											if(newloc.getBlock().getType() == Material.AIR) {
												player.teleport(newloc);
											}
											e.setCancelled(true);
										}
										if(Asac.getASAC().showFlags()) {
											Asac.getASAC().getViolationManager().flag("Up glide", player.getUniqueId());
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
			
			// Down glide: a fall equal to the previous event's fall, with one exact fall value and
			// webs, ladders and vines excluded.
			if(motionY<0) {
				if(motionY!=-0.07840000152587834) {
					if(player.getLocation().getBlock().getType() != Material.WEB) {
						if(player.getLocation().getBlock().getType() != Material.LADDER) {
							if(player.getLocation().getBlock().getType() != Material.VINE) {
								if(lastMotionY.get(player.getUniqueId()) != null) {
									if(motionY == lastMotionY.get(player.getUniqueId())){
										Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_GLIDE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_GLIDE, player.getUniqueId())+1));
										if(!Asac.getASAC().isSilent()) {
											Location newloc = from.clone().subtract(0, Math.abs(motionY), 0);
											if(newloc.getBlock().getType() == Material.AIR) {
												player.teleport(newloc);
											}
											e.setCancelled(true);
										}
										if(Asac.getASAC().showFlags()) {
											Asac.getASAC().getViolationManager().flag("Down glide", player.getUniqueId());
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
			
			// Compares magnitudes, so a rise of 0.2 right after a fall of 0.2 also matches; a list
			// of exact values, block types and nearby liquid are excluded first.
			if(motionY != 0) {
				if(player.getFallDistance() != 0.035632003F) {
					if(Math.abs(motionY) != 0.01250004768371582) {
						if(motionY != 0.5) {
							if(player.getLocation().getBlock().getType() != Material.WEB) {
								if(player.getLocation().getBlock().getType() != Material.TRAP_DOOR) {
									if(player.getLocation().getBlock().getType() != Material.STEP) {
										if(player.getLocation().getBlock().getType() != Material.WEB) {
											if(!isNearLiquid(player.getLocation(), 0)) {
												if(Math.abs(motionY) != 0.11199999707937991) {
													if(player.getLocation().clone().subtract(0, 1, 0).getBlock().getType() != Material.SLIME_BLOCK) {
														if(Math.abs(motionY) != 0.07840000152587834) {
															if(player.getLocation().getBlock().getType() != Material.LADDER) {
																if(player.getLocation().getBlock().getType() != Material.VINE) {
																	if(lastMotionY.get(player.getUniqueId()) != null) {
																		if(Math.abs(motionY) == Math.abs(lastMotionY.get(player.getUniqueId()))){
																			// Counted under NORMALMOVEMENT rather than the glide
																			// type, so it adds to a separate violation total.
																			Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.NORMALMOVEMENT, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.NORMALMOVEMENT, player.getUniqueId())+1));
																			if(!Asac.getASAC().isSilent()) {
																				Location newloc = from.clone().subtract(0, Math.abs(motionY), 0);
																				if(newloc.getBlock().getType() == Material.AIR) {
																					player.teleport(newloc);
																				}
																				e.setCancelled(true);
																			}
																			if(Asac.getASAC().showFlags()) {
																				Asac.getASAC().getViolationManager().flag("Impossible move", player.getUniqueId());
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
								}
							}
						}
					}
				}
			}
			
			if(lastMotionY.get(player.getUniqueId()) != null) {
				// For example, a previous change of 0.42 gives (0.42 - 0.08) * 0.98 = 0.3332 as
				// the expected next change.
				double expectedVal = ((lastMotionY.get(player.getUniqueId()) - 0.08) * 0.98);
				
				if(!isNearLiquid(player.getLocation(), 0)) {
					if(player.getLocation().getBlock().getType() != Material.LADDER) {
						if(motionY != 0.4844449272978011 && motionY != 0.033890786745502055) {
							if(!player.isOnGround()) {
								if(motionY > 0) {
									// The exact-inequality tests run first, then checkEquality
									// below loosens the match to a string prefix.
									if((expectedVal != motionY) && (expectedVal != -0.0784) && motionY != 0){
										// Only applies with air at both 1 and 1.3 blocks below, so
										// the player is clearly off the ground.
										if(player.getLocation().clone().subtract(0, 1.3, 0).getBlock().getType() == Material.AIR) {
											if(player.getLocation().clone().subtract(0, 1, 0).getBlock().getType() == Material.AIR) {
												// With 4 characters, 0.3332 and 0.33319 both start
												// with "0.33" and pass, while a rise of 0.40 starts
												// with "0.40" and flags.
												if(!checkEquality(expectedVal, motionY, 4)) {
													Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_GLIDE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_GLIDE, player.getUniqueId())+1));
													if(!Asac.getASAC().isSilent()) {
														Location newloc = from.clone().subtract(0, 0.5, 0);
														if(newloc.getBlock().getType() == Material.AIR) {
															player.teleport(newloc);
														}
														e.setCancelled(true);
													}
													if(Asac.getASAC().showFlags()) {
														Asac.getASAC().getViolationManager().flag("Invalid MotionY", player.getUniqueId());
													}
													if(Asac.getASAC().showDebugMessages()) {
														player.sendMessage("FD: "+player.getFallDistance()+" OG: "+player.isOnGround()+" Y: "+motionY);
														player.sendMessage("Expected: "+expectedVal+" but "+motionY);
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
			
			if(!isBlockOverPlayer(player.getLocation())){
				if(!isOnLadder(player.getLocation())) {
					if(lastMotionY.get(player.getUniqueId()) != null) {
						// Only 3 characters are compared, i.e. "0.2", so any previous change whose
						// string starts with "0.2" qualifies, not just values near 0.2468.
						if(checkEquality(lastMotionY.get(player.getUniqueId()), 0.2468, 3)) {
							// Eight characters compare "0.164773", so the current change must
							// match that prefix to avoid a Step flag.
							if(!checkEquality(motionY, 0.164773281, 8)) {
								// Only flags when getNoDamageTicks() is 0, so a move shortly after
								// taking damage is not counted.
								if(player.getNoDamageTicks() == 0) {
									Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_STEP, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_STEP, player.getUniqueId())+1));
									if(!Asac.getASAC().isSilent()) {
										Location newloc = from.clone().subtract(0, 0.2, 0);
										if(newloc.getBlock().getType() == Material.AIR) {
											player.teleport(newloc);
										}
										e.setCancelled(true);
									}
									if(Asac.getASAC().showFlags()) {
										Asac.getASAC().getViolationManager().flag("Step", player.getUniqueId());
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
			
			// Stored only after every check that reads the previous value, so those checks compare
			// against the prior event, not the current one.
			lastMotionY.put(player.getUniqueId(), motionY);
			
			// Stays 0 until a grounded event has been recorded, so Air Jump cannot fire before
			// that.
			double yDifferenceSinceOnGround = 0;
			if(lastOngroundY.get(player.getUniqueId()) != null) {
				// Height of the player now above the from-Y of the last grounded event; for
				// example a grounded from-Y of 64.0 and a current Y of 65.3 give 1.3, which is
				// past the threshold below.
				yDifferenceSinceOnGround = player.getLocation().getY() - lastOngroundY.get(player.getUniqueId());
			}
			if(motionY > 0) {
				if(!isNearLiquid(player.getLocation(), 0)) {
					if(motionY != 0.41999998688697815) {
						if(player.getLocation().clone().subtract(0, 1, 0).getBlock().getType() == Material.AIR) {
							if(player.getLocation().getBlock().getType() == Material.AIR) {
								if(player.getLocation().clone().subtract(0, 0.5, 0).getBlock().getType() != Material.STEP) {
									if(yDifferenceSinceOnGround > 1.1661092609382138) {
										if(player.getNoDamageTicks() == 0) {
											if(player.getLocation().getBlock().getType() != Material.LADDER) {
												if(player.getLocation().getBlock().getType() != Material.VINE) {
													Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_GLIDE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_GLIDE, player.getUniqueId())+1));
													if(!Asac.getASAC().isSilent()) {
														Location newloc = from.clone().subtract(0, Math.abs(motionY), 0);
														if(newloc.getBlock().getType() == Material.AIR) {
															player.teleport(newloc);
														}
														e.setCancelled(true);
													}
													if(Asac.getASAC().showFlags()) {
														Asac.getASAC().getViolationManager().flag("Air Jump", player.getUniqueId());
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
			if(player.isOnGround()) {
				// Recorded after the Air Jump test, so that test uses the previous grounded
				// height.
				lastOngroundY.put(player.getUniqueId(), from.getY());
			}
			
			
			
			if(!glideTicks.containsKey(player.getUniqueId())) {
				glideTicks.put(player.getUniqueId(), 0);
			}
			// Counts slow descents or rises: Y change above -0.43, no nearby liquid, air one block
			// down and a non-zero fall distance.
			if(motionY > -0.43 && !isNearLiquid(player.getLocation(), 0) && player.getLocation().clone().subtract(0, 1, 0).getBlock().getType() == Material.AIR && player.getFallDistance() != 0.000) {
				if(glideTicks.get(player.getUniqueId()) != null) {
					int t = glideTicks.get(player.getUniqueId());
					
					// The count before the bump must exceed 4, so the sixth qualifying event in a
					// row is the first to flag.
					if(t>4) {
						Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_GLIDE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_GLIDE, player.getUniqueId())+1));
						if(!Asac.getASAC().isSilent()) {
							Location newloc = from.clone().subtract(0, Math.abs(motionY), 0);
							if(newloc.getBlock().getType() == Material.AIR) {
								player.teleport(newloc);
							}
							e.setCancelled(true);
						}
						if(Asac.getASAC().showFlags()) {
							Asac.getASAC().getViolationManager().flag("Down glide 2", player.getUniqueId());
						}
						if(Asac.getASAC().showDebugMessages()) {
							player.sendMessage("FD: "+player.getFallDistance()+" OG: "+player.isOnGround()+" Y: "+motionY+" B: "+player.getLocation().getBlock().getType()+" B2: "+player.getLocation().clone().subtract(0, 1, 0).getBlock().getType());
						}
					}
					
					glideTicks.put(player.getUniqueId(), t+1);
				}
			}else{
				glideTicks.put(player.getUniqueId(), 0);
			}
		
	}
	
	// Compares the first findspace characters of both numbers' string forms
	public boolean checkEquality(double number1, double number2, int findspace) {
		
		// A zero second operand is replaced with -0.0784 before comparing.
		if(number2 == 0) {
			number2 = -(0.1568/2);
		}
		
		String n1 = String.valueOf(number1);
		String n2 = String.valueOf(number2);
		
		// Shortens the prefix when either string is shorter than requested; for example comparing
		// with 0.5 ("0.5", 3 characters) at findspace 4 uses only 3.
		if(n1.length() < findspace || n2.length() < findspace) {
			findspace = Math.min(n1.length(),n2.length());
		}
		
		String str1 = n1.substring(0, findspace);
		String str2 = n2.substring(0, findspace);
		
		// Plain string equality on the prefixes, so a sign difference or exponent notation like
		// "1.0E-4" never matches a plain decimal.
		if(str1.equals(str2)) {
			return true;
		}else{
			return false;
		}
	}
	
}
