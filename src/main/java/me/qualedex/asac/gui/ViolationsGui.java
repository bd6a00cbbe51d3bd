/*
 * Builds a five-row chest view of one player's violation counts for staff, and handles clicks in
 * any inventory whose title starts with "Violations for:". displayGui lays out check icons with a
 * count pane under each, plus a teleport item. onClick reads the target's name back out of that
 * title, so both rely on the same title format. Teleporting records the clicker's earlier location
 * in savedLocations.
 */
package me.qualedex.asac.gui;

import java.util.HashMap;
import java.util.UUID;

import me.qualedex.asac.Asac;
import me.qualedex.asac.checks.Check;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ViolationsGui extends GuiUtils implements Listener {

    /**
     * Keyed by the teleporting staff member's UUID and holding where they stood before
     * teleporting; a second teleport overwrites the entry.
     */
    public static HashMap<UUID, Location> savedLocations = new HashMap<>();

    public void displayGui(Player player, UUID uuid) {
        // The viewed player must be online, since their current name goes into the title that
        // onClick later splits.
        Inventory inv = Bukkit.createInventory(null, 5 * 9, "Violations for: " + Bukkit.getPlayer(uuid).getName());
        ItemStack red = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
        ItemStack lime = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);

        // Starts at -1 and rises once per slot in the first and fourth rows, so slots 0-8 show
        // checks 0-8 and slots 27-35 show checks 9-17; checks past the eighteenth get no slot, and
        // unused slots stay empty.
        int checknumber = -1;

        for (int i = 0; i < inv.getSize(); i++) {
            if (i >= 0 && i <= 8) {
                checknumber++;
                if (checknumber < Asac.getASAC().getCheckManager().getChecks().size()) {
                    Check check = Asac.getASAC().getCheckManager().getChecks().get(checknumber);
                    inv.setItem(checknumber, setDisplayName(check.getSymbol(), check.getCheckname()));
                    int vios = Asac.getASAC().getViolationManager().getViolationAmount(check.getType(), uuid);
                    // The count pane sits one row below its icon, e.g. check 3 at slot 3 gets its
                    // pane at slot 12, lime for zero violations and red otherwise.
                    inv.setItem(i + 9, setDisplayName((vios == 0 ? lime : red), "" + vios));
                }
            } else if (i >= 27 && i <= 35) {
                checknumber++;
                if (checknumber < Asac.getASAC().getCheckManager().getChecks().size()) {
                    Check check = Asac.getASAC().getCheckManager().getChecks().get(checknumber);
                    inv.setItem(i, setDisplayName(check.getSymbol(), check.getCheckname()));
                    int vios = Asac.getASAC().getViolationManager().getViolationAmount(check.getType(), uuid);
                    inv.setItem(i + 9, setDisplayName((vios == 0 ? lime : red), "" + vios));
                }
            } else if (i >= 18 && i <= 26) {
                // The middle row of obsidian separates the two groups of checks.
                inv.setItem(i, new ItemStack(Material.OBSIDIAN));
            }
        }

        inv.setItem(44, setDisplayName(new ItemStack(Material.ENDER_PEARL), "Teleport to player"));

        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (e.getClickedInventory() != null && e.getClickedInventory().getTitle() != null) {
            if (!e.getClickedInventory().getTitle().startsWith("Violations for:")) {
                return;
            }

            Player p = (Player) e.getWhoClicked();
            // Non-operators only get the view closed and a message.
            if (p.isOp()) {
                if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta()
                        && e.getCurrentItem().getItemMeta().hasDisplayName()) {
                    ItemMeta meta = e.getCurrentItem().getItemMeta();
                    String name = meta.getDisplayName();
                    // The target name is everything after "for: " in the title, with reset
                    // codes stripped. A target who has left since is not followed.
                    Player target = Bukkit.getPlayer(e.getClickedInventory().getTitle().split("for: ")[1].replace("§r", ""));
                    if (name.equals("§rTeleport to player") && target != null) {
                        savedLocations.put(p.getUniqueId(), p.getLocation());
                        for (Player pl : Bukkit.getOnlinePlayers()) {
                            // Hides the staff member from everyone online before switching to
                            // spectator and teleporting.
                            pl.hidePlayer(p);
                        }

                        p.setGameMode(GameMode.SPECTATOR);
                        p.teleport(target);
                        p.sendMessage(ChatColor.RED + "Use /goback to get back to your old position");
                    }
                }
            } else {
                p.closeInventory();
                p.sendMessage("Nice try");
            }
            // Reached for every click in such a view, so items can't be taken out.
            e.setCancelled(true);
        }
    }
}
