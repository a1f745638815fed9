/*
 * Client screen for the linked-function menu. It draws a fixed background with labels and offers
 * up to two buttons, one for the cache mode and one for the strength mode. Each tick the buttons
 * read the current modes from the menu's synced mode data and relabel themselves. A click works
 * out the next mode locally and sends both mode ordinals to the server in one payload, so the
 * screen never changes a mode itself and a new label shows only after the server's value syncs
 * back. Config flags decide at init which buttons exist.
 */
package com.example.examplemod.content.function;

import com.example.examplemod.Config;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class LinkedFunctionScreen extends AbstractContainerScreen<LinkedFunctionMenu> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("redstf", "textures/gui/linked_function.png");

    private Button cacheModeButton;
    private Button strengthModeButton;

    public LinkedFunctionScreen(LinkedFunctionMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 132;
        // With an image height of 132 this puts the inventory label at y 38, just above the player
        // slots.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        int x = leftPos;
        int y = topPos;

        // The flags are read only here, so a config change while the screen is open neither adds
        // nor removes a button until init runs again.
        boolean showCacheMode = Config.ALLOW_REMEMBERING.get();
        boolean showStrengthMode = !Config.BINARY_ONLY.get();

        if (showCacheMode) {
            // The label starts empty and is filled on the first containerTick.
            cacheModeButton = addRenderableWidget(Button.builder(Component.empty(), b -> cycleCacheMode())
                    .bounds(x + 8, y + 19, 34, 18)
                    .tooltip(Tooltip.create(Component.translatable("redstf.linked_function.mode_label")))
                    .build());
        } else {
            // Null marks an absent button, and updateButtonLabels checks for it before
            // relabelling.
            cacheModeButton = null;
        }

        if (showStrengthMode) {
            strengthModeButton = addRenderableWidget(Button.builder(Component.empty(), b -> cycleStrengthMode())
                    .bounds(x + 136, y + 19, 40, 18)
                    .tooltip(Tooltip.create(Component.translatable("redstf.linked_function.strength_label")))
                    .build());
        } else {
            strengthModeButton = null;
        }
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // The labels are refreshed every tick because the mode data can change on the server at
        // any time, including after this screen's own payload is handled.
        updateButtonLabels();
    }

    private void updateButtonLabels() {
        if (cacheModeButton != null) {
            cacheModeButton.setMessage(Component.translatable(
                    "redstf.linked_function.mode." + getCacheMode().name().toLowerCase()));
        }
        if (strengthModeButton != null) {
            strengthModeButton.setMessage(Component.translatable(
                    "redstf.linked_function.strength." + getStrengthMode().name().toLowerCase()));
        }
    }

    private LinkedFunctionData.CacheMode getCacheMode() {
        int i = menu.getModeData().get(LinkedFunctionMenu.DATA_CACHE_MODE);
        LinkedFunctionData.CacheMode[] modes = LinkedFunctionData.CacheMode.values();
        // An index past the end is clamped to the last mode; for example 5 with three modes gives
        // modes[2].
        return modes[Math.min(i, modes.length - 1)];
    }

    private LinkedFunctionData.StrengthMode getStrengthMode() {
        int i = menu.getModeData().get(LinkedFunctionMenu.DATA_STRENGTH_MODE);
        LinkedFunctionData.StrengthMode[] modes = LinkedFunctionData.StrengthMode.values();
        return modes[Math.min(i, modes.length - 1)];
    }

    /**
     * The payload always carries both modes, so the mode not being cycled is sent again at its
     * current ordinal; the menu's hand tells the server which held item to update.
     */
    private void sendModeUpdate(int cacheMode, int strengthMode) {
        PacketDistributor.sendToServer(
                new LinkedFunctionModePayload(menu.getHand(), cacheMode, strengthMode));
    }

    private void cycleCacheMode() {
        LinkedFunctionData.CacheMode[] modes = LinkedFunctionData.CacheMode.values();
        // The step wraps, so the last mode goes back to ordinal 0.
        int next = (getCacheMode().ordinal() + 1) % modes.length;
        if (!Config.ALLOW_REMEMBERING.get() && modes[next] == LinkedFunctionData.CacheMode.REMEMBERING) {
            // If REMEMBERING is disallowed and the step lands on it, one more step is taken,
            // wrapping to 0 when REMEMBERING is the last mode.
            next = (next + 1) % modes.length;
        }
        sendModeUpdate(next, getStrengthMode().ordinal());
    }

    private void cycleStrengthMode() {
        LinkedFunctionData.StrengthMode[] modes = LinkedFunctionData.StrengthMode.values();
        int next = (getStrengthMode().ordinal() + 1) % modes.length;
        if (Config.BINARY_ONLY.get() && modes[next] != LinkedFunctionData.StrengthMode.BINARY) {
            // In binary-only mode any step that lands elsewhere is forced back to BINARY.
            next = LinkedFunctionData.StrengthMode.BINARY.ordinal();
        }
        sendModeUpdate(getCacheMode().ordinal(), next);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Copies the texture region starting at 0,0 at the full image size, so the texture's
        // top-left 176 by 132 area is the whole background.
        guiGraphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // These coordinates are relative to leftPos and topPos, because labels are drawn in the
        // screen's local space; the two headings are centred at x 52 and x 124.
        guiGraphics.drawCenteredString(font, Component.translatable("redstf.linked_function.slot.function"), 52, 9, 0xC8C8C8);
        guiGraphics.drawCenteredString(font, Component.translatable("redstf.linked_function.slot.call_group"), 124, 9, 0xC8C8C8);
        guiGraphics.drawCenteredString(font, "→", 88, 23, 0xC49438);
        guiGraphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xC8C8C8, false);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Tooltips are drawn after super.render so they sit above the slots and the widgets.
        renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
