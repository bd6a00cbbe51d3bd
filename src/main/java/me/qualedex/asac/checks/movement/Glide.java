/*
 * Watches each player move for vertical motion the check treats as impossible, recording a
 * MOVEMENT_GLIDE violation for each of eight rules that matches. onMove takes the per-axis
 * displacement between the event's from and to locations and runs the rules one after another, so
 * one move can add several violations. Per-player state sits in four UUID-keyed maps: counters of
 * consecutive hovering and slow-falling moves, the previous vertical displacement, and the Y of
 * the last on-ground position. Every rule reacts the same way: unless the plugin is silent it
 * cancels the move and may teleport the player slightly down, then optionally flags and sends a
 * debug line.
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

public class Glide extends Check implements Listener {

    public Glide(){
        super("Glide",new ItemStack(Material.FEATHER),ViolationType.MOVEMENT_GLIDE);
    }

    /**
     * Consecutive moves with zero vertical displacement per player; any move with vertical change
     * resets it to 0.
     */
    HashMap<UUID,Integer> flyTicks = new HashMap<>();
    /**
     * Consecutive moves matching the slow-fall conditions of the last rule; any move that misses
     * them resets it to 0.
     */
    HashMap<UUID, Integer> glideTicks = new HashMap<>();
    /**
     * Vertical displacement of the player's previous move. It is written near the end of onMove,
     * so every rule above that point compares the current move with the one before it. It is
     * absent on a player's first move, so every comparison rule is skipped then.
     */
    HashMap<UUID,Double> lastMotionY = new HashMap<>();
    /**
     * From-Y of the latest move made while the player was reported on the ground; the base height
     * for the air-jump rule.
     */
    HashMap<UUID, Double> lastOngroundY = new HashMap<>();

    /**
     * Counts the location as grounded when the block 0.4 or 1 below is anything but air; at Y 64.5
     * the probes land in block rows 64 and 63.
     */
    private boolean shittyOngroundCheck(Location location){
        if(location.clone().subtract(0,0.4D,0).getBlock().getType() != Material.AIR)
            return true;
        if(location.clone().subtract(0,1,0).getBlock().getType() != Material.AIR)
            return true;
        return false;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e){
        Player p = e.getPlayer();
        Location from = e.getFrom();
        Location to = e.getTo();

        // Displacement of this single move on each axis; X and Z feed only the horizontal speed
        // used by the invalid-motionY rule.
        double motionX = to.getX() - from.getX();
        double motionY = to.getY() - from.getY();
        double motionZ = to.getZ() - from.getZ();

        // Both guards run before any map is touched, so ignored players and a disabled check leave
        // all state unchanged.
        if(shouldBeIgnored(p))
            return;

        if(!isEnabled())
            return;

        // Seeds the counter so the get below returns a value to unbox.
        if(!flyTicks.containsKey(p.getUniqueId()))
            flyTicks.put(p.getUniqueId(), 0);

        // No-down-glide rule: a move with no vertical change counts as hovering, and the counter
        // advances on every such move, including those exempted by the block conditions below.
        if(motionY == 0){
            if(flyTicks.get(p.getUniqueId()) != null) {
                int ticks = flyTicks.get(p.getUniqueId());
                // Exempt when in an anvil, web or ladder block, near liquid, with a non-air block
                // 0.4 or 1 below, on a block edge at feet or half a block up, or above a slime
                // block.
                if(
                p.getLocation().getBlock().getType() != Material.ANVIL &&
                !isNearLiquid(p.getLocation(),0) &&
                !shittyOngroundCheck(p.getLocation()) &&
                !isOnBlockEdge(p.getLocation()) &&
                !isOnBlockEdge(p.getLocation().clone().add(0,0.5D,0)) &&
                p.getLocation().getBlock().getType() != Material.WEB &&
                p.getLocation().clone().subtract(0,1,0).getBlock().getType() != Material.SLIME_BLOCK &&
                p.getLocation().getBlock().getType() != Material.LADDER) {
                    // ticks counts earlier flat moves, so this fires from the third consecutive
                    // one: 0 and 1 pass, 2 flags.
                    if(ticks > 1){
                        // Each violation is recorded with the player's current count for this type
                        // plus one.
                        Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_GLIDE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_GLIDE, p.getUniqueId()) + 1));
                        if(!Asac.getASAC().isSilent()){
                            // Response used by every rule: the from location lowered by some
                            // distance (0.1 here) becomes a teleport target only when its block is
                            // air; the move is cancelled either way.
                            Location loc = from.clone().subtract(0, 0.1D, 0);
                            if(loc.getBlock().getType() == Material.AIR)
                                p.teleport(loc);
                            e.setCancelled(true);
                        }
                        if(Asac.getASAC().showFlags())
                            Asac.getASAC().getViolationManager().flag("No down glide", p.getUniqueId());
                        if(Asac.getASAC().showDebugMessages())
                            p.sendMessage("FD: " + p.getFallDistance() + " OG: " + p.isOnGround() + " Y: " + motionY + " B: " + p.getLocation().getBlock().getType() + " B2: " + p.getLocation().clone().subtract(0, 1, 0).getBlock().getType());
                    }
                }
                flyTicks.put(p.getUniqueId(), ticks + 1);
            }
        } else {
            flyTicks.put(p.getUniqueId(), 0);
        }

        // Matches only a rise exactly equal to this constant, compared with double equality, while
        // the player is reported off the ground with air half a block below.
        if(motionY == 0.41999998688697815 && !p.isOnGround() && p.getLocation().clone().subtract(0,0.5D,0).getBlock().getType() == Material.AIR){
            //SHould be impossible to jump 2 times
            Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_GLIDE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_GLIDE, p.getUniqueId()) + 1));
            if(!Asac.getASAC().isSilent()){
                Location loc = from.clone().subtract(0, 0.5D, 0);
                if(loc.getBlock().getType() == Material.AIR)
                    p.teleport(loc);
                e.setCancelled(true);
            }
            if(Asac.getASAC().showFlags())
                Asac.getASAC().getViolationManager().flag("Multi jump", p.getUniqueId());
            if(Asac.getASAC().showDebugMessages())
                p.sendMessage("FD: " + p.getFallDistance() + " OG: " + p.isOnGround()+ " Y: " + motionY+ " B: " + p.getLocation().getBlock().getType()+ " B2: " + p.getLocation().clone().subtract(0,1,0).getBlock().getType());
        }

        // Up glide: a rise other than exactly 0.5 that equals the previous move's displacement
        // exactly, exempt near liquid and in ladder or vine blocks. Two moves of +0.2 in a row
        // flag; +0.2 then +0.19 does not.
        if(motionY > 0 && motionY != 0.5D && !isNearLiquid(p.getLocation(), 0) && p.getLocation().getBlock().getType() != Material.LADDER && p.getLocation().getBlock().getType() != Material.VINE){
            if(lastMotionY.get(p.getUniqueId()) != null && motionY == lastMotionY.get(p.getUniqueId())){
                Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_GLIDE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_GLIDE, p.getUniqueId()) + 1));
                if(!Asac.getASAC().isSilent()){
                    // Lowers the return point by the size of this move, so after a +0.2 move the
                    // target is 0.2 below from.
                    Location loc = from.clone().subtract(0, Math.abs(motionY), 0);
                    if(loc.getBlock().getType() == Material.AIR)
                        p.teleport(loc);
                    e.setCancelled(true);
                }

                if(Asac.getASAC().showFlags())
                    Asac.getASAC().getViolationManager().flag("Up glide", p.getUniqueId());
                if(Asac.getASAC().showDebugMessages())
                    p.sendMessage("FD: " + p.getFallDistance() + " OG: " + p.isOnGround()+ " Y: " + motionY+ " B: " + p.getLocation().getBlock().getType()+ " B2: " + p.getLocation().clone().subtract(0,1,0).getBlock().getType());
            }
        }

        // Down glide: the mirror rule for falling moves, skipping one exact constant and web,
        // ladder and vine blocks; two identical falls in a row flag.
        if(motionY < 0 && motionY != -0.07840000152587834D && p.getLocation().getBlock().getType() != Material.WEB && p.getLocation().getBlock().getType() != Material.LADDER && p.getLocation().getBlock().getType() != Material.VINE){
            if(lastMotionY.get(p.getUniqueId()) != null && motionY == lastMotionY.get(p.getUniqueId())){
                //Down glide
                Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_GLIDE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_GLIDE, p.getUniqueId()) + 1));
                if(!Asac.getASAC().isSilent()){
                    Location loc = from.clone().subtract(0, Math.abs(motionY), 0);
                    if(loc.getBlock().getType() == Material.AIR)
                        p.teleport(loc);
                    e.setCancelled(true);
                }
                
                if(Asac.getASAC().showFlags())
                    Asac.getASAC().getViolationManager().flag("Down glide", p.getUniqueId());
                if(Asac.getASAC().showDebugMessages())
                    p.sendMessage("FD: " + p.getFallDistance() + " OG: " + p.isOnGround()+ " Y: " + motionY+ " B: " + p.getLocation().getBlock().getType()+ " B2: " + p.getLocation().clone().subtract(0,1,0).getBlock().getType());
            }
        }

        Material playerOn = p.getLocation().getBlock().getType();

        // Impossible move: compares magnitudes only, so +0.3 after -0.3 also matches, which the up
        // and down rules cannot catch. Exclusions cover certain block types, exact displacement
        // constants, one exact fall distance, nearby liquid, a slime block below and falls of 80
        // or more. A same-direction repeat meets this and the up or down rule together, adding two
        // violations.
        if(motionY !=0.0 && playerOn != Material.SNOW && playerOn != Material.ENCHANTMENT_TABLE && p.getFallDistance() != 0.035632003F && Math.abs(motionY) != 0.01250004768371582 && motionY != 0.5 && playerOn != Material.WEB && playerOn != Material.TRAP_DOOR && playerOn != Material.STEP && playerOn != Material.WEB && !isNearLiquid(p.getLocation(), 0) && Math.abs(motionY) != 0.11199999707937991D && p.getLocation().clone().subtract(0,1,0).getBlock().getType() != Material.SLIME_BLOCK && Math.abs(motionY) != 0.07840000152587834D && playerOn != Material.LADDER && playerOn != Material.VINE && p.getFallDistance() < 80F && lastMotionY.get(p.getUniqueId()) != null && Math.abs(motionY) == Math.abs(lastMotionY.get(p.getUniqueId()))){
            //Impossible move
            Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_GLIDE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_GLIDE, p.getUniqueId()) + 1));
            if(!Asac.getASAC().isSilent()){
                Location loc = from.clone().subtract(0, Math.abs(motionY), 0);
                if(loc.getBlock().getType() == Material.AIR)
                    p.teleport(loc);
                e.setCancelled(true);
            }
            
            if(Asac.getASAC().showFlags())
                Asac.getASAC().getViolationManager().flag("Impossible move", p.getUniqueId());
            if(Asac.getASAC().showDebugMessages())
                p.sendMessage("FD: " + p.getFallDistance() + " OG: " + p.isOnGround()+ " Y: " + motionY+ " B: " + p.getLocation().getBlock().getType()+ " B2: " + p.getLocation().clone().subtract(0,1,0).getBlock().getType());
        }
        // Horizontal speed of this move; the invalid-motionY rule only considers moves faster than
        // 0.11.
        double speed = Math.sqrt(motionX * motionX + motionZ * motionZ);

        if(lastMotionY.get(p.getUniqueId()) != null) {
            // Predicts this move's rise from the previous one by subtracting 0.08 and scaling by
            // 0.98: after a +0.42 move the prediction is (0.42 - 0.08) * 0.98 = 0.3332.
            double expected = (lastMotionY.get(p.getUniqueId()) - 0.08D) * 0.98D;
            // Flags a rising airborne move that misses the prediction both exactly and under
            // checkEquality with 4, with air at 1 and 1.3 below, no stair nearby, not near liquid
            // or on a ladder, and two exact rises exempted.
            if (!isNearLiquid(p.getLocation(), 0) && p.getLocation().getBlock().getType() != Material.LADDER && motionY != 0.4844449272978011D && motionY != 0.033890786745502055D && !p.isOnGround() && motionY > 0 && expected != motionY && expected != -0.0784D && motionY != 0 && p.getLocation().clone().subtract(0, 1.3D, 0).getBlock().getType() == Material.AIR && p.getLocation().clone().subtract(0, 1, 0).getBlock().getType() == Material.AIR && !checkEquality(expected, motionY, 4) && !isNearStair(p.getLocation(), 0) && speed > 0.11) {
                //Invalid y
                Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_GLIDE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_GLIDE, p.getUniqueId()) + 1));
                if(!Asac.getASAC().isSilent()){
                    Location loc = from.clone().subtract(0, Math.abs(motionY), 0);
                    if(loc.getBlock().getType() == Material.AIR)
                        p.teleport(loc);
                    e.setCancelled(true);
                }
                
                if(Asac.getASAC().showFlags())
                    Asac.getASAC().getViolationManager().flag("Invalid MotionY", p.getUniqueId());
                if(Asac.getASAC().showDebugMessages()) {
                    p.sendMessage("FD: " + p.getFallDistance() + " OG: " + p.isOnGround() + " Y: " + motionY + " B: " + p.getLocation().getBlock().getType() + " B2: " + p.getLocation().clone().subtract(0, 1, 0).getBlock().getType());
                    p.sendMessage("Expected: " + expected + " but " + motionY + " S: " + speed);
                }
            }
        }

        // Stored only after every comparison rule has read the old value; storing it earlier would
        // make each rule compare the move with itself.
        lastMotionY.put(p.getUniqueId(), motionY);
        // Height gained over the last recorded on-ground Y; stays 0 until the player has been on
        // the ground once.
        double d = 0;
        if(lastOngroundY.get(p.getUniqueId()) != null)
            d = p.getLocation().getY() - lastOngroundY.get(p.getUniqueId());

        double dis = 1.171D;
        // back is 1.171 plus 0.783 per getJumpAmplifier step: 1.171 for 0, 2.737 for 2.
        int y = getJumpAmplifier(p);
        double back = dis + (y * 0.673D + (y * 0.11D));
        // Air jump: rising while more than back above the ground base, with air in the player's
        // block and the one below, no step half below, no no-damage ticks, and not on a ladder or
        // vine.
        if(d > back && motionY > 0 && !isNearLiquid(p.getLocation(), 0) && motionY != 0.41999998688697815D && p.getLocation().clone().subtract(0, 1, 0).getBlock().getType() == Material.AIR && p.getLocation().getBlock().getType() == Material.AIR && p.getLocation().clone().subtract(0, 0.5, 0).getBlock().getType() != Material.STEP && p.getNoDamageTicks() == 0 && p.getLocation().getBlock().getType() != Material.LADDER && p.getLocation().getBlock().getType() != Material.VINE) {
            Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_GLIDE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_GLIDE, p.getUniqueId()) + 1));
            if(!Asac.getASAC().isSilent()){
                Location loc = from.clone().subtract(0, Math.abs(motionY), 0);
                if(loc.getBlock().getType() == Material.AIR)
                    p.teleport(loc);
                e.setCancelled(true);
            }
            
            if(Asac.getASAC().showFlags())
                Asac.getASAC().getViolationManager().flag("Air Jump", p.getUniqueId());
            if(Asac.getASAC().showDebugMessages())
                p.sendMessage("FD: " + p.getFallDistance() + " OG: " + p.isOnGround()+ " Y: " + motionY+ " B: " + p.getLocation().getBlock().getType()+ " B2: " + p.getLocation().clone().subtract(0,1,0).getBlock().getType() + " d: " + d);
        }

        // Updated after the air-jump rule so this move is judged against the earlier ground
        // height; from.getY() is the position before the move.
        if(p.isOnGround())
            lastOngroundY.put(p.getUniqueId(), from.getY());

        if(!glideTicks.containsKey(p.getUniqueId()))
            glideTicks.put(p.getUniqueId(), 0);

        // Down glide 2: counts consecutive moves that fall slower than 0.43 or rise, with air one
        // block below, a non-zero fall distance, no no-damage ticks and no nearby liquid.
        if(motionY > -0.43D && p.getNoDamageTicks() == 0 && !isNearLiquid(p.getLocation(), 0) && p.getLocation().clone().subtract(0,1,0).getBlock().getType() == Material.AIR && p.getFallDistance() != 0) {

            if(glideTicks.get(p.getUniqueId()) == null)
                return;

            int t = glideTicks.get(p.getUniqueId());

            // Fires once the count exceeds 4 plus the jump amplifier: with amplifier 0, counts 0
            // to 4 pass and the sixth matching move in a row flags.
            if (t > 4 + getJumpAmplifier(p)) {
                Asac.getASAC().getViolationManager().addViolation(new Violation(p.getUniqueId(), ViolationType.MOVEMENT_GLIDE, Asac.getASAC().getViolationManager().getViolationAmount(ViolationType.MOVEMENT_GLIDE, p.getUniqueId()) + 1));
                if(!Asac.getASAC().isSilent()){
                    Location loc = from.clone().subtract(0, Math.abs(motionY), 0);
                    if(loc.getBlock().getType() == Material.AIR)
                        p.teleport(loc);
                    e.setCancelled(true);
                }
                
                if(Asac.getASAC().showFlags())
                    Asac.getASAC().getViolationManager().flag("Down glide 2", p.getUniqueId());
                if(Asac.getASAC().showDebugMessages())
                    p.sendMessage("FD: " + p.getFallDistance() + " OG: " + p.isOnGround()+ " Y: " + motionY+ " B: " + p.getLocation().getBlock().getType()+ " B2: " + p.getLocation().clone().subtract(0,1,0).getBlock().getType());
            }
            glideTicks.put(p.getUniqueId(), t + 1);
        } else {
            // Any move outside the slow-fall conditions restarts the count.
            glideTicks.put(p.getUniqueId(), 0);
        }
    }
}
