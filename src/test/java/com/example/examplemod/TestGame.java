package com.example.examplemod;

import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.fml.loading.mixin.MixinAgent;

/** Runs the stand-in host with the mod for a test: boot once, then a server per test on its own world folder. */
public final class TestGame {
    public static MinecraftServer server;

    private TestGame() {}

    public static MinecraftServer start(Path world) throws Exception {
        StandInHost.boot();
        server = StandInHost.startServer(world);
        return server;
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) StandInHost.tick();
    }

    /** Stops the server (saving the world) and fails when any mixin failed to apply meanwhile. */
    public static void stop() {
        StandInHost.stopServer();
        server = null;
        if (!MixinAgent.failures().isEmpty()) throw new AssertionError("Mixins failed: " + MixinAgent.failures());
    }

    public static ServerLevel level() {
        return server.overworld();
    }

    public static ServerPlayer player() {
        return server.getPlayerList().getPlayers().get(0);
    }

    public static Minecraft client() {
        return Minecraft.getInstance();
    }
}
