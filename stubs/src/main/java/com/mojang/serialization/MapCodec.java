// Stand-in for DataFixerUpper's MapCodec: plain, written from the mod's calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;

public abstract class MapCodec<A> {
    /**
     * This stub is bound to CompoundTag, while the library's MapCodec works through DynamicOps and
     * DataResult.
     */
    public abstract void encode(A value, CompoundTag out);
    public abstract A decode(CompoundTag in);
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(getter, this); }
    public Codec<A> codec() {
        return Codec.of(a -> {
            CompoundTag tag = new CompoundTag();
            encode(a, tag);
            return tag;
        }, t -> decode((CompoundTag) t));
    }
}
