// Stand-in for Create's RedstoneLinkBlock: plain, written from the mod's calls.
package com.simibubi.create.content.redstone.link;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * The block state has only FACING and RECEIVER, while Create's block also carries a POWERED
 * property.
 */
public class RedstoneLinkBlock extends DirectionalBlock implements EntityBlock, IWrenchable {
    public static final BooleanProperty RECEIVER = BooleanProperty.create("receiver");

    public RedstoneLinkBlock(Properties properties) {
        super(properties);
        registerDefaultState(new BlockState(this, Map.of(FACING, Direction.UP, RECEIVER, false)));
    }

    @Override
    protected MapCodec<RedstoneLinkBlock> codec() { return simpleCodec(RedstoneLinkBlock::new); }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new RedstoneLinkBlockEntity(pos, state); }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide() || type != AllBlockEntityTypes.REDSTONE_LINK) return null;
        return (l, pos, s, be) -> ((RedstoneLinkBlockEntity) be).tick();
    }

    @Override
    public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.getValue(RECEIVER) && level.getBlockEntity(pos) instanceof RedstoneLinkBlockEntity be ? be.getSignal() : 0;
    }
}
