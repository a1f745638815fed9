package com.example.examplemod;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** What a player does by hand in the tests: hold and use an item, click slots and buttons of the open screen, read a tooltip. */
public final class ScreenInput {
    private ScreenInput() {}

    /** Puts the stack in the server player's hand, then uses it. */
    public static void use(ItemStack stack, InteractionHand hand) {
        ServerPlayer sp = TestGame.player();
        sp.setItemInHand(hand, stack);
        sp.gameMode.useItem(sp.level(), stack, hand);
    }

    /** Clicks the client menu's slot where a 176x132 container screen draws it: PICKUP, or QUICK_MOVE with Shift held. */
    public static void click(int slot, boolean shift) {
        Screen screen = Minecraft.getInstance().screen;
        Slot s = Minecraft.getInstance().player.containerMenu.slots.get(slot);
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, shift);
        screen.mouseClicked((screen.width - 176) / 2 + s.x + 1, (screen.height - 132) / 2 + s.y + 1, 0);
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, false);
    }

    public static void press(Button b) { Minecraft.getInstance().screen.mouseClicked(b.x + 1, b.y + 1, 0); }

    public static List<String> tooltip(ItemStack stack, boolean shift) {
        List<Component> lines = new ArrayList<>();
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, shift);
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, false);
        return lines.stream().map(Component::getString).toList();
    }
}
