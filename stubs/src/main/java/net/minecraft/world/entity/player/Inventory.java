// Stand-in for Minecraft's Inventory: plain, written from the mod's calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Slots 0-8 hotbar, 9-35 main, 36-39 armour (feet, legs, chest, head), 40 off hand. */
public class Inventory implements Container {
    public final Player player;
    public int selected;
    private final ItemStack[] items = new ItemStack[41];

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    static int indexOf(EquipmentSlot slot, int selected) {
        return switch (slot) {
            case MAINHAND -> selected;
            case OFFHAND -> 40;
            default -> 36 + slot.ordinal() - EquipmentSlot.FEET.ordinal();
        };
    }

    @Override public int getContainerSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return items[slot]; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    @Override public ItemStack removeItem(int slot, int count) {
        ItemStack taken = items[slot].split(count);
        if (items[slot].isEmpty()) items[slot] = ItemStack.EMPTY;
        return taken;
    }

    @Override public void setChanged() {}
    /**
     * Only the owner passes here; Minecraft accepts any player within eight blocks of an owner not
     * yet removed.
     */
    @Override public boolean stillValid(Player p) { return p == player && p.isAlive(); }

    /** Merges into matching stacks, then fills the first empty slot; the given stack shrinks by what was taken. */
    public boolean add(ItemStack stack) {
        // Merges into slots 0-35 in index order; Minecraft tries the selected slot and the off
        // hand first.
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            ItemStack in = items[i];
            if (in.isEmpty() || !ItemStack.isSameItemSameComponents(in, stack)) continue;
            int n = Math.min(stack.getCount(), in.getMaxStackSize() - in.getCount());
            if (n > 0) {
                in.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) items[i] = stack.split(stack.getCount());
        }
        return stack.isEmpty();
    }

    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack)) player.drop(stack, false);
    }
}
