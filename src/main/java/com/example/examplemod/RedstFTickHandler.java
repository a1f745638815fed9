package com.example.examplemod;

import com.example.examplemod.content.function.LinkedFunctionLogic;
import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import java.util.Map;
import java.util.Set;

import net.createmod.catnip.data.Couple;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server tick handler: advances the Linked Function state machine, then checks
 * cache-reset signals and call-sender inputs in every server level.
 */
public class RedstFTickHandler {

    private static long currentTick = 0L;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server == null) return;
        currentTick++;

        // State machine first
        LinkedFunctionLogic.tickStateMachine(currentTick);
        // Cache-reset signals are checked each tick
        for (Level level : server.getAllLevels()) {
            if (level.isClientSide) continue;
            LinkedFunctionLogic.checkCacheResetSignals(level);
        }
        // Call mode: poll call-sender inputs
        for (Level level : server.getAllLevels()) {
            if (level.isClientSide) continue;
            pollCallSenderInputs(level);
        }
    }

    /** Checks call-sender inputs on live, transmitting links that carry a Linked Function. */
    private static void pollCallSenderInputs(Level level) {
        var networks = Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(level);
        for (Map.Entry<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> entry : networks.entrySet()) {
            for (IRedstoneLinkable linkable : entry.getValue()) {
                if (!(linkable instanceof LinkBehaviour lb)) continue;
                if (!lb.isAlive() || !LinkedFunctionLogic.hasLinkedFunction(lb)) continue;
                if (lb.isListening()) continue;
                if (!LinkedFunctionLogic.isInputChannelForCallSender(level, lb)) continue;
                LinkedFunctionLogic.checkCallSenderInput(level, lb);
            }
        }
    }
}
