package com.example.examplemod.mixin;

import com.example.examplemod.Config;
import com.example.examplemod.ExampleMod;
import com.example.examplemod.content.RedstFItems;
import com.example.examplemod.content.function.LinkedFunctionLogic;
import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import java.util.Arrays;
import java.util.function.IntSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LinkBehaviour.class, remap = false)
public abstract class LinkBehaviourMixin {

    @Shadow(remap = false) private IntSupplier transmission;
    @Shadow(remap = false) RedstoneLinkNetworkHandler.Frequency frequencyFirst;
    @Shadow(remap = false) RedstoneLinkNetworkHandler.Frequency frequencyLast;

    /**
     * Holds the old stack from HEAD to RETURN of setFrequency. It is only set on the server.
     */
    @Unique private ItemStack redstf$oldFrequencyStack = ItemStack.EMPTY;

    // ── Force mode ─────────────────────────────────────────────────────────────

    /**
     * @reason The sender block transmits the force value constantly,
     *         whatever the block's state. Only active when forceOutput >= 0
     *         and the link holds a Linked Function.
     */
    @Overwrite(remap = false)
    public int getTransmittedStrength() {
        LinkBehaviour self = (LinkBehaviour)(Object)this;
        // Receivers never transmit.
        if (self.isListening()) return 0;

        int forceOutput = Config.FORCE_OUTPUT.get();
        // A negative forceOutput turns forcing off. When forcing is on, the transmission supplier
        // is not called at all.
        if (forceOutput >= 0 && LinkedFunctionLogic.hasLinkedFunction(self)) {
            if (Config.DEBUG.get()) {
                ExampleMod.LOGGER.info("[RedstF] Force: {} sendet {}", self.getLocation(), forceOutput);
            }
            return forceOutput;
        }
        return transmission.getAsInt();
    }

    // ── Frequency consumption (linked functions + compound frequencies) ────

    /**
     * HEAD: Remembers the frequency stack BEFORE Create's slot swap.
     */
    @Inject(method = "setFrequency", at = @At("HEAD"), remap = false)
    private void redstf$captureOldFrequency(boolean first, ItemStack stack, CallbackInfo ci) {
        LinkBehaviour self = (LinkBehaviour)(Object)this;
        Level level = self.getWorld();
        if (level == null || level.isClientSide()) return;

        RedstoneLinkNetworkHandler.Frequency oldFreq = first ? frequencyFirst : frequencyLast;
        // Copied so the saved value stays separate from the stack held by the old frequency.
        redstf$oldFrequencyStack = oldFreq.getStack().copy();
    }

    @Unique
    private static boolean redstf$isConsumableItem(ItemStack s) {
        return !s.isEmpty() && (s.is(RedstFItems.LINKED_FUNCTION.get()) || s.is(RedstFItems.COMPOUND_FREQUENCY.get()));
    }

    /**
     * HEAD: Removes this link from the client network BEFORE the new NBT data
     * is applied. IMPORTANT so that the HashMap key is removed correctly,
     * since the hash code would already be a new one after the data update!
     */
    @Inject(method = "read", at = @At("HEAD"), remap = false)
    private void redstf$removeFromNetworkBeforeRead(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
        // Only client sync packets re-register. Other reads leave the network alone.
        if (!clientPacket) return;
        LinkBehaviour self = (LinkBehaviour)(Object)this;
        Level level = self.getWorld();
        if (level != null && level.isClientSide()) {
            // Removes it from the OLD connection using the old hash code
            Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(level, self);
        }
    }

    /**
     * RETURN: Adds the link back to the client network with the NEW NBT data
     * (including the new frequency), so the frequency change shows on the
     * client.
     */
    @Inject(method = "read", at = @At("RETURN"), remap = false)
    private void redstf$addToNetworkAfterRead(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
        if (!clientPacket) return;
        LinkBehaviour self = (LinkBehaviour)(Object)this;
        Level level = self.getWorld();
        if (level != null && level.isClientSide()) {
            // Now added using the NEW hash code
            Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, self);
        }
    }

    /**
     * Registers the client block entity with the frequency network on initialize.
     */
    @Inject(method = "initialize", at = @At("RETURN"), remap = false)
    private void redstf$addToNetworkOnClient(CallbackInfo ci) {
        LinkBehaviour self = (LinkBehaviour)(Object)this;
        Level level = self.getWorld();
        if (level != null && level.isClientSide()) {
            // Client link behaviours join the client network so client-side lookups can find them.
            // The networksIn hook creates the level map on demand.
            Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, self);
        }
    }

    /**
     * Unregisters the client block entity from the frequency network on unload.
     */
    @Inject(method = "unload", at = @At("HEAD"), remap = false)
    private void redstf$removeFromNetworkOnClient(CallbackInfo ci) {
        LinkBehaviour self = (LinkBehaviour)(Object)this;
        Level level = self.getWorld();
        if (level != null && level.isClientSide()) {
            // Removal must happen before unload, while the frequency and its hash are still the
            // ones the link was stored under.
            Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(level, self);
        }
    }

    @Inject(method = "setFrequency", at = @At("RETURN"), remap = false)
    private void redstf$handleConsumeReturn(boolean first, ItemStack stack, CallbackInfo ci) {
        LinkBehaviour self = (LinkBehaviour)(Object)this;
        Level level = self.getWorld();
        if (level == null || level.isClientSide()) return;

        // take the old value out and clear it at once
        ItemStack oldStack = redstf$oldFrequencyStack;
        // Cleared at once so a stale stack is never reused by a later call.
        redstf$oldFrequencyStack = ItemStack.EMPTY;

        RedstoneLinkNetworkHandler.Frequency newFreq = first ? frequencyFirst : frequencyLast;
        ItemStack newStack = newFreq.getStack();

        // stop if no consumable item is involved
        boolean oldIsCustom = redstf$isConsumableItem(oldStack);
        boolean newIsCustom = redstf$isConsumableItem(newStack);
        // Swaps between plain items are left entirely to Create.
        if (!oldIsCustom && !newIsCustom) return;

        // stop if nothing changed
        if (ItemStack.isSameItemSameComponents(oldStack, newStack)) return;

        BlockPos pos = self.getPos();
        // The nearest player within 6 blocks of the block centre who holds the new frequency item is
        // taken as the one who made the change. With nobody such in range, the frequency still
        // changes but no item moves.
        Player player = level.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 6.0, e -> e instanceof Player p
                && Arrays.stream(InteractionHand.values()).anyMatch(h -> ItemStack.isSameItemSameComponents(p.getItemInHand(h), newStack)));
        if (player == null) return;

        // give the old item back
        if (oldIsCustom) {
            ItemStack returnStack = oldStack.copy();
            // Exactly one item goes back per frequency slot, whatever the stored count.
            returnStack.setCount(1);
            if (!player.getInventory().add(returnStack)) {
                // With a full inventory, the item is dropped at the player instead.
                player.drop(returnStack, false);
            }
        }

        // consume the new item (exactly 1 per frequency slot)
        if (newIsCustom) {
            // Main hand is checked first. If neither hand holds a matching item, the frequency is
            // set without consuming anything.
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack held = player.getItemInHand(hand);
                if (redstf$isConsumableItem(held) && ItemStack.isSameItemSameComponents(held, newStack)) {
                    held.shrink(1);
                    break;
                }
            }
        }
    }
}
