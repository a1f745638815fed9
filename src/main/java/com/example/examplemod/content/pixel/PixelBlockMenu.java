/*
 * Container menu for the pixel block: six frequency slots followed by 27 main inventory and 9
 * hotbar player slots. The frequency slots hold single-item copies in a local handler that mirrors
 * the block entity. A server-side click or shift-click reloads the handler from the entity,
 * changes one slot and writes all six back, so the player's own items are never moved into or out
 * of these slots. The client builds the same menu from a block position sent over the network.
 */
package com.example.examplemod.content.pixel;

import com.example.examplemod.content.RedstFMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class PixelBlockMenu extends AbstractContainerMenu {

    private final PixelBlockEntity blockEntity;
    private final ItemStackHandler itemHandler;
    private final ContainerLevelAccess access;

    public static PixelBlockMenu fromNetwork(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        BlockPos pos = extraData.readBlockPos();
        // The entity is null when the position holds no block entity.
        PixelBlockEntity be = (PixelBlockEntity) playerInventory.player.level().getBlockEntity(pos);
        return new PixelBlockMenu(RedstFMenus.PIXEL_BLOCK_MENU.get(), containerId, playerInventory, be);
    }

    public PixelBlockMenu(MenuType<?> menuType, int containerId, Inventory playerInventory, PixelBlockEntity blockEntity) {
        super(menuType, containerId);
        this.blockEntity = blockEntity;
        // With NULL access, evaluate returns its default of true, so stillValid never closes the
        // menu.
        this.access = blockEntity != null
                ? ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos())
                : ContainerLevelAccess.NULL;

        this.itemHandler = new ItemStackHandler(6);
        loadFromBlockEntity();

        // The slots form three rows at y 19, 39 and 59 with two columns at x 62 and 80, so each
        // row holds one channel pair, 0-1, 2-3 and 4-5.
        int slotY = 19;
        addSlot(new SlotItemHandler(itemHandler, 0, 62, slotY));
        addSlot(new SlotItemHandler(itemHandler, 1, 80, slotY));
        addSlot(new SlotItemHandler(itemHandler, 2, 62, slotY + 20));
        addSlot(new SlotItemHandler(itemHandler, 3, 80, slotY + 20));
        addSlot(new SlotItemHandler(itemHandler, 4, 62, slotY + 40));
        addSlot(new SlotItemHandler(itemHandler, 5, 80, slotY + 40));

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices 9..35 fill menu slots 6..32.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0..8 fill menu slots 33..41.
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    private void loadFromBlockEntity() {
        if (blockEntity == null) return;
        for (int i = 0; i < 6; i++) {
            // Copies keep handler edits from touching the entity's stacks until saveToBlockEntity
            // runs.
            itemHandler.setStackInSlot(i, blockEntity.getFreqItem(i).copy());
        }
    }

    private void saveToBlockEntity() {
        if (blockEntity == null) return;
        for (int i = 0; i < 6; i++) {
            blockEntity.setFreqItem(i, itemHandler.getStackInSlot(i).copy());
        }
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Nothing is written back: each edit was saved when made, and this copy may miss another
        // player's later edits.
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 blocks squared, measured from the block centre.
        return access.evaluate((level, pos) ->
                player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    @Override
    public void clicked(int slotIndex, int button, ClickType clickType, Player player) {
        // Menu indices 0..5 are the frequency slots; only the server applies changes, and
        // broadcastFullState then resyncs the client.
        if (slotIndex >= 0 && slotIndex <= 5) {
            if (!player.level().isClientSide && (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE)) {
                // Reloaded first, so the save below keeps other players' edits made since opening.
                loadFromBlockEntity();
                ItemStack cursor = getCarried();
                if (!cursor.isEmpty()) {
                    ItemStack copy = cursor.copy();
                    // A one-count copy is stored and the carried stack is left untouched, so the
                    // player keeps the item.
                    copy.setCount(1);
                    itemHandler.setStackInSlot(slotIndex, copy);
                    saveToBlockEntity();
                    broadcastFullState();
                } else if (slots.get(slotIndex).hasItem()) {
                    itemHandler.setStackInSlot(slotIndex, ItemStack.EMPTY);
                    saveToBlockEntity();
                    broadcastFullState();
                }
            }
            // Other click types on these slots, and any click on the client, do nothing.
            return;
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
        // Shift-clicking a frequency slot clears it and gives nothing back.
        if (index >= 0 && index <= 5) {
            if (slots.get(index).hasItem()) {
                itemHandler.setStackInSlot(index, ItemStack.EMPTY);
                saveToBlockEntity();
            }
            return ItemStack.EMPTY;
        }
        // Shift-clicking a player slot puts a one-count copy in the first empty frequency slot;
        // nothing happens when all six are full, and returning EMPTY ends vanilla's quick-move
        // loop.
        ItemStack stack = slots.get(index).getItem();
        if (!stack.isEmpty()) {
            // The reload before the search means a slot just filled by another viewer is not
            // treated as empty.
            loadFromBlockEntity();
            for (int i = 0; i < 6; i++) {
                if (itemHandler.getStackInSlot(i).isEmpty()) {
                    ItemStack copy = stack.copy();
                    copy.setCount(1);
                    itemHandler.setStackInSlot(i, copy);
                    saveToBlockEntity();
                    return ItemStack.EMPTY;
                }
            }
        }
        return ItemStack.EMPTY;
    }

    public PixelBlockEntity getBlockEntity() {
        return blockEntity;
    }
}
