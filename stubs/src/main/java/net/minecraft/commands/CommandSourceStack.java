// Stand-in for Minecraft's CommandSourceStack: plain, written from the mod's calls.
package net.minecraft.commands;

import java.util.function.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Consumer<Component> output;
    private final int permissionLevel;
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Consumer<Component> output, int permissionLevel) {
        this.server = server;
        this.level = level;
        this.output = output;
        this.permissionLevel = permissionLevel;
    }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public ServerLevel getLevel() { return level; }
    public MinecraftServer getServer() { return server; }
    /**
     * broadcastToAdmins is ignored here; Minecraft's version can also relay the message to server
     * operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { output.accept(message.get()); }
    public void sendFailure(Component message) { output.accept(message); }
}
