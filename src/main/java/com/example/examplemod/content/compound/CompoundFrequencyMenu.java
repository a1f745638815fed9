package com.example.examplemod.content.compound;

import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.content.RedstFItems;
import com.example.examplemod.content.RedstFMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Configuration menu of a compound frequency.
 * Holds two slots.
 */
public class CompoundFrequencyMenu extends AbstractContainerMenu {

    /**
     * This is the held stack itself; saveToStack writes onto it directly.
     */
    private final ItemStack stack;
    private final InteractionHand hand;
    private final ItemStackHandler itemHandler; // 2 slots
    private final Player player;

    public static CompoundFrequencyMenu fromNetwork(int containerId, Inventory playerInventory,
                                                     RegistryFriendlyByteBuf extraData) {
        InteractionHand hand = extraData.readEnum(InteractionHand.class);
        return new CompoundFrequencyMenu(RedstFMenus.COMPOUND_FREQUENCY_MENU.get(),
            containerId, playerInventory, playerInventory.player.getItemInHand(hand), hand);
    }

    public CompoundFrequencyMenu(MenuType<?> menuType, int containerId, Inventory playerInventory, ItemStack stack, InteractionHand hand) {
        super(menuType, containerId);
        this.stack = stack;
        this.hand = hand;
        this.player = playerInventory.player;
        // The handler is a working copy. Edits reach the item only through saveToStack.
        this.itemHandler = new ItemStackHandler(2);
        loadFromStack();

        // Slot positions in the GUI
        int slotY = 19;
        int slot1X = 44;
        int slot2X = 116;

        // The two configuration slots
        this.addSlot(new SlotItemHandler(this.itemHandler, 0, slot1X, slotY));
        this.addSlot(new SlotItemHandler(this.itemHandler, 1, slot2X, slotY));

        // Player inventory slots
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9-35 are the three main rows, drawn at y 50, 68 and 86. Menu
                // slots 0-1 are config, 2-28 are main, and 29-37 are the hotbar.
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 50 + row * 18));
            }
        }

        // Hotbar slots
        for (int col = 0; col < 9; col++) {
            // Inventory indices 0-8 are the hotbar.
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 108));
        }
    }

    private void loadFromStack() {
        if (this.stack.isEmpty()) return;
        CompoundFrequencyData data = this.stack.get(RedstFDataComponents.COMPOUND_FREQUENCY_DATA.get());
        if (data != null) {
            this.itemHandler.setStackInSlot(0, data.slot1());
            this.itemHandler.setStackInSlot(1, data.slot2());
        }
    }

    private void saveToStack() {
        // With an empty stack nothing is written; the same holds for loadFromStack.
        if (this.stack.isEmpty()) return;
        // Stored as they are, without changing the item counts
        CompoundFrequencyData data = new CompoundFrequencyData(
            this.itemHandler.getStackInSlot(0), // stored as is, count unchanged
            this.itemHandler.getStackInSlot(1)
        );
        this.stack.set(RedstFDataComponents.COMPOUND_FREQUENCY_DATA.get(), data);
    }

    /**
     * Checks whether the item is a Linked Function
     */
    private boolean isLinkedFunction(ItemStack s) {
        return !s.isEmpty() && s.is(RedstFItems.LINKED_FUNCTION.get());
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Only the server saves. Client-side handler contents are discarded on close.
        if (!player.level().isClientSide) {
            saveToStack();
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // This checks only the item type in that hand, so swapping in another stack of the same
        // item keeps the menu open.
        return player.getItemInHand(this.hand).is(this.stack.getItem());
    }

    @Override
    public void clicked(int slotIndex, int button, ClickType clickType, Player player) {
        // Only the configuration slots (0-1) are handled here; all others go to vanilla
        if (slotIndex < 0 || slotIndex > 1) {
            super.clicked(slotIndex, button, clickType, player);
            return;
        }

        // The client does nothing here; broadcastFullState from the server resyncs it.
        if (player.level().isClientSide) {
            return;
        }

        // PICKUP (left click) and QUICK_MOVE (Shift-click) put a carried item in, else take the slot's out
        if (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) {
            ItemStack cursor = this.getCarried();
            if (!cursor.isEmpty()) {
                // Linked Functions are not allowed in
                if (isLinkedFunction(cursor)) {
                    return;
                }
                // Put the item into the slot with a count of 1
                ItemStack copy = cursor.copy();
                copy.setCount(1);
                this.itemHandler.setStackInSlot(slotIndex, copy);
                saveToStack();
                this.broadcastFullState();
            } else {
                // Empty cursor: take the slot's item out
                Slot slot = this.slots.get(slotIndex);
                if (slot.hasItem()) {
                    // Taking out just clears the slot; nothing is given to the player.
                    this.itemHandler.setStackInSlot(slotIndex, ItemStack.EMPTY);
                    saveToStack();
                    this.broadcastFullState();
                }
            }
        }

    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // A double-click never gathers from the frequency slots: their items are copies.
        return slot.index > 1 && super.canTakeItemForPickAll(stack, slot);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Configuration slot: Shift-click simply clears it
        if (index >= 0 && index <= 1) {
            Slot slot = this.slots.get(index);
            if (slot.hasItem()) {
                this.itemHandler.setStackInSlot(index, ItemStack.EMPTY);
                saveToStack();
                this.broadcastFullState();
            }
            return ItemStack.EMPTY;
        }

        // Player inventory -> compound frequency slots
        ItemStack stack = this.slots.get(index).getItem();
        if (!stack.isEmpty() && !isLinkedFunction(stack)) {
            // Try the first empty slot
            for (int i = 0; i < 2; i++) {
                if (this.itemHandler.getStackInSlot(i).isEmpty()) {
                    ItemStack copy = stack.copy();
                    copy.setCount(1);
                    this.itemHandler.setStackInSlot(i, copy);
                    saveToStack();
                    return ItemStack.EMPTY;
                }
            }
        }

        return ItemStack.EMPTY;
    }

}
