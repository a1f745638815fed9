// Stand-in for Create's LinkBehaviour: plain, written from the mod's calls.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * This is not a BlockEntityBehaviour as in Create, so the owning block entity has to call
 * initialize, unload, tick, read and write itself.
 */
public class LinkBehaviour implements IRedstoneLinkable {
    private final BlockEntity be;
    private final boolean listening;
    private IntSupplier transmission;
    private IntConsumer signalCallback;
    Frequency frequencyFirst = Frequency.EMPTY;
    Frequency frequencyLast = Frequency.EMPTY;
    private int receivedStrength, lastTransmitted;
    public boolean newPosition = true;

    private LinkBehaviour(BlockEntity be, boolean listening) { this.be = be; this.listening = listening; }

    public static LinkBehaviour transmitter(BlockEntity be, IntSupplier transmission) {
        LinkBehaviour link = new LinkBehaviour(be, false);
        link.transmission = transmission;
        return link;
    }

    public static LinkBehaviour receiver(BlockEntity be, IntConsumer signalCallback) {
        LinkBehaviour link = new LinkBehaviour(be, true);
        link.signalCallback = signalCallback;
        return link;
    }

    private static RedstoneLinkNetworkHandler handler() { return Create.REDSTONE_LINK_NETWORK_HANDLER; }

    private boolean onServer() { return getWorld() != null && !getWorld().isClientSide(); }

    public void initialize() {
        newPosition = true;
        if (onServer()) handler().addToNetwork(getWorld(), this);
    }

    public void unload() {
        if (onServer()) handler().removeFromNetwork(getWorld(), this);
    }

    public void tick() {
        if (listening || !onServer()) return;
        int strength = getTransmittedStrength();
        if (strength == lastTransmitted) return;
        lastTransmitted = strength;
        notifySignalChange();
    }

    public void notifySignalChange() {
        if (onServer()) handler().updateNetworkOf(getWorld(), this);
    }

    public void setFrequency(boolean first, ItemStack stack) {
        Level level = getWorld();
        if (level != null) handler().removeFromNetwork(level, this);
        if (first) frequencyFirst = Frequency.of(stack);
        else frequencyLast = Frequency.of(stack);
        if (level == null) return;
        handler().addToNetwork(level, this);
        if (!level.isClientSide()) sync(level);
    }

    private void sync(Level level) {
        be.setChanged();
        level.sendBlockUpdated(getPos(), be.getBlockState(), be.getBlockState(), Block.UPDATE_ALL);
    }

    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        if (!frequencyFirst.getStack().isEmpty()) nbt.put("FrequencyFirst", frequencyFirst.getStack().save(registries));
        if (!frequencyLast.getStack().isEmpty()) nbt.put("FrequencyLast", frequencyLast.getStack().save(registries));
    }

    // A server-side load re-keys the live link; a client packet is re-keyed by the client-side hooks.
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        boolean live = !clientPacket && onServer();
        if (live) handler().removeFromNetwork(getWorld(), this);
        frequencyFirst = Frequency.of(ItemStack.parseOptional(registries, nbt.getCompound("FrequencyFirst")));
        frequencyLast = Frequency.of(ItemStack.parseOptional(registries, nbt.getCompound("FrequencyLast")));
        if (!live) return;
        handler().addToNetwork(getWorld(), this);
        sync(getWorld());
    }

    @Override
    public int getTransmittedStrength() { return listening ? 0 : transmission.getAsInt(); }

    @Override
    public void setReceivedStrength(int power) {
        if (!newPosition && power == receivedStrength) return;
        newPosition = false;
        receivedStrength = power;
        signalCallback.accept(power);
    }

    @Override
    public boolean isListening() { return listening; }

    @Override
    public boolean isAlive() { return getWorld() != null && !be.isRemoved(); }

    @Override
    public Couple<Frequency> getNetworkKey() { return Couple.create(frequencyFirst, frequencyLast); }

    @Override
    public BlockPos getLocation() { return getPos(); }

    public Level getWorld() { return be.getLevel(); }

    public BlockPos getPos() { return be.getBlockPos(); }
}
