// Stand-in for Minecraft's Player: plain, written from the mod's calls.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** Hands and armour live in the inventory; the main hand is the selected hotbar slot. */
public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private boolean creative;
    public @Nullable AbstractContainerMenu containerMenu;

    public Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }
    public boolean isCreative() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getItem(Inventory.indexOf(slot, inventory.selected)); }

    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setItem(Inventory.indexOf(slot, inventory.selected), stack); }

    /**
     * Ignores the flag and places the item 1.5 above the feet, without motion or pickup delay,
     * unlike Minecraft.
     */
    public @Nullable ItemEntity drop(ItemStack stack, boolean thrown) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level, getX(), getY() + 1.5, getZ(), stack);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Leaves containerMenu null; in Minecraft it falls back to the player's own inventory menu.
     */
    public void closeContainer() {
        if (containerMenu == null) return;
        containerMenu.removed(this);
        containerMenu = null;
    }
}
