// Stand-in for Minecraft's DataComponentType: plain, written from the mod's calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.jetbrains.annotations.Nullable;

public final class DataComponentType<T> {
    private @Nullable Codec<T> codec;
    private @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;
    private DataComponentType() {}
    public static <T> Builder<T> builder() { return new Builder<>(); }
    public @Nullable Codec<T> codec() { return codec; }
    public @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return streamCodec; }
    public static final class Builder<T> {
        private final DataComponentType<T> type = new DataComponentType<>();
        public Builder<T> persistent(Codec<T> codec) { type.codec = codec; return this; }
        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) { type.streamCodec = codec; return this; }
        /**
         * Hands out the same object the builder keeps editing, so later builder calls still change
         * it; Minecraft's build makes a new type.
         */
        public DataComponentType<T> build() { return type; }
    }
}
