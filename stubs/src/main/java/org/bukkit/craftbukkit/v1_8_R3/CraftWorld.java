// Stand-in of the host: CraftBukkit v1_8_R3 as the stand-in server implements it.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/** One world of blocks, all AIR until set. */
public class CraftWorld implements World {

    private final Map<String, Material> blocks = new HashMap<>();

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new CraftBlock(x, y, z);
    }

    private class CraftBlock implements Block {

        private final int x;
        private final int y;
        private final int z;

        CraftBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public Material getType() {
            Material type = blocks.get(x + "," + y + "," + z);
            return type == null ? Material.AIR : type;
        }

        @Override
        public void setType(Material type) {
            blocks.put(x + "," + y + "," + z, type);
        }

        @Override
        public boolean isLiquid() {
            Material type = getType();
            return type == Material.WATER || type == Material.STATIONARY_WATER || type == Material.LAVA
                    || type == Material.STATIONARY_LAVA;
        }

        @Override
        public Block getRelative(int dx, int dy, int dz) {
            return getBlockAt(x + dx, y + dy, z + dz);
        }

        @Override
        public Block getRelative(BlockFace face) {
            // Ignores face.getModY(), so UP and DOWN return this same block; CraftBukkit applies
            // all three offsets.
            return getRelative(face.getModX(), 0, face.getModZ());
        }

        @Override
        public Location getLocation() {
            return new Location(CraftWorld.this, x, y, z);
        }
    }
}
