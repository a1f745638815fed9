// Stand-in for Minecraft's BlockBehaviour: plain, written from the mod's calls.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The overridable block hooks; BlockState (same package) calls them. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }
    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {}
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block source, BlockPos fromPos, boolean moving) {}

    public static class Properties {
        public float strength;
        public SoundType sound;
        public ToIntFunction<BlockState> lightLevel = s -> 0;
        public boolean occludes = true;

        public static Properties of() { return new Properties(); }
        /**
         * Keeps one number; Minecraft's strength(float) sets both destroy time and explosion
         * resistance to it.
         */
        public Properties strength(float strength) { this.strength = strength; return this; }
        public Properties sound(SoundType sound) { this.sound = sound; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> lightLevel) { this.lightLevel = lightLevel; return this; }
        public Properties noOcclusion() { occludes = false; return this; }
    }
}
