// Stand-in for Minecraft's LocalPlayer: plain, written from the mod's calls.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import org.jetbrains.annotations.Nullable;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public LocalPlayer(ClientLevel level, String name) { super(level, name); }

    /** This player's counterpart on the integrated server. */
    public @Nullable ServerPlayer serverPlayer() {
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        return server == null ? null : server.getPlayerList().getPlayerByName(getScoreboardName());
    }

    @Override public void closeContainer() {
        // No packet is sent: the integrated server's player is found by name and closed directly.
        ServerPlayer sp = serverPlayer();
        if (sp != null && sp.containerMenu != null) sp.closeContainer();
        AbstractContainerMenu menu = containerMenu;
        if (menu == null) return;
        super.closeContainer();
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof AbstractContainerScreen<?> s && s.getMenu() == menu) mc.setScreen(null);
    }
}
