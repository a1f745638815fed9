/*
 * Registers three item data components under redstf. Each has a persistent codec, used when stacks
 * are saved, and a stream codec, used when stacks are sent to clients. Their values therefore
 * survive reloads and reach the client.
 */
package com.example.examplemod.content;

import com.example.examplemod.content.compound.CompoundFrequencyData;
import com.example.examplemod.content.function.LinkedFunctionData;
import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class RedstFDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
        DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "redstf");

    /**
     * Both codecs come from LinkedFunctionData itself, so its save and network formats are defined
     * in that class.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LinkedFunctionData>> LINKED_FUNCTION_DATA =
        DATA_COMPONENTS.register("linked_function_data",
            () -> DataComponentType.<LinkedFunctionData>builder()
                .persistent(LinkedFunctionData.CODEC)
                .networkSynchronized(LinkedFunctionData.STREAM_CODEC)
                .build());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CompoundFrequencyData>> COMPOUND_FREQUENCY_DATA =
        DATA_COMPONENTS.register("compound_frequency_data",
            () -> DataComponentType.<CompoundFrequencyData>builder()
                .persistent(CompoundFrequencyData.CODEC)
                .networkSynchronized(CompoundFrequencyData.STREAM_CODEC)
                .build());

    /**
     * The value is a bare int with no range check here, so any int is saved and synced as it is.
     * What each value means is left to the code that reads it.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> VIS_MODE =
        DATA_COMPONENTS.register("vis_mode",
            () -> DataComponentType.<Integer>builder()
                .persistent(Codec.INT)
                .networkSynchronized(ByteBufCodecs.INT)
                .build());
}
