/*
 * Turns six frequency items into a colour read from Create's redstone link networks. Each server
 * tick, serverTick fetches the level's networks and reads one channel per slot pair: slots 0-1 for
 * red, 2-3 for green and 4-5 for blue. Only when a channel changed does it store the new values,
 * mark the entity dirty and send a block update. The update tag carries the full saved data, so
 * the client gets both slots and colour. setFreqItem goes through the same dirty-and-update path.
 * On the client, onLoad and setRemoved keep a static position set per subclass.
 */
package com.example.examplemod.content.pixel;

import com.example.examplemod.content.RedstFBlocks;
import com.example.examplemod.content.RedstFMenus;
import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds six frequency items, two per R, G and B channel, and the colour last read from the Create
 * link networks they key. Saved as freq0-freq5 and r, g, b (0-15).
 */
public class PixelBlockEntity extends BlockEntity implements MenuProvider {
    /** Positions of loaded pixel blocks on the client, for the visualizer. */
    public static final Set<BlockPos> CLIENT_POSITIONS = ConcurrentHashMap.newKeySet();

    /**
     * Slots start as ItemStack.EMPTY. loadAdditional rewrites every slot, so a slot whose freqN
     * key is absent comes back empty.
     */
    private final ItemStack[] freqItems = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY,
            ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
    /**
     * Written by serverTick with values capped at 15. loadAdditional takes whatever ints the tag
     * holds.
     */
    private int r, g, b;

    public PixelBlockEntity(BlockPos pos, BlockState state) {
        // One constructor serves both types, so PixelBlockEntity::new stays an exact reference.
        super(state.getBlock() instanceof PixelPanelBlock
                ? RedstFBlocks.PIXEL_PANEL_ENTITY.get() : RedstFBlocks.PIXEL_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * Reads all three channels against one networks map from the same tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, PixelBlockEntity be) {
        Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks =
                Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(level);
        // The second argument is the first slot of the pair: 0, 2 and 4 for red, green and blue.
        int r = be.channelSignal(networks, 0);
        int g = be.channelSignal(networks, 2);
        int b = be.channelSignal(networks, 4);
        // Unchanged colours return early, so a steady pixel is neither marked dirty nor resent
        // every tick.
        if (r == be.r && g == be.g && b == be.b) return;
        be.r = r;
        be.g = g;
        be.b = b;
        be.setChanged();
        // UPDATE_ALL includes the client notification that sends getUpdatePacket.
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
    }

    /** Strongest transmitter of the network keyed by slots first and first + 1, capped at 15. */
    private int channelSignal(Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks, int first) {
        // Two empty slots skip the lookup. If only one is empty, Frequency.of(EMPTY) still takes
        // part in the key.
        if (freqItems[first].isEmpty() && freqItems[first + 1].isEmpty()) return 0;
        // The key pairs the slots in order, first then first + 1.
        Set<IRedstoneLinkable> network = networks.get(Couple.create(
                RedstoneLinkNetworkHandler.Frequency.of(freqItems[first]),
                RedstoneLinkNetworkHandler.Frequency.of(freqItems[first + 1])));
        // No network on this frequency pair reads as 0.
        if (network == null) return 0;
        int power = 0;
        for (IRedstoneLinkable linkable : network) {
            // Only live transmitters count; listening links are skipped. Transmitters at 9 and 12
            // give 12.
            if (linkable.isAlive() && !linkable.isListening()) {
                power = Math.max(power, linkable.getTransmittedStrength());
            }
        }
        // Keeps the channel within 0-15, the range getPackedColor scales.
        return Math.min(power, 15);
    }

    public ItemStack getFreqItem(int index) {
        // The index must be 0-5, or the array access throws.
        return freqItems[index];
    }

    public void setFreqItem(int index, ItemStack stack) {
        freqItems[index] = stack;
        setChanged();
        // Before the entity is in a level, the stack is only stored.
        if (getLevel() != null) getLevel().sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    /** 0xRRGGBB, each 0-15 channel scaled by 17. */
    public int getPackedColor() {
        // Multiplication binds before the shift. Worked example: r = 15, g = 8, b = 0 gives 255 <<
        // 16 | 136 << 8 | 0 = 0xFF8800.
        return (r * 17 << 16) | (g * 17 << 8) | (b * 17);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        for (int i = 0; i < 6; i++) {
            // Empty slots are left out; loadAdditional reads a missing key as empty.
            if (!freqItems[i].isEmpty()) tag.put("freq" + i, freqItems[i].save(registries));
        }
        tag.putInt("r", r);
        tag.putInt("g", g);
        tag.putInt("b", b);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        for (int i = 0; i < 6; i++) {
            freqItems[i] = tag.contains("freq" + i)
                    ? ItemStack.parseOptional(registries, tag.getCompound("freq" + i)) : ItemStack.EMPTY;
        }
        r = tag.getInt("r");
        g = tag.getInt("g");
        b = tag.getInt("b");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Slots and colour both travel, so a client screen shows the current items.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Client side only. The set depends on the runtime class, so blocks and panels are listed
        // apart.
        if (getLevel() != null && getLevel().isClientSide()) clientPositions().add(getBlockPos());
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (getLevel() != null && getLevel().isClientSide()) clientPositions().remove(getBlockPos());
    }

    private Set<BlockPos> clientPositions() {
        // Panels go to their own set, not this class's.
        return this instanceof PixelPanelBlockEntity ? PixelPanelBlockEntity.CLIENT_POSITIONS : CLIENT_POSITIONS;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.redstf.pixel_block");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new PixelBlockMenu(RedstFMenus.PIXEL_BLOCK_MENU.get(), containerId, playerInventory, this);
    }
}
