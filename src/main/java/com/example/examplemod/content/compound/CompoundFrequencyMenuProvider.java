/*
 * Supplies the title and the menu when the compound frequency item opens its configuration screen.
 */
package com.example.examplemod.content.compound;

import com.example.examplemod.content.RedstFItems;
import com.example.examplemod.content.RedstFMenus;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Menu Provider for CompoundFrequencyItem
 */
public class CompoundFrequencyMenuProvider implements MenuProvider {
    private final ItemStack stack;
    private final InteractionHand hand;

    public CompoundFrequencyMenuProvider(ItemStack stack, InteractionHand hand) {
        this.stack = stack;
        this.hand = hand;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.redstf.compound_frequency");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The menu is built from what the player holds in that hand at this moment, not from the
        // stack captured in the constructor.
        ItemStack currentStack = player.getItemInHand(hand);
        if (!currentStack.is(RedstFItems.COMPOUND_FREQUENCY.get())) {
            // When there is no compound frequency in that hand, returning null makes openMenu open
            // nothing.
            return null;
        }
        // The menu loads its two slots from this stack's data component and writes them back to
        // it.
        return new CompoundFrequencyMenu(RedstFMenus.COMPOUND_FREQUENCY_MENU.get(),
            containerId, playerInventory, currentStack, hand);
    }
}
