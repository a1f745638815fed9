// Stand-in for Create's AllBlocks: plain, written from the mod's calls.
package com.simibubi.create;

import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class AllBlocks {
    public static final RedstoneLinkBlock REDSTONE_LINK = new RedstoneLinkBlock(BlockBehaviour.Properties.of().strength(1f).noOcclusion());

    static {
        // This block is registered when the class loads, while Create registers it through its
        // Registrate.
        BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath(Create.ID, "redstone_link"), REDSTONE_LINK);
        AllItems.init();
        AllBlockEntityTypes.init();
    }

    static void init() {}
}
