/*
 * Draws the container screen for a held-item PixelItemMenu with the same background, slot labels
 * and framed preview box as the block and panel screens. The menu gives no block entity to read a
 * color from, so the preview is always filled with flat dark gray. render hands off to the base
 * container screen for background, slots and labels, then draws the hovered slot's tooltip.
 */
package com.example.examplemod.content.pixel;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class PixelItemScreen extends AbstractContainerScreen<PixelItemMenu> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("redstf", "textures/gui/pixel_block.png");

    public PixelItemScreen(PixelItemMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        // 166 - 94 places the "Inventory" label at y 72, just above the first inventory row at y
        // 84.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;

        guiGraphics.blit(TEXTURE, x, y, 0, 0, imageWidth, imageHeight);

        // Color preview box
        int previewX = x + 115;
        int previewY = y + 19;
        // Flat dark gray interior, 34x54 pixels. The next four fills frame it into a 36x56 box,
        // light on the top and left and dark on the bottom and right.
        guiGraphics.fill(previewX + 1, previewY + 1, previewX + 35, previewY + 55, 0xFF404040);
        guiGraphics.fill(previewX, previewY, previewX + 36, previewY + 1, 0xFF4A4A4A);
        guiGraphics.fill(previewX, previewY + 55, previewX + 36, previewY + 56, 0xFF2A2A2A);
        guiGraphics.fill(previewX, previewY, previewX + 1, previewY + 56, 0xFF4A4A4A);
        guiGraphics.fill(previewX + 35, previewY, previewX + 36, previewY + 56, 0xFF2A2A2A);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xE0C878, false);
        // Each channel label sits 4 pixels below the top of a slot row (19, 39, 59) at x 52, left
        // of the first slot column at x 62.
        guiGraphics.drawString(this.font, Component.translatable("redstf.pixel.channel.r"), 52, 23, 0xFF5555, false);
        guiGraphics.drawString(this.font, Component.translatable("redstf.pixel.channel.g"), 52, 43, 0x55FF55, false);
        guiGraphics.drawString(this.font, Component.translatable("redstf.pixel.channel.b"), 52, 63, 0x5555FF, false);
        guiGraphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xC8C8C8, false);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Drawn last so the tooltip stays above everything else.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
