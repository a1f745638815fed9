/*
 * Creates the linked-function menu for a hand when the server opens it. createMenu reads the stack
 * held in that hand at that moment, not the stack passed to the constructor, and opens nothing if
 * that hand no longer holds a linked function.
 */
package com.example.examplemod.content.function;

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

public class LinkedFunctionMenuProvider implements MenuProvider {
    private final ItemStack stack;
    private final InteractionHand hand;

    public LinkedFunctionMenuProvider(ItemStack stack, InteractionHand hand) {
        this.stack = stack;
        this.hand = hand;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.redstf.linked_function");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        ItemStack currentStack = player.getItemInHand(hand);
        // A null menu makes ServerPlayer.openMenu open nothing.
        if (!currentStack.is(RedstFItems.LINKED_FUNCTION.get())) {
            return null;
        }
        return new LinkedFunctionMenu(RedstFMenus.LINKED_FUNCTION_MENU.get(), containerId, playerInventory, currentStack, hand);
    }
}
