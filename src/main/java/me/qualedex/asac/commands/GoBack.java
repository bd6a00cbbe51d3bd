/*
 * Returns an operator to the spot saved before ViolationsGui's teleport, using the shared
 * savedLocations map keyed by UUID. Each saved spot can be used only once.
 */
package me.qualedex.asac.commands;

import me.qualedex.asac.gui.ViolationsGui;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Undoes ViolationsGui's "Teleport to player": back to the saved spot, in survival and visible
 * again.
 */
public class GoBack implements CommandExecutor {
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // There is an entry only after the teleport button has saved one, so a second /goback
            // ends up in the else branch.
            if (ViolationsGui.savedLocations.containsKey(player.getUniqueId())) {
                player.teleport(ViolationsGui.savedLocations.get(player.getUniqueId()));
                // Sets survival whatever mode the player had before the teleport.
                player.setGameMode(GameMode.SURVIVAL);
                // Every online player is included, the sender too, so the player is shown to each
                // one again.
                for (Player pl : Bukkit.getOnlinePlayers()) {
                    pl.showPlayer(player);
                }
                // Removed after use, so the next /goback answers that there is no position.
                ViolationsGui.savedLocations.remove(player.getUniqueId());
                player.sendMessage("You are back at your old position");
            } else {
                player.sendMessage("You have no position to go back to");
            }
            return true;
        }
        // The console has no position.
        return false;
    }
}
