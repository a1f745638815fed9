// Stand-in for Create's AllItems: plain, written from the mod's calls.
package com.simibubi.create;

import com.simibubi.create.content.equipment.wrench.WrenchItem;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

public class AllItems {
    public static final BlockItem REDSTONE_LINK = new BlockItem(AllBlocks.REDSTONE_LINK, new Item.Properties());
    public static final WrenchItem WRENCH = new WrenchItem(new Item.Properties().stacksTo(1));

    static {
        // These items are registered when the class loads, while Create registers them through its
        // Registrate.
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath(Create.ID, "redstone_link"), REDSTONE_LINK);
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath(Create.ID, "wrench"), WRENCH);
    }

    static void init() {}
}
