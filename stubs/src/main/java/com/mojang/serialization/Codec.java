// Stand-in for DataFixerUpper's Codec: plain, written from the mod's calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import net.minecraft.nbt.*;

/**
 * A tag of the wrong kind throws IllegalArgumentException here, where the library's codecs return
 * an error DataResult.
 */
public interface Codec<A> {
    Codec<String> STRING = of(StringTag::valueOf, t -> ((StringTag) t).getAsString());
    Codec<Boolean> BOOL = of(ByteTag::valueOf, t -> ((ByteTag) t).getAsByte() != 0);
    Codec<Integer> INT = of(IntTag::valueOf, t -> ((IntTag) t).getAsInt());
    Tag encode(A value);
    A decode(Tag tag);
    static <A> Codec<A> of(Function<? super A, ? extends Tag> enc, Function<? super Tag, ? extends A> dec) {
        return new Codec<>() {
            public Tag encode(A value) { return enc.apply(value); }
            public A decode(Tag tag) {
                try { return dec.apply(tag); } catch (ClassCastException e) { throw new IllegalArgumentException("Unexpected tag " + tag, e); }
            }
        };
    }
    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec, boolean lenient) {
        return new MapCodec<>() {
            public void encode(Optional<A> value, CompoundTag out) { value.ifPresent(v -> out.put(name, codec.encode(v))); }
            public Optional<A> decode(CompoundTag in) {
                if (!in.contains(name)) return Optional.empty();
                try { return Optional.of(codec.decode(in.get(name))); } catch (IllegalArgumentException e) {
                    if (lenient) return Optional.empty();
                    throw e;
                }
            }
        };
    }
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> encode(from.apply(s)), t -> to.apply(decode(t)));
    }
}
