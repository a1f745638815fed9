// Stand-in for NeoForge's PacketDistributor: plain, written from the mod's calls.
package net.neoforged.neoforge.network;

import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

// The integrated client and server share one process: a payload is encoded, decoded and handed to the other side's handler.
public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        // Handled synchronously, not sent over a connection as in NeoForge.
        deliver(PayloadRegistrar.TO_SERVER, payload, Minecraft.getInstance().player.serverPlayer());
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload) {
        LocalPlayer client = Minecraft.getInstance().player;
        // Only the local client can receive here, unlike NeoForge, which sends to every player in
        // the dimension.
        if (client != null && level.players().contains(client.serverPlayer())) deliver(PayloadRegistrar.TO_CLIENT, payload, client);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, PayloadRegistrar.Entry<?>> handlers,
            CustomPacketPayload payload, Player receiver) {
        PayloadRegistrar.Entry<T> entry = (PayloadRegistrar.Entry<T>) handlers.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("No handler registered for payload " + payload.type().id());
        entry.handler().handle(RegistryFriendlyByteBuf.transfer(entry.codec(), (T) payload, receiver.level().registryAccess()), () -> receiver);
    }
}
