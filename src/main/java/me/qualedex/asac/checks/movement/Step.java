/*
 * Flags players whose vertical movement across consecutive move events matches fixed patterns
 * while they are away from ladders, liquids, stairs, slabs and certain blocks. Each
 * PlayerMoveEvent computes the Y change, runs two independent tests against the change stored from
 * that player's previous event, and then stores the current change. A match records a violation
 * one above the current count and, unless the plugin is silent, cancels the move and teleports the
 * player; flag and debug output follow the plugin's settings.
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

public class Step extends Check implements Listener {
	
	public Step() {
		super("Step", new ItemStack(Material.STEP), ViolationType.MOVEMENT_STEP);
	}

	/**
	 * Holds each player's Y change from the last processed move event, so the tests compare two
	 * consecutive moves.
	 */
	HashMap<UUID, Double> lastMotionY = new HashMap<>();

	@EventHandler
	public void onMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		Location from = event.getFrom();
		Location to = event.getTo();

		// Positive when moving up, so a one-block rise in one event gives 1.0.
		double motionY = to.getY() - from.getY();
		
		// Dont check if should be ignored
		if(shouldBeIgnored(player) || !isEnabled())
			return;

		// Both lastMotionY lookups need a stored value, so a player's first processed move never
		// matches. The previous change must equal 0.248 by checkEquality while the current one
		// must not equal 0.164773281.
		if (!isBlockOverPlayer(player.getLocation()) && getJumpAmplifier(player) == 0
				&& !isOnLadder(player.getLocation()) && !isNearLiquid(player.getLocation(), 0)
				&& !isNearLiquid(player.getLocation(), -1) && lastMotionY.get(player.getUniqueId()) != null
				&& player.getLocation().clone().subtract(0, 1, 0).getBlock().getType() != Material.SLIME_BLOCK
				&& player.getLocation().clone().subtract(0, 1, 0).getBlock().getType() != Material.ENCHANTMENT_TABLE
				&& player.getLocation().clone().subtract(0, 1, 0).getBlock().getType() != Material.STEP
				&& !isStair(player.getLocation().clone().subtract(0, 1, 0))
				&& checkEquality(lastMotionY.get(player.getUniqueId()), 0.248, 3)
				&& !checkEquality(motionY, 0.164773281, 8)) {
			// Players still in damage-immunity ticks are not flagged by this test.
			if (player.getNoDamageTicks() == 0) {
				// The new violation carries the current count plus one, so the stored amount grows
				// by one per match.
				Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_STEP,
						Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_STEP, player.getUniqueId())
								+ 1));
				// In silent mode the violation is only recorded and the move goes through.
				if (!Asac.getASAC().isSilent()) {
					// 0.15 below the destination. The teleport happens only if that spot is air.
					Location location = to.clone().subtract(0, 0.15, 0);
					if (location.getBlock().getType() == Material.AIR) {
						player.teleport(location);
					}
					event.setCancelled(true);
				}
				
				if(Asac.getASAC().showFlags())
					Asac.getASAC().getViolationManager().flag("Step", player.getUniqueId());

				if (Asac.getASAC().showDebugMessages()) {
					player.sendMessage("FD: " + player.getFallDistance() + " OG: " + player.isOnGround() + " Y: "
							+ motionY + " B: " + player.getLocation().getBlock().getType() + " B2: "
							+ player.getLocation().clone().subtract(0, 1, 0).getBlock().getType());
				}
			}
		}

		// Uses exact double equality, so only rises of exactly 0.5 in two moves in a row match,
		// away from slabs and stairs.
		if (motionY == 0.5 && lastMotionY.get(player.getUniqueId()) != null
				&& lastMotionY.get(player.getUniqueId()) == 0.5 && player.getLocation().getBlock().getType() != Material.STEP
				&& !isStair(player.getLocation()) && !isNearStair(player.getLocation(), -1)
				&& !checkBlocks(player.getLocation(), Material.STEP, 0)) {
			Asac.getASAC().getViolationManager().addViolation(new Violation(player.getUniqueId(), ViolationType.MOVEMENT_STEP,
					Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_STEP, player.getUniqueId()) + 1));
			if (!Asac.getASAC().isSilent()) {
				// Sends the player back to the start of the rejected move.
				player.teleport(from);
				event.setCancelled(true);
			}
			
			if(Asac.getASAC().showFlags())
				Asac.getASAC().getViolationManager().flag("Step", player.getUniqueId());

			if (Asac.getASAC().showDebugMessages()) {
				player.sendMessage("FD: " + player.getFallDistance() + " OG: " + player.isOnGround() + " Y: "
						+ motionY + " lY:" + lastMotionY.get(player.getUniqueId()) + " B: "
						+ player.getLocation().getBlock().getType() + " B2: "
						+ player.getLocation().clone().subtract(0, 1, 0).getBlock().getType());
			}
		}

		// Runs for every move that passes the ignore check, flagged or not; ignored or disabled
		// moves return earlier and leave the old value.
		lastMotionY.put(player.getUniqueId(), motionY);

	}
	
}
