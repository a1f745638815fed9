/*
 * Edits the six frequency slots of a placed PixelPanelBlockEntity through a local ItemStackHandler
 * copy. On the server, each edit reloads from the block entity first, applies the change and
 * writes all six slots straight back. This way, several players with the menu open each work on
 * current contents instead of a stale copy taken at open time. Closing the menu writes nothing.
 * The client finds the block entity from the position sent as extra data. A null block entity
 * gives an empty handler and a menu that stillValid always keeps open.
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

public class PixelPanelMenu extends AbstractContainerMenu {
    /**
     * Null when no block entity was found. Every method that uses it checks for that case.
     */
    private final PixelPanelBlockEntity blockEntity;
    private final ItemStackHandler itemHandler;
    private final ContainerLevelAccess access;

    public static PixelPanelMenu fromNetwork(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        BlockPos pos = extraData.readBlockPos();
        // getBlockEntity returns null when nothing is at pos, and the constructor accepts that
        // case.
        PixelPanelBlockEntity be = (PixelPanelBlockEntity) playerInventory.player.level().getBlockEntity(pos);
        return new PixelPanelMenu(RedstFMenus.PIXEL_PANEL_MENU.get(), containerId, playerInventory, be);
    }

    public PixelPanelMenu(MenuType<?> menuType, int containerId, Inventory playerInventory, PixelPanelBlockEntity blockEntity) {
        super(menuType, containerId);
        this.blockEntity = blockEntity;
        // Binds stillValid to the block's level and position. With no block entity,
        // ContainerLevelAccess.NULL is used instead.
        this.access = blockEntity != null
                ? ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos())
                : ContainerLevelAccess.NULL;
        this.itemHandler = new ItemStackHandler(6);

        loadFromBlockEntity();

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
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    private void loadFromBlockEntity() {
        if (blockEntity == null) return;
        for (int i = 0; i < 6; i++) {
            // Copies are taken so handler edits never alias the block entity's own stacks.
            itemHandler.setStackInSlot(i, blockEntity.getFreqItem(i).copy());
        }
    }

    private void saveToBlockEntity() {
        if (blockEntity == null) return;
        for (int i = 0; i < 6; i++) {
            // All six slots are written, empty ones included, so a cleared slot also clears it on
            // the block entity.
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
        // Requires the player to be within 8 blocks (64 = 8 squared) of the block's center. At 7
        // blocks, 49 is within range; at 9 blocks, 81 closes the menu. The true default is used
        // when access is NULL.
        return access.evaluate((level, pos) ->
                        player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0,
                true);
    }

    @Override
    public void clicked(int slotIndex, int button, ClickType clickType, Player player) {
        // Intercept clicks on our input slots (indices 0-5)
        if (slotIndex >= 0 && slotIndex <= 5) {
            if (!player.level().isClientSide) {
                if (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) {
                    // Reloaded first, so the save below keeps other players' edits made since opening.
                    loadFromBlockEntity();
                    ItemStack cursor = getCarried();
                    if (!cursor.isEmpty()) {
                        ItemStack copy = cursor.copy();
                        copy.setCount(1);
                        // Places a one-count copy and leaves the cursor untouched.
                        itemHandler.setStackInSlot(slotIndex, copy);
                        // Saved before broadcasting, so the block entity already holds the edit
                        // that the client is told about.
                        saveToBlockEntity();
                        broadcastFullState();
                    } else {
                        // An empty cursor on an empty slot changes nothing and sends nothing.
                        if (slots.get(slotIndex).hasItem()) {
                            itemHandler.setStackInSlot(slotIndex, ItemStack.EMPTY);
                            saveToBlockEntity();
                            broadcastFullState();
                        }
                    }
                }
            }
            // Client-side clicks on these slots do nothing; the server's broadcast updates the
            // view.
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
        // Shift-clicking a frequency slot clears it and saves at once. No item goes to the player.
        if (index >= 0 && index <= 5) {
            if (slots.get(index).hasItem()) {
                itemHandler.setStackInSlot(index, ItemStack.EMPTY);
                saveToBlockEntity();
            }
            return ItemStack.EMPTY;
        }

        ItemStack stack = slots.get(index).getItem();
        if (!stack.isEmpty()) {
            // Reloading first means a slot another player filled since opening is not chosen as
            // empty.
            loadFromBlockEntity();
            for (int i = 0; i < 6; i++) {
                if (itemHandler.getStackInSlot(i).isEmpty()) {
                    ItemStack copy = stack.copy();
                    copy.setCount(1);
                    itemHandler.setStackInSlot(i, copy);
                    saveToBlockEntity();
                    // Returning EMPTY ends the base quick-move loop, and the player's source stack
                    // is unchanged.
                    return ItemStack.EMPTY;
                }
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Used by PixelPanelScreen to color its preview, and it can return null.
     */
    public PixelPanelBlockEntity getBlockEntity() {
        return blockEntity;
    }
}
