/*
 * Draws the container screen for a PixelPanelMenu: the shared pixel GUI texture, a framed preview
 * box and red, green and blue labels beside the six frequency slots. The preview reads its color
 * from the menu's block entity each frame, so it follows changes to the panel while the screen is
 * open. With no block entity, the preview is filled with dark gray. The base container screen
 * draws background, slots and labels, and then the hovered slot's tooltip is drawn on top.
 */
package com.example.examplemod.content.pixel;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class PixelPanelScreen extends AbstractContainerScreen<PixelPanelMenu> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("redstf", "textures/gui/pixel_block.png");

    public PixelPanelScreen(PixelPanelMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        // 166 - 94 = 72, so the "Inventory" label sits just above the inventory rows that start at
        // y 84.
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
        int color = 0xFF404040;
        PixelPanelBlockEntity be = menu.getBlockEntity();
        if (be != null) {
            // Setting the alpha byte to 0xFF makes the packed color opaque; for instance,
            // 0x000080FF draws as 0xFF0080FF.
            color = 0xFF000000 | be.getPackedColor();
        }
        // Fills the 34x54 interior first. The four 1-pixel strips then frame the 36x56 box, light
        // on the top and left and dark on the bottom and right.
        guiGraphics.fill(previewX + 1, previewY + 1, previewX + 35, previewY + 55, color);
        guiGraphics.fill(previewX, previewY, previewX + 36, previewY + 1, 0xFF4A4A4A);
        guiGraphics.fill(previewX, previewY + 55, previewX + 36, previewY + 56, 0xFF2A2A2A);
        guiGraphics.fill(previewX, previewY, previewX + 1, previewY + 56, 0xFF4A4A4A);
        guiGraphics.fill(previewX + 35, previewY, previewX + 36, previewY + 56, 0xFF2A2A2A);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xE0C878, false);
        // The labels at y 23, 43 and 63 line up with the slot rows at y 19, 39 and 59, to the left
        // of the first column at x 62.
        guiGraphics.drawString(this.font, Component.translatable("redstf.pixel.channel.r"), 52, 23, 0xFF5555, false);
        guiGraphics.drawString(this.font, Component.translatable("redstf.pixel.channel.g"), 52, 43, 0x55FF55, false);
        guiGraphics.drawString(this.font, Component.translatable("redstf.pixel.channel.b"), 52, 63, 0x5555FF, false);
        guiGraphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xC8C8C8, false);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Drawn last so the tooltip covers the slots and labels.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
