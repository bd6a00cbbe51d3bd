/*
 * Base class for the detection checks: it holds a name, an item symbol, an enabled flag and a
 * violation type, plus helpers that subclasses use to inspect the player and nearby blocks. Five
 * of the block helpers scan a 3x3 horizontal layer, made of the block at the location shifted
 * vertically by an offset plus its eight compass neighbours, and return true on the first match.
 * The other helpers read potion levels, round doubles, match materials and compare doubles by
 * their string prefixes. The enabled flag starts true and changes only through setEnabled; this
 * class never reads it itself.
 */
package me.qualedex.asac.checks;

import java.math.BigDecimal;
import java.math.RoundingMode;

import me.qualedex.asac.violations.ViolationType;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Check {

    private String checkname;
    /**
     * The constructor stores this reference as given, and getSymbol returns it without copying.
     */
    private ItemStack symbol;
    private boolean enabled = true;
    private ViolationType type;

    public Check(String checkname, ItemStack symbol, ViolationType type) {
        this.checkname = checkname;
        this.symbol = symbol;
        this.type = type;
    }

    public String getCheckname() {
        return checkname;
    }

    public ItemStack getSymbol() {
        return symbol;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ViolationType getType() {
        return type;
    }

    /**
     * Only creative and spectator players are exempt; survival and adventure return false. Each
     * subclass decides whether to call this.
     */
    public boolean shouldBeIgnored(Player player) {
        if (player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR) {
            return true;
        }
        return false;
    }

    /**
     * Returns the effect level rather than the raw amplifier: Jump Boost II has amplifier 1, so
     * this returns 2, and with no jump effect it returns 0. The first matching effect ends the
     * loop.
     */
    public int getJumpAmplifier(Player player) {
        for (PotionEffect potionEffect : player.getActivePotionEffects()) {
            if (potionEffect.getType().equals(PotionEffectType.JUMP)) {
                return potionEffect.getAmplifier() + 1;
            }
        }
        return 0;
    }

    /**
     * new BigDecimal(double) takes the exact binary value, so rounding follows it: 0.125 with 2
     * places gives 0.13 under HALF_UP, but 1.005 is stored slightly below 1.005 and gives 1.0. NaN
     * or an infinite value makes the BigDecimal constructor throw NumberFormatException.
     */
    public double round(double value, int places) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Only the block containing the location is tested, not the one beneath it, so a caller must
     * pass the position it means, for example a location moved down by one.
     */
    public boolean isIce(Location location) {
        Material mat = location.getBlock().getType();
        if (mat == Material.ICE || mat == Material.PACKED_ICE) {
            return true;
        }
        return false;
    }

    public boolean isSlime(Location location) {
        Material mat = location.getBlock().getType();
        if (mat == Material.SLIME_BLOCK) {
            return true;
        }
        return false;
    }

    public int getSpeedAmplifier(Player player) {
        for (PotionEffect potionEffect : player.getActivePotionEffects()) {
            if (potionEffect.getType().equals(PotionEffectType.SPEED)) {
                return potionEffect.getAmplifier() + 1;
            }
        }
        return 0;
    }

    /**
     * Ladders and vines are both climbable, so either counts; only the block at the location
     * itself is tested.
     */
    public boolean isOnLadder(Location location) {
        if (location.getBlock().getType() == Material.LADDER || location.getBlock().getType() == Material.VINE) {
            return true;
        }
        return false;
    }

    /**
     * blockHeight shifts the scanned layer: 0 checks the layer containing the location and -1 the
     * layer below. isLiquid is true for water and for lava.
     */
    public boolean isNearLiquid(Location location, int blockHeight) {
        Block block0 = location.clone().getBlock();
        Block block = block0.getRelative(0, blockHeight, 0);
        Block block1 = block.getRelative(BlockFace.NORTH);
        Block block2 = block.getRelative(BlockFace.EAST);
        Block block3 = block.getRelative(BlockFace.SOUTH);
        Block block4 = block.getRelative(BlockFace.WEST);
        Block block5 = block.getRelative(BlockFace.NORTH_EAST);
        Block block6 = block.getRelative(BlockFace.SOUTH_EAST);
        Block block7 = block.getRelative(BlockFace.SOUTH_WEST);
        Block block8 = block.getRelative(BlockFace.NORTH_WEST);

        if (block.isLiquid()) {
            return true;
        } else if (block1.isLiquid()) {
            return true;
        } else if (block2.isLiquid()) {
            return true;
        } else if (block3.isLiquid()) {
            return true;
        } else if (block4.isLiquid()) {
            return true;
        } else if (block5.isLiquid()) {
            return true;
        } else if (block6.isLiquid()) {
            return true;
        } else if (block7.isLiquid()) {
            return true;
        } else if (block8.isLiquid()) {
            return true;
        }
        return false;
    }

    /**
     * The layer one block below is always scanned. The method returns true if any of those nine
     * blocks is anything but AIR, including water or plants, so a player standing in the middle of
     * a floor also gives true. It returns false only when all nine blocks are air.
     */
    public boolean isOnBlockEdge(Location location) {
        Block block0 = location.clone().getBlock();
        Block block = block0.getRelative(0, -1, 0);
        Block block1 = block.getRelative(BlockFace.NORTH);
        Block block2 = block.getRelative(BlockFace.EAST);
        Block block3 = block.getRelative(BlockFace.SOUTH);
        Block block4 = block.getRelative(BlockFace.WEST);
        Block block5 = block.getRelative(BlockFace.NORTH_EAST);
        Block block6 = block.getRelative(BlockFace.SOUTH_EAST);
        Block block7 = block.getRelative(BlockFace.SOUTH_WEST);
        Block block8 = block.getRelative(BlockFace.NORTH_WEST);

        if (block.getType() != Material.AIR) {
            return true;
        } else if (block1.getType() != Material.AIR) {
            return true;
        } else if (block2.getType() != Material.AIR) {
            return true;
        } else if (block3.getType() != Material.AIR) {
            return true;
        } else if (block4.getType() != Material.AIR) {
            return true;
        } else if (block5.getType() != Material.AIR) {
            return true;
        } else if (block6.getType() != Material.AIR) {
            return true;
        } else if (block7.getType() != Material.AIR) {
            return true;
        } else if (block8.getType() != Material.AIR) {
            return true;
        }
        return false;
    }

    /**
     * The scanned layer is two blocks above the location's block, which for a two-block-tall
     * player standing there is the layer just above the head. Any non-air block counts.
     */
    public boolean isBlockOverPlayer(Location location) {
        Block block0 = location.getBlock();
        Block block = block0.getRelative(0, 2, 0);
        Block block1 = block.getRelative(BlockFace.NORTH);
        Block block2 = block.getRelative(BlockFace.EAST);
        Block block3 = block.getRelative(BlockFace.SOUTH);
        Block block4 = block.getRelative(BlockFace.WEST);
        Block block5 = block.getRelative(BlockFace.NORTH_EAST);
        Block block6 = block.getRelative(BlockFace.SOUTH_EAST);
        Block block7 = block.getRelative(BlockFace.SOUTH_WEST);
        Block block8 = block.getRelative(BlockFace.NORTH_WEST);

        if (block.getType() != Material.AIR) {
            return true;
        } else if (block1.getType() != Material.AIR) {
            return true;
        } else if (block2.getType() != Material.AIR) {
            return true;
        } else if (block3.getType() != Material.AIR) {
            return true;
        } else if (block4.getType() != Material.AIR) {
            return true;
        } else if (block5.getType() != Material.AIR) {
            return true;
        } else if (block6.getType() != Material.AIR) {
            return true;
        } else if (block7.getType() != Material.AIR) {
            return true;
        } else if (block8.getType() != Material.AIR) {
            return true;
        }
        return false;
    }

    /**
     * Looks for an exact material match anywhere in the nine blocks of the layer at blockHeight.
     */
    public boolean checkBlocks(Location location, Material material, int blockHeight) {
        Block block0 = location.getBlock();
        Block block = block0.getRelative(0, blockHeight, 0);
        Block block1 = block.getRelative(BlockFace.NORTH);
        Block block2 = block.getRelative(BlockFace.EAST);
        Block block3 = block.getRelative(BlockFace.SOUTH);
        Block block4 = block.getRelative(BlockFace.WEST);
        Block block5 = block.getRelative(BlockFace.NORTH_EAST);
        Block block6 = block.getRelative(BlockFace.SOUTH_EAST);
        Block block7 = block.getRelative(BlockFace.SOUTH_WEST);
        Block block8 = block.getRelative(BlockFace.NORTH_WEST);

        if (block.getType() == material) {
            return true;
        } else if (block1.getType() == material) {
            return true;
        } else if (block2.getType() == material) {
            return true;
        } else if (block3.getType() == material) {
            return true;
        } else if (block4.getType() == material) {
            return true;
        } else if (block5.getType() == material) {
            return true;
        } else if (block6.getType() == material) {
            return true;
        } else if (block7.getType() == material) {
            return true;
        } else if (block8.getType() == material) {
            return true;
        }
        return false;
    }

    /**
     * Looks only at the single block one below the player's position, for either water or lava; no
     * neighbours are checked.
     */
    public boolean isOnLiquid(Player player) {
        Location playerLoc = player.getLocation().clone();
        playerLoc.subtract(0, 1, 0);
        if (playerLoc.getBlock().isLiquid()) {
            return true;
        }
        return false;

    }

    /**
     * Compares the first places characters of each value's decimal string. A value2 of 0 (or -0.0)
     * is first replaced by -0.0784, so -0.0784000015 against 0 with places 5 compares "-0.07" with
     * "-0.07" and gives true. If either string is shorter than places, places drops to the shorter
     * length: 0.5 against 0.5123 with places 6 compares "0.5" with "0.5" and gives true. Values
     * below 0.001 print in exponent form such as "1.0E-4", and that string is what gets compared.
     */
    public boolean checkEquality(double value1, double value2, int places) {
        if (value2 == 0) {
            value2 = -0.0784;
        }
        String string1 = String.valueOf(value1);
        String string2 = String.valueOf(value2);
        if (string1.length() < places || string2.length() < places) {
            places = Math.min(string1.length(), string2.length());
        }
        String part1 = string1.substring(0, places);
        String part2 = string2.substring(0, places);

        if (part1.equals(part2)) {
            return true;
        }
        return false;
    }

    /**
     * Only the block at the exact location is tested, against thirteen stair materials; any stair
     * type not listed returns false.
     */
    public boolean isStair(Location blockToCheck) {
        Material material = blockToCheck.getBlock().getType();
        if (material == Material.ACACIA_STAIRS || material == Material.BIRCH_WOOD_STAIRS || material == Material.BRICK_STAIRS ||
                material == Material.COBBLESTONE_STAIRS || material == Material.DARK_OAK_STAIRS || material == Material.JUNGLE_WOOD_STAIRS ||
                material == Material.NETHER_BRICK_STAIRS || material == Material.QUARTZ_STAIRS || material == Material.RED_SANDSTONE_STAIRS ||
                material == Material.SANDSTONE_STAIRS || material == Material.SMOOTH_STAIRS || material == Material.SPRUCE_WOOD_STAIRS ||
                material == Material.WOOD_STAIRS) {
            return true;
        }
        return false;
    }

    /**
     * Applies isStair to each block's own location within the layer at blockHeight, so a stair in
     * any of the nine positions counts.
     */
    public boolean isNearStair(Location location, int blockHeight) {
        Block block0 = location.clone().getBlock();
        Block block = block0.getRelative(0, blockHeight, 0);
        Block block1 = block.getRelative(BlockFace.NORTH);
        Block block2 = block.getRelative(BlockFace.EAST);
        Block block3 = block.getRelative(BlockFace.SOUTH);
        Block block4 = block.getRelative(BlockFace.WEST);
        Block block5 = block.getRelative(BlockFace.NORTH_EAST);
        Block block6 = block.getRelative(BlockFace.SOUTH_EAST);
        Block block7 = block.getRelative(BlockFace.SOUTH_WEST);
        Block block8 = block.getRelative(BlockFace.NORTH_WEST);

        if (isStair(block.getLocation())) {
            return true;
        } else if (isStair(block1.getLocation())) {
            return true;
        } else if (isStair(block2.getLocation())) {
            return true;
        } else if (isStair(block3.getLocation())) {
            return true;
        } else if (isStair(block4.getLocation())) {
            return true;
        } else if (isStair(block5.getLocation())) {
            return true;
        } else if (isStair(block6.getLocation())) {
            return true;
        } else if (isStair(block7.getLocation())) {
            return true;
        } else if (isStair(block8.getLocation())) {
            return true;
        }
        return false;
    }

    /**
     * Nether brick fences and cobblestone walls count as fences here; fence gates do not and are
     * handled by isFenceGate.
     */
    public boolean isFence(Material blockMaterial) {
        if (blockMaterial == Material.FENCE || blockMaterial == Material.ACACIA_FENCE || blockMaterial == Material.BIRCH_FENCE ||
                blockMaterial == Material.DARK_OAK_FENCE || blockMaterial == Material.SPRUCE_FENCE || blockMaterial == Material.JUNGLE_FENCE ||
                blockMaterial == Material.NETHER_FENCE || blockMaterial == Material.COBBLE_WALL) {
            return true;
        }
        return false;
    }

    public boolean isFenceGate(Material blockMaterial) {
        if (blockMaterial == Material.FENCE_GATE || blockMaterial == Material.ACACIA_FENCE_GATE || blockMaterial == Material.BIRCH_FENCE_GATE ||
                blockMaterial == Material.DARK_OAK_FENCE_GATE || blockMaterial == Material.SPRUCE_FENCE_GATE || blockMaterial == Material.JUNGLE_FENCE_GATE) {
            return true;
        }
        return false;
    }
}
