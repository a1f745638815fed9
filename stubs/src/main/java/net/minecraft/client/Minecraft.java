// Stand-in for Minecraft's Minecraft (the client): plain, written from the mod's calls.
package net.minecraft.client;

import net.minecraft.network.RegistryFriendlyByteBuf;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final class Holder { static final Minecraft INSTANCE = new Minecraft(); }

    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    public @Nullable Screen screen;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final Font font = new Font();
    /** What the last frame drew: the screen into {@code gui}, the player's armour through {@code armorLayer}. */
    public final GuiGraphics gui = new GuiGraphics();
    public final HumanoidArmorLayer<LocalPlayer, HumanoidModel<LocalPlayer>, HumanoidModel<LocalPlayer>> armorLayer =
            new HumanoidArmorLayer<>(new HumanoidModel<>(), new HumanoidModel<>());
    public int mouseX, mouseY;
    private final User user = new User("Dev");
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockColors blockColors = new BlockColors();
    private final ItemColors itemColors = new ItemColors();
    private final ItemRenderer itemRenderer = new ItemRenderer(itemColors);
    private @Nullable MinecraftServer singleplayerServer;

    public static Minecraft getInstance() { return Holder.INSTANCE; }

    public User getUser() { return user; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public BlockColors getBlockColors() { return blockColors; }

    public ItemColors getItemColors() { return itemColors; }

    public @Nullable MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    public void setSingleplayerServer(@Nullable MinecraftServer server) { singleplayerServer = server; }

    public void setScreen(@Nullable Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) old.removed();
        // A screen is always sized 427 by 240 here, while the game passes the window's GUI-scaled
        // width and height.
        if (next != null) next.init(this, 427, 240);
    }

    /**
     * This stub only posts the two tick events and ticks the open screen, while the game's tick
     * also advances the level, the player and input handling.
     */
    public void tick() {
        syncPlayerInventory();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** The server's player inventory reaches the client's copy slot by slot, as the game's inventory sync does. */
    public void syncPlayerInventory() {
        ServerPlayer from = player == null ? null : player.serverPlayer();
        if (from == null) return;
        for (int i = 0; i < from.getInventory().getContainerSize(); i++) {
            ItemStack server = from.getInventory().getItem(i), client = player.getInventory().getItem(i);
            if (!ItemStack.isSameItemSameComponents(server, client) || server.getCount() != client.getCount())
                player.getInventory().setItem(i, RegistryFriendlyByteBuf.transfer(ItemStack.OPTIONAL_STREAM_CODEC, server, level.registryAccess()));
        }
    }

    public void renderFrame() {
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        buffers.drawn.clear();
        itemRenderer.rendered.clear();
        armorLayer.drawn.clear();
        gui.drawn.clear();
        if (level != null) {
            Camera camera = gameRenderer.getMainCamera();
            // The camera sits a fixed 1.62 above the player's feet, while the game uses the
            // entity's eye height, which changes with pose, and interpolates by partial tick.
            if (player != null) camera.setPosition(new Vec3(player.getX(), player.getY() + 1.62, player.getZ()));
            // Every stage is posted back to back in enum order with no world drawn between them,
            // while the game posts each stage at its own point in level rendering.
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES && player != null)
                    armorLayer.render(new PoseStack(), buffers, LevelRenderer.getLightColor(level, player.blockPosition()), player);
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack()));
            }
            buffers.endBatch();
        }
        if (screen != null) screen.render(gui, mouseX, mouseY, 0);
    }
}
