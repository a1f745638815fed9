/*
 * Registers the three redstf items; each item is built by its supplier only when the item register
 * fires.
 */
package com.example.examplemod.content;

import com.example.examplemod.content.compound.CompoundFrequencyItem;
import com.example.examplemod.content.function.LinkedFunctionItem;
import com.example.examplemod.content.visualizer.NetworkVisualizerItem;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class RedstFItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("redstf");

    public static final DeferredHolder<Item, LinkedFunctionItem> LINKED_FUNCTION =
        ITEMS.register("linked_function",
            () -> new LinkedFunctionItem(new Item.Properties()));

    public static final DeferredHolder<Item, CompoundFrequencyItem> COMPOUND_FREQUENCY =
        ITEMS.register("compound_frequency",
            () -> new CompoundFrequencyItem(new Item.Properties()));

    /**
     * stacksTo(1) keeps each network visualizer in its own stack. The two items above keep the
     * default stack size of 64.
     */
    public static final DeferredHolder<Item, NetworkVisualizerItem> NETWORK_VISUALIZER =
        ITEMS.register("network_visualizer",
            () -> new NetworkVisualizerItem(new Item.Properties().stacksTo(1)));
}
