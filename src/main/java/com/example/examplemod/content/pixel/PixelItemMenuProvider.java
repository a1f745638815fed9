/*
 * Supplies the title and the menu for editing the frequencies of a held pixel block or pixel panel
 * item. Panel items get their own title, and every other stack gets the pixel block title.
 * createMenu re-reads the hand at open time, and it builds the PixelItemMenu around that live
 * stack only if it is one of the two pixel items.
 */
package com.example.examplemod.content.pixel;

import com.example.examplemod.content.RedstFBlocks;
import com.example.examplemod.content.RedstFMenus;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class PixelItemMenuProvider implements MenuProvider {
    /**
     * Captured when the provider is made and used only to choose the title.
     */
    private final ItemStack stack;
    private final InteractionHand hand;

    public PixelItemMenuProvider(ItemStack stack, InteractionHand hand) {
        this.stack = stack;
        this.hand = hand;
    }

    @Override
    public Component getDisplayName() {
        if (stack.is(RedstFBlocks.PIXEL_PANEL_ITEM.get())) {
            return Component.translatable("container.redstf.pixel_panel");
        }
        return Component.translatable("container.redstf.pixel_block");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // Re-fetch the item in case it changed
        ItemStack held = player.getItemInHand(hand);
        // Anything other than the two pixel items yields null, so no menu is opened.
        if (!held.is(RedstFBlocks.PIXEL_BLOCK_ITEM.get())
                && !held.is(RedstFBlocks.PIXEL_PANEL_ITEM.get())) return null;

        return new PixelItemMenu(RedstFMenus.PIXEL_ITEM_MENU.get(), containerId, playerInventory, held, hand);
    }
}
