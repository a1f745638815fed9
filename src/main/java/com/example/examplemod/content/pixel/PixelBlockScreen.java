/*
 * Draws the container screen for a PixelBlockMenu: a shared background texture, a framed preview
 * box filled with the color its block entity reports, and red, green and blue labels beside the
 * input slots. render hands off to the base container screen, which draws the background through
 * renderBg and the text through renderLabels, and only then is the hovered slot's tooltip drawn.
 * When the menu has no block entity, the preview falls back to a fixed dark gray.
 */
package com.example.examplemod.content.pixel;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class PixelBlockScreen extends AbstractContainerScreen<PixelBlockMenu> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("redstf", "textures/gui/pixel_block.png");

    public PixelBlockScreen(PixelBlockMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        // 166 - 94 puts the "Inventory" label at y 72 inside the 166-pixel-tall panel.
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
        // Opaque dark gray, used only when the menu carries no block entity.
        int color = 0xFF404040;
        var be = menu.getBlockEntity();
        if (be != null) {
            // OR-ing in 0xFF000000 forces the top byte to full alpha, whatever it was. For
            // example, a packed 0x00FF8000 becomes 0xFFFF8000 and draws as solid orange instead of
            // vanishing.
            color = 0xFF000000 | be.getPackedColor();
        }
        // Fills the 34x54 interior first. The four 1-pixel strips after it frame the 36x56 box,
        // lighter on the top and left and darker on the bottom and right, for a bevelled look.
        guiGraphics.fill(previewX + 1, previewY + 1, previewX + 35, previewY + 55, color);
        guiGraphics.fill(previewX, previewY, previewX + 36, previewY + 1, 0xFF4A4A4A);
        guiGraphics.fill(previewX, previewY + 55, previewX + 36, previewY + 56, 0xFF2A2A2A);
        guiGraphics.fill(previewX, previewY, previewX + 1, previewY + 56, 0xFF4A4A4A);
        guiGraphics.fill(previewX + 35, previewY, previewX + 36, previewY + 56, 0xFF2A2A2A);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xE0C878, false);
        // RGB channel labels on the input slots
        guiGraphics.drawString(this.font, Component.translatable("redstf.pixel.channel.r"), 52, 23, 0xFF5555, false);
        guiGraphics.drawString(this.font, Component.translatable("redstf.pixel.channel.g"), 52, 43, 0x55FF55, false);
        guiGraphics.drawString(this.font, Component.translatable("redstf.pixel.channel.b"), 52, 63, 0x5555FF, false);
        guiGraphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xC8C8C8, false);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so the tooltip sits on top of the slots and labels.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
