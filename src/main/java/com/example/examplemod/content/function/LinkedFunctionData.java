/*
 * Holds the linked-function settings stored on an item stack: a function stack, a call-group stack
 * and two mode enums. Two values are equal when their stacks match by item and components, not by
 * object identity. CODEC handles saved data: it leaves out empty stacks and fills in defaults for
 * missing fields. STREAM_CODEC sends every field over the network. Both codecs read the legacy
 * cache-mode name as STANDARD.
 */
package com.example.examplemod.content.function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * Data component for a Linked Function item.
 * Stores the linked Function item, an optional Call Group, cache mode, and strength mode.
 */
public record LinkedFunctionData(ItemStack function, ItemStack callGroup, CacheMode cacheMode, StrengthMode strengthMode) {

    /**
     * Cache behaviour for the function. {@link #STANDARD} is the default.
     */
    public enum CacheMode {
        STANDARD,
        REMEMBERING
    }

    /**
     * Strength behaviour for the function. {@link #FULL} is the default.
     */
    public enum StrengthMode {
        BINARY,
        FULL
    }

    /** Convenience constructor that defaults to STANDARD + FULL. */
    public LinkedFunctionData(ItemStack function, ItemStack callGroup) {
        this(function, callGroup, CacheMode.STANDARD, StrengthMode.FULL);
    }

    /**
     * Both stacks are empty and the modes are the defaults, so CODEC decodes an object with no
     * fields to a value equal to this one.
     */
    public static final LinkedFunctionData EMPTY = new LinkedFunctionData(ItemStack.EMPTY, ItemStack.EMPTY, CacheMode.STANDARD, StrengthMode.FULL);

    /**
     * ItemStack does not override equals, so the record's default equals would compare stacks by
     * identity; this compares item and components and ignores stack count.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LinkedFunctionData other)) return false;
        return ItemStack.isSameItemSameComponents(this.function, other.function)
                && ItemStack.isSameItemSameComponents(this.callGroup, other.callGroup)
                && this.cacheMode == other.cacheMode
                && this.strengthMode == other.strengthMode;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: hashItemAndComponents also ignores count, so two stacks
        // that differ only in count hash alike; the fields are folded in with the usual
        // multiply-by-31 scheme.
        int h = ItemStack.hashItemAndComponents(function);
        h = 31 * h + ItemStack.hashItemAndComponents(callGroup);
        h = 31 * h + cacheMode.hashCode();
        h = 31 * h + strengthMode.hashCode();
        return h;
    }

    /**
     * The getters turn empty stacks into Optional.empty, so those fields are left out, because
     * ItemStack.CODEC does not accept an empty stack. With lenient set to false, a field that is
     * present but malformed fails the decode instead of being treated as absent. Missing fields
     * fall back to EMPTY's values in the apply lambda.
     */
    public static final Codec<LinkedFunctionData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.optionalField("function", ItemStack.CODEC, false)
                            .forGetter(data -> data.function().isEmpty() ? Optional.empty() : Optional.of(data.function())),
                    Codec.optionalField("call_group", ItemStack.CODEC, false)
                            .forGetter(data -> data.callGroup().isEmpty() ? Optional.empty() : Optional.of(data.callGroup())),
                    Codec.optionalField("cache_mode",
                                    Codec.STRING.xmap(
                                            // Migration: accept legacy "TIMED" as STANDARD.
                                            s -> "TIMED".equals(s) ? CacheMode.STANDARD : CacheMode.valueOf(s),
                                            Enum::name),
                                    false)
                            .forGetter(data -> Optional.of(data.cacheMode())),
                    Codec.optionalField("strength_mode", Codec.STRING.xmap(StrengthMode::valueOf, Enum::name), false)
                            .forGetter(data -> Optional.of(data.strengthMode())),
                    // Legacy remembering loop fields: still accepted when decoding,
                    // but their values are discarded and never written.
                    Codec.optionalField("remembering_loop_enabled", Codec.BOOL, false)
                            .forGetter(data -> Optional.empty()),
                    Codec.optionalField("remembering_loop_after", Codec.INT, false)
                            .forGetter(data -> Optional.empty())
            ).apply(instance, (optFunc, optGroup, cacheMode, strengthMode, loopEnabled, loopAfter) ->
                    new LinkedFunctionData(
                            optFunc.orElse(ItemStack.EMPTY),
                            optGroup.orElse(ItemStack.EMPTY),
                            cacheMode.orElse(CacheMode.STANDARD),
                            strengthMode.orElse(StrengthMode.FULL)
                    )
            )
    );

    /**
     * OPTIONAL_STREAM_CODEC allows empty stacks, so no Optional wrapping is needed here. Modes
     * travel as enum names of at most 16 characters, and composite builds the result through the
     * four-argument canonical constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LinkedFunctionData> STREAM_CODEC = StreamCodec.composite(
            ItemStack.OPTIONAL_STREAM_CODEC, data -> data.function(),
            ItemStack.OPTIONAL_STREAM_CODEC, data -> data.callGroup(),
            ByteBufCodecs.stringUtf8(16).map(
                    s -> "TIMED".equals(s) ? CacheMode.STANDARD : CacheMode.valueOf(s),
                    Enum::name), data -> data.cacheMode(),
            ByteBufCodecs.stringUtf8(16).map(StrengthMode::valueOf, Enum::name), data -> data.strengthMode(),
            LinkedFunctionData::new
    );
}
