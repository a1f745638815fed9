/*
 * An empty network message that, when handled, advances the visualizer mode on the stack that
 * NetworkVisualizerHelper.getVisualizerStack finds for the handling player. It skips the two glow
 * modes when Config.ALLOW_GLOW_MODE is off, and sends that player a translated chat line naming
 * the new mode.
 */
package com.example.examplemod.content.visualizer;

import com.example.examplemod.Config;
import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.util.NetworkVisualizerHelper;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CycleVisModePayload() implements CustomPacketPayload {

    public static final Type<CycleVisModePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("redstf", "cycle_vis_mode"));

    /**
     * StreamCodec.unit writes no bytes and decodes to one shared instance, which works because the
     * record has no components.
     */
    public static final StreamCodec<FriendlyByteBuf, CycleVisModePayload> STREAM_CODEC = StreamCodec.unit(new CycleVisModePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(CycleVisModePayload payload, IPayloadContext ctx) {
        // enqueueWork moves the stack edit and the chat message onto the receiving side's main
        // thread instead of the network thread.
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            ItemStack headStack = NetworkVisualizerHelper.getVisualizerStack(player);
            // An empty stack means no visualizer was found, and the packet then does nothing.
            if (!headStack.isEmpty()) {
                int current = NetworkVisualizerItem.getMode(headStack);
                int next = nextValidMode(current);
                headStack.set(RedstFDataComponents.VIS_MODE.get(), next);
                player.sendSystemMessage(Component.translatable("item.redstf.network_visualizer.mode." + NetworkVisualizerItem.getModeKey(next)));
            }
        });
    }

    /** Skips GLOW(5) and ALL_GLOW(6) if allowGlowMode is disabled. */
    private static int nextValidMode(int current) {
        // Example: from LF_FLOW(3) the result is PIXEL(4); from PIXEL(4) with glow disallowed, 5
        // and 6 are skipped and it lands on OFF(7); from OFF(7), (7+1)%8 wraps to ALL(0).
        int next = (current + 1) % NetworkVisualizerItem.MODE_COUNT;
        if (!Config.ALLOW_GLOW_MODE.get()) {
            while (next == NetworkVisualizerItem.MODE_GLOW || next == NetworkVisualizerItem.MODE_ALL_GLOW) {
                next = (next + 1) % NetworkVisualizerItem.MODE_COUNT;
            }
        }
        return next;
    }
}
