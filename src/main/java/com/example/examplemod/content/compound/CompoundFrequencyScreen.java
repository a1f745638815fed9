/*
 * Draws the client screen of the compound frequency menu: the background texture at the screen's
 * centred origin, then the usual container contents through the superclass, and last the tooltip
 * of whatever the mouse is over.
 */
package com.example.examplemod.content.compound;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Screen of the compound frequency menu. Its slots sit where the linked function menu has them, so
 * it is drawn on that 176x132 texture.
 */
public class CompoundFrequencyScreen extends AbstractContainerScreen<CompoundFrequencyMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("redstf", "textures/gui/linked_function.png");

    public CompoundFrequencyScreen(CompoundFrequencyMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 132;
        // The player inventory label sits 94 px above the bottom edge, so at y = 132 - 94 = 38
        // from the top of the texture.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Copies the top-left 176x132 region of the texture, starting at u = 0 and v = 0, to the
        // centred origin.
        guiGraphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // The tooltip comes after super.render so that it is painted over the slots and labels.
        renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
