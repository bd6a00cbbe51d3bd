/*
 * Reports, for each violation type, how many times a player was flagged, plus the sum, using
 * counts read from the violation manager reached through Asac.getASAC(). Operators must name a
 * target player as the single argument, while other players see only their own counts and only
 * when showFlags() is true.
 */
package me.qualedex.asac.commands;

import java.util.UUID;

import me.qualedex.asac.Asac;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ViolationCommand implements CommandExecutor {
    /**
     * Returns true once a report or "Player not found" has been sent; wrong argument count, hidden
     * flags and non-player senders return false, which Bukkit treats as a failed command.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;

            if (player.isOp()) {
                if (args.length == 1) {
                    // The header is sent before the lookup, so a "Player not found" reply still
                    // follows it.
                    player.sendMessage("Violations for " + args[0] + ": ");
                    // Only online players resolve; the same lookup is repeated on the next line
                    // instead of reusing this result.
                    if (Bukkit.getPlayer(args[0]) != null) {
                        UUID uuid = Bukkit.getPlayer(args[0]).getUniqueId();
                        int total = 0;
                        // Every enum constant is printed, so types with no hits show as zero;
                        // counts of 2 and 3 give "Total: 5".
                        for (ViolationType type : ViolationType.values()) {
                            int vios = Asac.getASAC().getViolationManager().getViolationAmount(type, uuid);
                            player.sendMessage(type + ": " + vios);
                            total += vios;
                        }
                        player.sendMessage("Total: " + total);
                        return true;
                    } else {
                        player.sendMessage("Player not found");
                        return true;
                    }
                } else {
                    player.sendMessage("Invalid args");
                    return false;
                }
            } else {
                // Non-op players may only see their own violations, and only when flags are shown
                if (Asac.getASAC().showFlags()) {
                    int total = 0;
                    for (ViolationType type : ViolationType.values()) {
                        int vios = Asac.getASAC().getViolationManager().getViolationAmount(type, player.getUniqueId());
                        player.sendMessage(type + ": " + vios);
                        total += vios;
                    }
                    player.sendMessage("Total: " + total);
                    return true;
                } else {
                    // No message is sent to the player in this case.
                    return false;
                }
            }
        }
        // Reached by senders that are not players, such as the console.
        return false;
    }
}
