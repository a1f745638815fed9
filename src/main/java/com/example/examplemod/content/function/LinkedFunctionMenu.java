/*
 * Provides a menu for editing the held linked-function stack. It has two phantom slots (function
 * at 0, call group at 1) backed by a two-slot handler, followed by the main inventory at 2–28 and
 * the hotbar at 29–37. Clicks on the phantom slots put in or clear single-item copies and never
 * take items from the player. Each edit is written back to the held stack through saveToStack, and
 * the stack is saved again when the menu closes on the server. The modes are not edited here:
 * LinkedFunctionModePayload changes the stack and then calls syncModeFromStack so the two data
 * slots follow.
 */
package com.example.examplemod.content.function;

import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.content.RedstFMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class LinkedFunctionMenu extends AbstractContainerMenu {
    /**
     * Indices into modeData; each value stored there is an enum ordinal.
     */
    public static final int DATA_CACHE_MODE = 0;
    public static final int DATA_STRENGTH_MODE = 1;
    public static final int DATA_COUNT = 2;

    /**
     * The held stack itself; saveToStack writes the component onto this instance.
     */
    private final ItemStack stack;
    private final InteractionHand hand;
    private final ItemStackHandler itemHandler;
    private final Player player;
    private final ContainerData modeData;

    /**
     * Client-side factory: it reads the hand written by LinkedFunctionItem.use and binds the menu
     * to whatever the client holds in that hand.
     */
    public static LinkedFunctionMenu fromNetwork(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        InteractionHand hand = extraData.readEnum(InteractionHand.class);
        return new LinkedFunctionMenu(RedstFMenus.LINKED_FUNCTION_MENU.get(), containerId, playerInventory, playerInventory.player.getItemInHand(hand), hand);
    }

    public LinkedFunctionMenu(MenuType<?> menuType, int containerId, Inventory playerInventory, ItemStack stack, InteractionHand hand) {
        super(menuType, containerId);
        this.stack = stack;
        this.hand = hand;
        this.player = playerInventory.player;

        this.modeData = new SimpleContainerData(DATA_COUNT);
        
        this.itemHandler = new ItemStackHandler(2);
        // The handler and data slots are filled before the slots are added, so the first sync
        // already carries the stored stacks and modes.
        loadFromStack();
        syncModeFromStack();

        // Registering modeData lets the server's values reach the client on the next broadcast.
        addDataSlots(this.modeData);

        // Function Slot (Slot 0)
        this.addSlot(new SlotItemHandler(itemHandler, 0, 44, 19));
        // Call Group Slot (Slot 1)
        this.addSlot(new SlotItemHandler(itemHandler, 1, 116, 19));

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices run from 9 to 35; for example, row 1, column 0 is index
                // 18, drawn at x 8, y 68.
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 50 + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 108));
        }
    }

    /**
     * If the component is absent, both data slots keep their initial 0, which is the ordinal of
     * STANDARD and of BINARY.
     */
    public void syncModeFromStack() {
        if (this.stack.isEmpty()) return;
        LinkedFunctionData data = this.stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
        if (data != null) {
            this.modeData.set(DATA_CACHE_MODE, data.cacheMode().ordinal());
            this.modeData.set(DATA_STRENGTH_MODE, data.strengthMode().ordinal());
        }
    }

    private void loadFromStack() {
        if (this.stack.isEmpty()) return;
        LinkedFunctionData data = this.stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
        if (data != null) {
            itemHandler.setStackInSlot(0, data.function());
            itemHandler.setStackInSlot(1, data.callGroup());
        }
    }

    /**
     * Only the two stacks are replaced. The existing modes are kept, or the defaults are used when
     * the component is missing, so saving never overwrites a mode set by the payload.
     */
    private void saveToStack() {
        if (this.stack.isEmpty()) return;
        LinkedFunctionData old = this.stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
        LinkedFunctionData data = new LinkedFunctionData(
                itemHandler.getStackInSlot(0),
                itemHandler.getStackInSlot(1),
                old != null ? old.cacheMode() : LinkedFunctionData.CacheMode.STANDARD,
                old != null ? old.strengthMode() : LinkedFunctionData.StrengthMode.FULL
        );
        this.stack.set(RedstFDataComponents.LINKED_FUNCTION_DATA.get(), data);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // The held stack is written on the server only.
        if (!player.level().isClientSide) {
            saveToStack();
        }
    }

    public InteractionHand getHand() { return hand; }
    public ContainerData getModeData() { return modeData; }
    /**
     * Only the held item's type is checked, not whether it is the same stack instance.
     */
    @Override public boolean stillValid(Player player) { return player.getItemInHand(hand).is(stack.getItem()); }

    @Override
    public void clicked(int slotIndex, int button, ClickType clickType, Player player) {
        // Slots 0 and 1 act on the server for PICKUP and QUICK_MOVE clicks only, and every click
        // on them returns early, so super never moves real items in or out.
        if (slotIndex >= 0 && slotIndex <= 1) {
            if (!player.level().isClientSide && (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE)) {
                ItemStack cursor = getCarried();
                if (!cursor.isEmpty()) {
                    // Phantom slot: store a single-item copy without taking it from the cursor
                    ItemStack copy = cursor.copy();
                    copy.setCount(1);
                    itemHandler.setStackInSlot(slotIndex, copy);
                    saveToStack();
                    // The client did not predict this change, so the full state is pushed to it.
                    broadcastFullState();
                } else if (this.slots.get(slotIndex).hasItem()) {
                    itemHandler.setStackInSlot(slotIndex, ItemStack.EMPTY);
                    saveToStack();
                    broadcastFullState();
                }
            }
            return;
        }
        super.clicked(slotIndex, button, clickType, player);
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // A double-click never gathers from the frequency slots: their items are copies.
        return slot.index > 1 && super.canTakeItemForPickAll(stack, slot);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking a phantom slot clears it; returning EMPTY ends the shift-click loop.
        if (index >= 0 && index <= 1) {
            // If shift-clicked in a logic slot, clear it
            if (this.slots.get(index).hasItem()) {
                itemHandler.setStackInSlot(index, ItemStack.EMPTY);
                saveToStack();
            }
            return ItemStack.EMPTY;
        }

        // If shift-clicked in player inventory, add to first empty logic slot
        ItemStack stack = this.slots.get(index).getItem();
        // The inventory stack is left untouched: a one-item copy goes into slot 0 if it is empty,
        // otherwise into slot 1, and nothing happens when both are filled.
        if (!stack.isEmpty()) {
            for (int i = 0; i < 2; i++) {
                if (itemHandler.getStackInSlot(i).isEmpty()) {
                    ItemStack copy = stack.copy();
                    copy.setCount(1);
                    itemHandler.setStackInSlot(i, copy);
                    saveToStack();
                    return ItemStack.EMPTY;
                }
            }
        }
        return ItemStack.EMPTY;
    }
}
