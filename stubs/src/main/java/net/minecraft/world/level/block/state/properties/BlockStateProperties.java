// Stand-in for Minecraft's BlockStateProperties: plain, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");
    public static final IntegerProperty POWER = IntegerProperty.create("power", 0, 15);
}
