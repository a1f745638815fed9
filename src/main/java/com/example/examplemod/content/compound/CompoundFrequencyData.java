/*
 * Holds the two item stacks chosen for a compound frequency. They are stored on the item as a data
 * component, with one codec for disk and one for the network.
 */
package com.example.examplemod.content.compound;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public record CompoundFrequencyData(ItemStack slot1, ItemStack slot2) {

    public static final CompoundFrequencyData EMPTY = new CompoundFrequencyData(ItemStack.EMPTY, ItemStack.EMPTY);

    /**
     * ItemStack.CODEC does not accept empty stacks. An empty slot is therefore written as a
     * missing field, and a missing field is read back as ItemStack.EMPTY.
     */
    public static final Codec<CompoundFrequencyData> CODEC = RecordCodecBuilder.create(instance ->
        instance.group(
            Codec.optionalField("slot1", ItemStack.CODEC, false)
                .forGetter(d -> d.slot1().isEmpty() ? Optional.empty() : Optional.of(d.slot1())),
            Codec.optionalField("slot2", ItemStack.CODEC, false)
                .forGetter(d -> d.slot2().isEmpty() ? Optional.empty() : Optional.of(d.slot2()))
        ).apply(instance, (opt1, opt2) -> new CompoundFrequencyData(
            opt1.orElse(ItemStack.EMPTY),
            opt2.orElse(ItemStack.EMPTY)
        ))
    );

    /**
     * The optional stream codec carries empty stacks directly, so the network form needs no
     * Optional mapping.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CompoundFrequencyData> STREAM_CODEC =
        StreamCodec.composite(
            ItemStack.OPTIONAL_STREAM_CODEC, CompoundFrequencyData::slot1,
            ItemStack.OPTIONAL_STREAM_CODEC, CompoundFrequencyData::slot2,
            CompoundFrequencyData::new
        );

    /**
     * By default a record compares ItemStack by identity. This version compares only the item and
     * its components, so one stone and sixty-four stone in slot1 count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CompoundFrequencyData other)) return false;
        return ItemStack.isSameItemSameComponents(this.slot1, other.slot1)
            && ItemStack.isSameItemSameComponents(this.slot2, other.slot2);
    }

    @Override
    public int hashCode() {
        // Uses the same count-free hashes as equals, so values that are equal also hash alike.
        return 31 * ItemStack.hashItemAndComponents(this.slot1) + ItemStack.hashItemAndComponents(this.slot2);
    }
}
