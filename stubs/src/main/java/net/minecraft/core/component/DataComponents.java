// Stand-in for Minecraft's DataComponents: plain, written from the mod's calls.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.*;

public final class DataComponents {
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA = register("block_entity_data",
            DataComponentType.<CustomData>builder().persistent(CustomData.CODEC)
                    .networkSynchronized(StreamCodec.<FriendlyByteBuf, CustomData>of((buf, d) -> buf.writeNbt(d.copyTag()), buf -> CustomData.of(buf.readNbt()))));
    /**
     * Only the rgb int is kept and synced; Minecraft's DyedItemColor also carries whether the
     * tooltip shows it.
     */
    public static final DataComponentType<DyedItemColor> DYED_COLOR = register("dyed_color",
            DataComponentType.<DyedItemColor>builder().persistent(DyedItemColor.CODEC)
                    .networkSynchronized(ByteBufCodecs.INT.map(DyedItemColor::new, DyedItemColor::rgb)));
    private static <T> DataComponentType<T> register(String name, DataComponentType.Builder<T> builder) {
        DataComponentType<T> type = builder.build();
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }
}
