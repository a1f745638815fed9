/*
 * Boots the game once and checks the mod's registrations. It covers the five item ids, the pixel
 * panel block, the exact order of the creative tab, the two config specs and the config screen
 * factory. It also checks the visualizer mode key mapping and two menu ids.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.content.RedstFBlocks;
import com.example.examplemod.content.RedstFItems;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;

/** J1: the host loads the mod and every registration is in place. */
class ModLoadTest {
    @Test
    void hostLoadsEveryRegistration() throws Exception {
        StandInHost.boot();
        // The id doubles as the failure message, so a failing lookup names the item.
        for (String id : List.of("linked_function", "compound_frequency", "network_visualizer", "pixel_block", "pixel_panel")) {
            assertNotNull(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("redstf", id)), id);
        }
        // The registry entry must be the very block the mod's holder returns.
        assertEquals(RedstFBlocks.PIXEL_PANEL.get(), BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("redstf", "pixel_panel")));
        List<Item> tab = ExampleMod.REDSTF_TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        // Exact list equality: an extra, missing or reordered tab entry fails.
        assertEquals(List.of(RedstFItems.LINKED_FUNCTION.get(), RedstFItems.COMPOUND_FREQUENCY.get(), RedstFBlocks.PIXEL_BLOCK_ITEM.get(),
                RedstFBlocks.PIXEL_PANEL_ITEM.get(), RedstFItems.NETWORK_VISUALIZER.get()), tab);
        // J16: both configs and the config screen factory are registered with the mod's container.
        ModContainer container = ModList.get().getModContainerById(ExampleMod.MODID).orElseThrow();
        // SERVER_SPEC is expected under the COMMON config type.
        assertEquals(Config.SERVER_SPEC, container.getConfig(ModConfig.Type.COMMON).orElseThrow());
        assertEquals(Config.CLIENT_SPEC, container.getConfig(ModConfig.Type.CLIENT).orElseThrow());
        assertTrue(container.getExtensionPoint(IConfigScreenFactory.class).isPresent());
        assertTrue(KeyMapping.ALL.contains(ExampleModClient.VIS_MODE_KEY));
        // containsAll only asks for these two menu ids; other menus may be present.
        assertTrue(BuiltInRegistries.MENU.keySet().containsAll(List.of(
                ResourceLocation.fromNamespaceAndPath("redstf", "linked_function"),
                ResourceLocation.fromNamespaceAndPath("redstf", "pixel_item"))));
    }
}
