/*
 * A pixel block variant with a 16x2x16 floor shape. It creates PixelPanelBlockEntity and, on the
 * server only, ticks it through the same PixelBlockEntity.serverTick as a pixel block.
 */
package com.example.examplemod.content.pixel;

import com.example.examplemod.content.RedstFBlocks;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A thin pixel: a 2 px slab that behaves like a pixel block, with its own block entity and menu.
 */
public class PixelPanelBlock extends PixelBlock {
    /**
     * Built from the block properties alone; codec() hands it out.
     */
    public static final MapCodec<PixelPanelBlock> CODEC = simpleCodec(PixelPanelBlock::new);
    /**
     * Box coordinates are in sixteenths of a block: full width and depth, bottom 2 of 16 in
     * height.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 2, 16);

    public PixelPanelBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The PixelBlockEntity constructor sees a PixelPanelBlock in the state and picks
        // PIXEL_PANEL_ENTITY as the type.
        return new PixelPanelBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker; its colour arrives through the block updates the server
        // sends.
        if (level.isClientSide()) {
            return null;
        }
        // createTickerHelper gives the ticker only when the requested type is PIXEL_PANEL_ENTITY,
        // and null for any other type.
        return createTickerHelper(type, RedstFBlocks.PIXEL_PANEL_ENTITY.get(),
                (lvl, tickPos, tickState, tickEntity) -> PixelBlockEntity.serverTick(lvl, tickPos, tickState, tickEntity));
    }
}
