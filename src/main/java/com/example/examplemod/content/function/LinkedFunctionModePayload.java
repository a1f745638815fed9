/*
 * Carries a hand and two mode ordinals. On the game thread, the handler rewrites the modes on the
 * linked-function stack in that hand and keeps its function and call group. Config limits can
 * override the requested values. Afterwards, an open LinkedFunctionMenu refreshes its data slots
 * from the stack.
 */
package com.example.examplemod.content.function;

import com.example.examplemod.Config;
import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.content.RedstFItems;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record LinkedFunctionModePayload(InteractionHand hand, int cacheMode, int strengthMode) implements CustomPacketPayload {
    public static final Type<LinkedFunctionModePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("redstf", "linked_function_mode"));
    /**
     * The hand is sent as its enum name and read back with valueOf; the modes are sent as raw ints
     * and clamped in the handler.
     */
    public static final StreamCodec<FriendlyByteBuf, LinkedFunctionModePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(16).map(InteractionHand::valueOf, Enum::name), LinkedFunctionModePayload::hand,
            ByteBufCodecs.INT, LinkedFunctionModePayload::cacheMode,
            ByteBufCodecs.INT, LinkedFunctionModePayload::strengthMode,
            LinkedFunctionModePayload::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(LinkedFunctionModePayload payload, IPayloadContext ctx) {
        // Deferred to the main game thread because the stack and the menu are touched there.
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            ItemStack stack = player.getItemInHand(payload.hand());
            if (!stack.is(RedstFItems.LINKED_FUNCTION.get())) return;
            
            LinkedFunctionData data = stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
            // A stack that has no component yet is left alone, so this payload cannot create one.
            if (data == null) return;

            // Out-of-range ordinals are clamped: 5 becomes min(5, 1) = 1 (REMEMBERING), and -3
            // becomes max(0, -3) = 0 (STANDARD).
            LinkedFunctionData.CacheMode mode = LinkedFunctionData.CacheMode.values()[Math.max(0, Math.min(payload.cacheMode(), LinkedFunctionData.CacheMode.values().length - 1))];
            LinkedFunctionData.StrengthMode strength = LinkedFunctionData.StrengthMode.values()[Math.max(0, Math.min(payload.strengthMode(), LinkedFunctionData.StrengthMode.values().length - 1))];

            // Apply restrictions
            if (!Config.ALLOW_REMEMBERING.get() && mode == LinkedFunctionData.CacheMode.REMEMBERING) {
                mode = LinkedFunctionData.CacheMode.STANDARD;
            }
            // When BINARY_ONLY is set, strength is forced to BINARY whatever was requested.
            if (Config.BINARY_ONLY.get()) {
                strength = LinkedFunctionData.StrengthMode.BINARY;
            }

            LinkedFunctionData newData = new LinkedFunctionData(data.function(), data.callGroup(), mode, strength);
            stack.set(RedstFDataComponents.LINKED_FUNCTION_DATA.get(), newData);
            
            // Sync the open container menu so its data slots reflect the new state
            if (player.containerMenu instanceof LinkedFunctionMenu menu && menu.stillValid(player)) {
                menu.syncModeFromStack();
            }
        });
    }
}
