/*
 * Carries an add flag and two int hashes for the computing-phase visuals. The handler passes all
 * three values unchanged to LinkedFunctionClientState.updateComputing on the game thread.
 */
package com.example.examplemod.content.function;

import com.example.examplemod.client.LinkedFunctionClientState;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Network payload for LinkedFunction computing phase visuals.
 */
public record LinkedFunctionPhasePayload(boolean add, int functionHash, int callGroupHash) implements CustomPacketPayload {
    public static final Type<LinkedFunctionPhasePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("redstf", "linked_function_phase"));
    /**
     * Fields are written as a boolean then two ints, and read back in the same order.
     */
    public static final StreamCodec<FriendlyByteBuf, LinkedFunctionPhasePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, LinkedFunctionPhasePayload::add,
            ByteBufCodecs.INT, LinkedFunctionPhasePayload::functionHash,
            ByteBufCodecs.INT, LinkedFunctionPhasePayload::callGroupHash,
            LinkedFunctionPhasePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(LinkedFunctionPhasePayload payload, IPayloadContext ctx) {
        // Deferred to the main thread so the client state is updated there, not on the network
        // thread.
        ctx.enqueueWork(() -> {
            LinkedFunctionClientState.updateComputing(
                    payload.add(),
                    payload.functionHash(),
                    payload.callGroupHash()
            );
        });
    }
}
