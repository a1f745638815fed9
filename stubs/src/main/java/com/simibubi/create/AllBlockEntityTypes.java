// Stand-in for Create's AllBlockEntityTypes: plain, written from the mod's calls.
package com.simibubi.create;

import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class AllBlockEntityTypes {
    /**
     * This type is registered when the class loads, while Create builds it through its Registrate.
     */
    public static final BlockEntityType<RedstoneLinkBlockEntity> REDSTONE_LINK =
            BlockEntityType.Builder.of(RedstoneLinkBlockEntity::new, AllBlocks.REDSTONE_LINK).build(null);

    static { BuiltInRegistries.BLOCK_ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath(Create.ID, "redstone_link"), REDSTONE_LINK); }

    static void init() {}
}
