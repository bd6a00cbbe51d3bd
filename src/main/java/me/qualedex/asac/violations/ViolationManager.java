/*
 * Keeps every recorded violation in one in-memory list, counts them per player by scanning it, and
 * sends player, staff and kick messages with the plugin prefix. addViolation fires a
 * ViolationEvent for online players before storing the record.
 */
package me.qualedex.asac.violations;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.qualedex.asac.Asac;
import me.qualedex.asac.api.ViolationEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class ViolationManager {

    private ArrayList<Violation> violations;

    public ViolationManager() {
        this.violations = new ArrayList<>();
    }

    public List<Violation> getViolations() {
        // Returns the live list, so changes made by callers alter what the counters see.
        return this.violations;
    }

    public int getViolationAmount(ViolationType type, UUID uuid) {
        int i = 0;
        for (Violation v : this.violations) {
            if (v.getUUID().equals(uuid) && v.getViolationType() == type) {
                i++;
            }
        }
        return i;
    }

    public int getTotalViolationAmount(UUID uuid) {
        int total = 0;
        // Sums the per-type scans, so the list is walked once per ViolationType.
        for (ViolationType type : ViolationType.values()) {
            total += getViolationAmount(type, uuid);
        }
        return total;
    }

    public void addViolation(Violation violation) {
        Player player = Bukkit.getPlayer(violation.getUUID());
        // The event is fired only while the player is online, but the violation is stored either
        // way.
        if (player != null) {
            ViolationEvent event = new ViolationEvent(player, violation.getViolationType());
            Bukkit.getPluginManager().callEvent(event);
        }

        this.violations.add(violation);
    }

    public void flag(String message, UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        if (player != null) {
            // Goes only to the flagged player, not to staff.
            player.sendMessage(Asac.PREFIX + " " + ChatColor.WHITE + message);
        }
    }

    public void notifyStaff(String message) {
        Bukkit.getOnlinePlayers().stream().filter(player -> player.isOp()).forEach((player) -> {
            player.sendMessage(Asac.PREFIX + " " + message);
        });
    }

    public void kickPlayer(Player playerIn, String reason) {
        if (playerIn != null) {
            // Kicks only when silent mode is off and kicking is enabled; otherwise the call does
            // nothing.
            if (!Asac.getASAC().isSilent()) {
                if (Asac.getASAC().shouldKick()) {
                    Player player = Bukkit.getPlayer(playerIn.getUniqueId());
                    player.kickPlayer(Asac.PREFIX + " " + reason);
                }
            }

        }
    }
}
