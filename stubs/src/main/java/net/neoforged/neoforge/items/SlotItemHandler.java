// Stand-in for NeoForge's SlotItemHandler: plain, written from the mod's calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A slot whose item lives in an ItemStackHandler. */
public class SlotItemHandler extends Slot {
    private final ItemStackHandler handler;

    public SlotItemHandler(ItemStackHandler handler, int index, int x, int y) {
        // Null container here, unlike NeoForge, which passes a shared empty one.
        super(null, index, x, y);
        this.handler = handler;
    }

    @Override public ItemStack getItem() { return handler.getStackInSlot(getContainerSlot()); }
    @Override public void set(ItemStack stack) { handler.setStackInSlot(getContainerSlot(), stack); }

    @Override
    public ItemStack remove(int count) {
        ItemStack stack = getItem();
        ItemStack taken = stack.split(count);
        handler.setStackInSlot(getContainerSlot(), stack.isEmpty() ? ItemStack.EMPTY : stack);
        return taken;
    }

    @Override public void setChanged() { handler.onContentsChanged(getContainerSlot()); }
}
