// Stand-in for Minecraft's AbstractContainerMenu: plain, written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    private final @Nullable MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    /** The client copy of this menu; broadcasts write into it. */
    public @Nullable AbstractContainerMenu remoteMenu;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) { dataSlots.add(data); }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void clicked(int slotId, int button, ClickType type, Player player) {
        // One pass over the slots here; Minecraft gathers in two passes, taking partial stacks
        // before full ones.
        if (type == ClickType.PICKUP_ALL) {
            // A double-click gathers items like the carried one into it, from every slot that lets it.
            for (Slot s : slots)
                if (!carried.isEmpty() && s.hasItem() && ItemStack.isSameItemSameComponents(s.getItem(), carried) && s.mayPickup(player) && canTakeItemForPickAll(carried, s))
                    carried.grow(s.remove(Math.min(s.getItem().getCount(), carried.getMaxStackSize() - carried.getCount())).getCount());
            return;
        }
        // SWAP, CLONE, THROW and QUICK_CRAFT clicks do nothing here, unlike Minecraft, which
        // handles hotbar swaps, creative clones, throwing from a slot and drag splitting.
        if (type != ClickType.PICKUP && type != ClickType.QUICK_MOVE) return;
        if (slotId == -999) {
            if (type == ClickType.PICKUP && !carried.isEmpty())
                player.drop(button == 0 ? take(carried.getCount()) : take(1), true);
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && slot.getItem().getItem() == moved.getItem()) moved = quickMoveStack(player, slotId);
            return;
        }
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried))
                slot.set(take(Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried))));
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    int n = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried) - inSlot.getCount());
                    if (n > 0) {
                        inSlot.grow(n);
                        carried.shrink(n);
                    }
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack old = inSlot;
                    slot.set(carried);
                    carried = old;
                }
            }
            slot.setChanged();
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }

    private ItemStack take(int count) {
        ItemStack part = carried.split(count);
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
        return part;
    }

    public void removed(Player player) {
        if (carried.isEmpty()) return;
        player.getInventory().placeItemBackInInventory(carried);
        carried = ItemStack.EMPTY;
    }

    /** Copies every slot item, the carried stack and every data-slot value into remoteMenu. */
    public void broadcastChanges() {
        AbstractContainerMenu remote = remoteMenu;
        if (remote == null) return;
        // Every slot is copied on each call here, where Minecraft sends only the slots that
        // changed since the last broadcast.
        for (int i = 0; i < Math.min(slots.size(), remote.slots.size()); i++) remote.slots.get(i).set(toClient(slots.get(i).getItem()));
        remote.setCarried(toClient(carried));
        for (int d = 0; d < Math.min(dataSlots.size(), remote.dataSlots.size()); d++) {
            ContainerData src = dataSlots.get(d), dst = remote.dataSlots.get(d);
            for (int j = 0; j < src.getCount(); j++) dst.set(j, src.get(j));
        }
    }

    public void broadcastFullState() { broadcastChanges(); }

    private static ItemStack toClient(ItemStack stack) {
        return RegistryFriendlyByteBuf.transfer(ItemStack.OPTIONAL_STREAM_CODEC, stack, RegistryAccess.EMPTY);
    }
}
