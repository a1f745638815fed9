/*
 * Edits six "frequency" ghost slots kept inside a held item's block entity data component. The
 * constructor copies the tag's freq0 to freq5 entries into a private six-slot handler. clicked and
 * quickMoveStack then place one-count copies into those slots or clear them, and never move real
 * items. When the menu closes on the server, removed writes the handler back onto the stack. Menu
 * slot indexes run 0-5 for the frequency slots, 6-32 for the main inventory and 33-41 for the
 * hotbar, and the click handling depends on that order.
 */
package com.example.examplemod.content.pixel;

import com.example.examplemod.content.RedstFBlocks;
import com.example.examplemod.content.RedstFMenus;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class PixelItemMenu extends AbstractContainerMenu {
    /**
     * The held stack that the frequencies are read from at construction and written back to on
     * close.
     */
    private final ItemStack stack;
    /**
     * The hand the menu was opened from. stillValid checks this hand on every call.
     */
    private final InteractionHand hand;
    /**
     * Working copy of the frequencies. It is persisted only through saveToStack when the menu is
     * removed.
     */
    private final ItemStackHandler itemHandler;

    /** Client-side factory — reads the hand and opens the menu on the item held in it. */
    public static PixelItemMenu fromNetwork(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        // The extra data must begin with the hand enum. The client then opens the menu on its own
        // copy of the stack in that hand.
        InteractionHand hand = extraData.readEnum(InteractionHand.class);
        ItemStack stack = playerInventory.player.getItemInHand(hand);
        return new PixelItemMenu(RedstFMenus.PIXEL_ITEM_MENU.get(), containerId, playerInventory, stack, hand);
    }

    /** Loads the handler from the ItemStack. */
    public PixelItemMenu(MenuType<?> menuType, int containerId, Inventory playerInventory, ItemStack stack, InteractionHand hand) {
        super(menuType, containerId);
        this.stack = stack;
        this.hand = hand;
        // Six slots, indexes 0-5, which line up one-to-one with the freq0 to freq5 tag keys.
        this.itemHandler = new ItemStackHandler(6);

        // Needs the level's registry access, because saved item stacks are parsed against the
        // registries.
        loadFromStack(playerInventory.player.level().registryAccess());

        // Slot positions matching GUI texture — 6 frequency slots (2 columns x 3 rows)
        int slotY = 19;
        addSlot(new SlotItemHandler(itemHandler, 0, 62, slotY));
        addSlot(new SlotItemHandler(itemHandler, 1, 80, slotY));
        addSlot(new SlotItemHandler(itemHandler, 2, 62, slotY + 20));
        addSlot(new SlotItemHandler(itemHandler, 3, 80, slotY + 20));
        addSlot(new SlotItemHandler(itemHandler, 4, 62, slotY + 40));
        addSlot(new SlotItemHandler(itemHandler, 5, 80, slotY + 40));

        // Player inventory
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // col + row * 9 + 9 covers inventory indexes 9-35, laid out in rows at y 84, 102
                // and 120.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar inventory indexes 0-8 form the bottom row at y 142.
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    /**
     * If the stack has no block entity data, all six slots stay empty. Keys that are missing leave
     * their slot empty too. copyTag reads from a copy, so the component itself is not changed
     * here.
     */
    private void loadFromStack(HolderLookup.Provider registries) {
        CustomData beData = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        if (beData == null) return;

        CompoundTag tag = beData.copyTag();
        for (int i = 0; i < 6; i++) {
            if (tag.contains("freq" + i)) {
                itemHandler.setStackInSlot(i,
                        ItemStack.parseOptional(registries, tag.getCompound("freq" + i)));
            }
        }
    }

    private void saveToStack(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        boolean hasData = false;

        for (int i = 0; i < 6; i++) {
            // This local shadows the field, which is why the write-back below uses this.stack.
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (!stack.isEmpty()) {
                tag.put("freq" + i, stack.save(registries));
                hasData = true;
            }
        }

        // Only non-empty slots are written. When all six are cleared, the component is removed
        // outright instead of being left with just an id.
        if (hasData) {
            // Pixel Panel uses "redstf:pixel_panel" BE id; all other items use "redstf:pixel_block"
            String beId = this.stack.is(RedstFBlocks.PIXEL_PANEL_ITEM.get())
                    ? "redstf:pixel_panel"
                    : "redstf:pixel_block";
            // Block entity data carries an id naming the block entity type it applies to.
            tag.putString("id", beId);
            this.stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(tag));
        } else {
            this.stack.remove(DataComponents.BLOCK_ENTITY_DATA);
        }
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Only the server writes, since its copy of the stack is the one synced to clients.
        if (!player.level().isClientSide) {
            saveToStack(player.level().registryAccess());
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Compares item type only. Any stack of the same item in that hand keeps the menu open,
        // and switching to another item closes it.
        return player.getItemInHand(hand).is(stack.getItem());
    }

    @Override
    public void clicked(int slotIndex, int button, ClickType clickType, Player player) {
        // Intercept clicks on our input slots (indices 0-5)
        if (slotIndex >= 0 && slotIndex <= 5) {
            if (!player.level().isClientSide) {
                if (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) {
                    ItemStack cursor = getCarried();
                    if (!cursor.isEmpty()) {
                        // Place one item from cursor into slot, don't take cursor
                        ItemStack copy = cursor.copy();
                        // A cursor holding 64 items leaves all 64 on the cursor. The slot gets a
                        // single copy that replaces whatever was there.
                        copy.setCount(1);
                        itemHandler.setStackInSlot(slotIndex, copy);
                        // The base click logic was skipped, so the full slot and cursor state is
                        // pushed to the client explicitly.
                        broadcastFullState();
                    } else {
                        // Click with empty cursor on slot = clear it
                        if (slots.get(slotIndex).hasItem()) {
                            itemHandler.setStackInSlot(slotIndex, ItemStack.EMPTY);
                            broadcastFullState();
                        }
                    }
                }
            }
            // The client makes no prediction and relies on the server's broadcast. Other click
            // types on these slots, such as swap, throw or clone, are ignored on both sides.
            return; // Never move actual cursor items into our slots
        }

        super.clicked(slotIndex, button, clickType, player);
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // A double-click never gathers from the frequency slots: their items are copies.
        return slot.index > 5 && super.canTakeItemForPickAll(stack, slot);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click from our slots: clear the slot
        if (index >= 0 && index <= 5) {
            if (slots.get(index).hasItem()) {
                itemHandler.setStackInSlot(index, ItemStack.EMPTY);
            }
            return ItemStack.EMPTY;
        }

        // Shift-click from player inventory to first empty frequency slot
        Slot sourceSlot = slots.get(index);
        ItemStack sourceStack = sourceSlot.getItem();

        if (!sourceStack.isEmpty()) {
            // Fills the first empty frequency slot, scanning from 0. If all six are filled,
            // nothing happens.
            for (int i = 0; i < 6; i++) {
                if (itemHandler.getStackInSlot(i).isEmpty()) {
                    ItemStack copy = sourceStack.copy();
                    copy.setCount(1);
                    itemHandler.setStackInSlot(i, copy);
                    // Returning EMPTY ends the base quick-move loop, and the source slot keeps its
                    // full count.
                    return ItemStack.EMPTY; // Don't actually remove from player inventory
                }
            }
        }

        return ItemStack.EMPTY;
    }
}
