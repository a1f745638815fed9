// Stand-in for Minecraft's ServerPlayer: plain, written from the mod's calls.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int containerCounter;

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    public ServerLevel serverLevel() { return (ServerLevel) level; }

    /** Closing on the server closes the integrated client's copy and screen too. */
    @Override
    public void closeContainer() {
        super.closeContainer();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.containerMenu != null) mc.player.closeContainer();
    }

    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) { return openMenu(provider, buf -> buf.writeBlockPos(pos)); }

    /**
     * Makes the server menu and writes the extra data; on the integrated client the client menu is built from that
     * buffer by the menu type's factory, shown through its registered screen, and synced from the server menu.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level.registryAccess());
        extraData.accept(buf);
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && menu.getType() != null) {
            mc.syncPlayerInventory();
            AbstractContainerMenu clientMenu = menu.getType().create(containerCounter, mc.player.getInventory(), buf);
            menu.remoteMenu = clientMenu;
            MenuScreens.open(clientMenu, provider.getDisplayName());
            menu.broadcastFullState();
        }
        return OptionalInt.of(containerCounter);
    }
}
