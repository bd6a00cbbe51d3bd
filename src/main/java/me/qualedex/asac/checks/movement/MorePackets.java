/*
 * Measures how quickly each player's move packets arrive and flags players who send more than the
 * expected rate. Per-player state lives in four UUID-keyed maps: a position counter, the summed
 * gaps between packets, the time of the last packet and a setback location. Each packet adds its
 * gap to the sum. Once the counter passes 20, the sum is turned into a rate, a fast enough rate
 * records a MORE_PACKETS violation and unless silent teleports the player back, and the window
 * starts again.
 */
package me.qualedex.asac.checks.movement;

import java.util.HashMap;
import java.util.UUID;

import me.qualedex.asac.Asac;
import me.qualedex.asac.checks.Check;
import me.qualedex.asac.events.PlayerMovePacketEvent;
import me.qualedex.asac.violations.Violation;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class MorePackets extends Check implements Listener {

	public MorePackets() {
		super("Morepackets/Timer", new ItemStack(Material.WATCH), ViolationType.MORE_PACKETS);
	}
	
	/**
	 * Time in milliseconds of the last packet seen per player; the gap to the next packet is
	 * measured from here.
	 */
	HashMap<UUID,Long> packetDelay = new HashMap<UUID, Long>();
	HashMap<UUID,Long> tickTimes = new HashMap<>();
	HashMap<UUID,Integer> tickCounter = new HashMap<>();
	HashMap<UUID,Location> setBackLocation = new HashMap<>();
	
	@EventHandler
	public void onMovePacket(PlayerMovePacketEvent e) {
			
		Player p = e.getPlayer();
		
		if(shouldBeIgnored(p) || !isEnabled()) {
			return;
		}
		
		if(!tickCounter.containsKey(p.getUniqueId())) {
			tickCounter.put(p.getUniqueId(), 0);
		}
		
		if(!tickTimes.containsKey(p.getUniqueId())) {
			tickTimes.put(p.getUniqueId(), 0L);
		}
		
		if(!packetDelay.containsKey(p.getUniqueId())) {
			// Seeded 100 ms in the past, so the first packet adds about 100 ms to the first
			// window.
			packetDelay.put(p.getUniqueId(), System.currentTimeMillis()-100L);
		}
		
		if(packetDelay.get(p.getUniqueId()) != null && tickCounter.get(p.getUniqueId()) != null && tickTimes.get(p.getUniqueId()) != null) {
		
			int ticks = tickCounter.get(p.getUniqueId());
			
			
			if(ticks == 1) {
				// Captured at counter 1, the second packet of each window, so a setback returns
				// the player to where the window began.
				setBackLocation.put(p.getUniqueId(),p.getLocation());
			}
			
			
			long delay = System.currentTimeMillis() - packetDelay.get(p.getUniqueId());
			
			
			// Example: 20 gaps of 40 ms sum to 800 ms, and 800 / 50.0 = 16.0, giving a timer speed
			// of 20 / 16 = 1.25, above 1.06, reported as 4 packets too many. Twenty 50 ms gaps
			// give 20.0, which is not below 20.
			if(ticks > 20) {
				ticks = 0;
				double ticksPerSecond = round(tickTimes.get(p.getUniqueId()) / 50.0, 0);   
				if(ticksPerSecond < 20) {
					int howMuchPackets = (int) (20-ticksPerSecond);
					double timerSpeed = 20/ticksPerSecond;
					// A sum of 0 would make 20 / 0.0 infinite in double arithmetic rather than
					// throw, so the zero test keeps that case from flagging.
					if(timerSpeed > 1.06 && ticksPerSecond != 0) {
						Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MORE_PACKETS, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MORE_PACKETS, p.getUniqueId())+1));
						if(!Asac.getASAC().isSilent()) {
							p.teleport(setBackLocation.get(p.getUniqueId()));
						}
						if(Asac.getASAC().showFlags()) {
							Asac.getASAC().getViolationManager().flag("More packets", p.getUniqueId());
						}
						if(Asac.getASAC().showDebugMessages()) {
							p.sendMessage("TS: "+round(timerSpeed, 1)+", "+howMuchPackets+(howMuchPackets == 1 ? " packet too much" : " packets too much")+" Ping: "+getPing(p));	
						}
					}
				}
				tickTimes.put(p.getUniqueId(), 0L);
			} else {
				// The packet that closes a window is not added, so after the first window each sum
				// holds 20 gaps.
				tickTimes.put(p.getUniqueId(), tickTimes.get(p.getUniqueId())+delay);
			}
			
			tickCounter.put(p.getUniqueId(), ticks+1);		
		}
		
		// Stamped only for packets that get past the ignore test, so the first gap afterwards
		// spans the whole ignored stretch.
		packetDelay.put(p.getUniqueId(), System.currentTimeMillis());
	}

	/**
	 * Casting to the CraftBukkit 1.8 player throws ClassCastException for any other Player
	 * implementation.
	 */
	private int getPing(Player player) {
		return ((CraftPlayer) player).getHandle().ping;
	}
	
	
}
