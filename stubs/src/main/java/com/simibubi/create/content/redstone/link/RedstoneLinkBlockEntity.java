// Stand-in for Create's RedstoneLinkBlockEntity: plain, written from the mod's calls.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.AllBlockEntityTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * This is a plain BlockEntity that drives its LinkBehaviour by hand, while Create's version is a
 * SmartBlockEntity that passes these calls on to its behaviours.
 */
public class RedstoneLinkBlockEntity extends BlockEntity {
    private final LinkBehaviour link;
    private int signal;

    public RedstoneLinkBlockEntity(BlockPos pos, BlockState state) {
        super(AllBlockEntityTypes.REDSTONE_LINK, pos, state);
        link = state.getValue(RedstoneLinkBlock.RECEIVER) ? LinkBehaviour.receiver(this, this::setSignal)
                : LinkBehaviour.transmitter(this, this::readInput);
    }

    // The transmitter sends the strongest signal its neighbours (the block it is attached to included) give it.
    private int readInput() {
        Level level = getLevel();
        return level == null ? 0 : level.getBestNeighborSignal(getBlockPos());
    }

    private void setSignal(int power) {
        signal = power;
        if (getLevel() != null) getLevel().updateNeighborsAt(getBlockPos(), getBlockState().getBlock());
    }

    public int getSignal() { return signal; }

    public LinkBehaviour getLink() { return link; }

    public void tick() { link.tick(); }

    @Override
    public void onLoad() {
        super.onLoad();
        link.initialize();
    }

    @Override
    public void setRemoved() {
        link.unload();
        super.setRemoved();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        link.write(tag, registries, false);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        link.read(tag, registries, false);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        link.write(tag, registries, true);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }

    @Override
    public void onDataPacket(ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        link.read(packet.getTag(), registries, true);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) { link.read(tag, registries, true); }
}
