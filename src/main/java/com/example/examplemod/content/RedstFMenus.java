/*
 * Registers five menu types under redstf. Each is created through IMenuTypeExtension.create, so
 * its factory receives the extra buffer the server writes when it opens the menu. The client
 * rebuilds the menu from that buffer through the class's fromNetwork method.
 */
package com.example.examplemod.content;

import com.example.examplemod.content.compound.CompoundFrequencyMenu;
import com.example.examplemod.content.function.LinkedFunctionMenu;
import com.example.examplemod.content.pixel.PixelBlockMenu;
import com.example.examplemod.content.pixel.PixelItemMenu;
import com.example.examplemod.content.pixel.PixelPanelMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class RedstFMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(Registries.MENU, "redstf");

    /**
     * Menu ids reuse the names of the items or blocks that open them. They live in the menu
     * registry, so the names do not clash.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<LinkedFunctionMenu>> LINKED_FUNCTION_MENU =
        MENUS.register("linked_function",
            () -> IMenuTypeExtension.create(LinkedFunctionMenu::fromNetwork));

    /**
     * The compound frequency item writes the interaction hand into this buffer.
     * CompoundFrequencyMenu.fromNetwork reads it back and takes the client's stack from that hand.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CompoundFrequencyMenu>> COMPOUND_FREQUENCY_MENU =
        MENUS.register("compound_frequency",
            () -> IMenuTypeExtension.create(CompoundFrequencyMenu::fromNetwork));

    public static final DeferredHolder<MenuType<?>, MenuType<PixelBlockMenu>> PIXEL_BLOCK_MENU =
        MENUS.register("pixel_block",
            () -> IMenuTypeExtension.create(PixelBlockMenu::fromNetwork));

    public static final DeferredHolder<MenuType<?>, MenuType<PixelPanelMenu>> PIXEL_PANEL_MENU =
        MENUS.register("pixel_panel",
            () -> IMenuTypeExtension.create(PixelPanelMenu::fromNetwork));

    public static final DeferredHolder<MenuType<?>, MenuType<PixelItemMenu>> PIXEL_ITEM_MENU =
        MENUS.register("pixel_item",
            () -> IMenuTypeExtension.create(PixelItemMenu::fromNetwork));
}
