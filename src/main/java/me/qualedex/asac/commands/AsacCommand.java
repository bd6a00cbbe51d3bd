package me.qualedex.asac.commands;

import me.qualedex.asac.gui.MainGui;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Opens the main screen for operators.
 */
public class AsacCommand implements CommandExecutor {
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (player.isOp()) {
                new MainGui().displayGui(player);
                return true;
            }
        }
        // Non-operators and the console get false, so Bukkit prints the usage.
        return false;
    }
}
