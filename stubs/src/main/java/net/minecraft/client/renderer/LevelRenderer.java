// Stand-in for Minecraft's LevelRenderer: plain, written from the mod's calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer {
    /** There is no light engine: every position is open sky (15) with no block light, packed as the game packs it. */
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        int sky = 15, block = 0;
        return sky << 20 | block << 4;
    }
}
