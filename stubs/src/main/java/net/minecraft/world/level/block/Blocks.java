// Stand-in for Minecraft's Blocks: plain, written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of()));
    /** Gives 15 to every side. */
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Properties.of().strength(5f)) {
        @Override protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 15; }
    });
    /** Gives its POWER value (0-15). */
    public static final Block REDSTONE_WIRE = register("redstone_wire", new Block(Properties.of().noOcclusion()) {
        { registerDefaultState(new BlockState(this, Map.of(BlockStateProperties.POWER, 0))); }
        // Ignores the direction; Minecraft's wire gives no signal downward, nor to sides it does
        // not connect to.
        @Override protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return state.getValue(BlockStateProperties.POWER); }
    });

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
