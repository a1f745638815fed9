// Stand-in for DataFixerUpper's RecordCodecBuilder: plain, written from the mod's calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function6;
import com.mojang.serialization.*;
import java.util.List;
import java.util.function.*;
import net.minecraft.nbt.CompoundTag;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;
    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) { this.getter = getter; this.codec = codec; }
    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return record.codec.codec();
    }
    private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> make) {
        return new RecordCodecBuilder<>(Function.identity(), new MapCodec<O>() {
            public void encode(O value, CompoundTag out) { for (RecordCodecBuilder<O, ?> f : fields) f.write(value, out); }
            public O decode(CompoundTag in) { return make.apply(fields.stream().map(f -> f.codec.decode(in)).toArray()); }
        });
    }
    private void write(O value, CompoundTag out) { codec.encode(getter.apply(value), out); }
    public static final class Instance<O> {
        /**
         * This stub only has groups of two and six fields, while the library's Instance offers
         * many more sizes.
         */
        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> b1, RecordCodecBuilder<O, T2> b2) { return new P2<>(b1, b2); }
        public <T1, T2, T3, T4, T5, T6> P6<O, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<O, T1> b1, RecordCodecBuilder<O, T2> b2,
                RecordCodecBuilder<O, T3> b3, RecordCodecBuilder<O, T4> b4, RecordCodecBuilder<O, T5> b5, RecordCodecBuilder<O, T6> b6) {
            return new P6<>(b1, b2, b3, b4, b5, b6);
        }
    }
    @SuppressWarnings("unchecked") public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> b1, RecordCodecBuilder<O, T2> b2) {
        /**
         * This stub ignores the instance argument.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<T1, T2, O> f) {
            return build(List.of(b1, b2), v -> f.apply((T1) v[0], (T2) v[1]));
        }
    }
    @SuppressWarnings("unchecked") public record P6<O, T1, T2, T3, T4, T5, T6>(RecordCodecBuilder<O, T1> b1, RecordCodecBuilder<O, T2> b2, RecordCodecBuilder<O, T3> b3,
            RecordCodecBuilder<O, T4> b4, RecordCodecBuilder<O, T5> b5, RecordCodecBuilder<O, T6> b6) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function6<T1, T2, T3, T4, T5, T6, O> f) {
            return build(List.of(b1, b2, b3, b4, b5, b6),
                    v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5]));
        }
    }
}
