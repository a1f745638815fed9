// Stand-in for Minecraft's AbstractContainerScreen: plain, written from the mod's calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176, imageHeight = 166, leftPos, topPos;
    protected int titleLabelX = 8, titleLabelY = 6, inventoryLabelX = 8, inventoryLabelY = imageHeight - 94;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
    }

    public T getMenu() { return menu; }

    @Override protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override public void tick() { containerTick(); }

    protected void containerTick() {}

    protected abstract void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    /** Background, widgets, then (relative to the image corner) slot items, labels and the carried stack. */
    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBg(g, partialTick, mouseX, mouseY);
        super.render(g, mouseX, mouseY, partialTick);
        g.pose().pushPose();
        g.pose().translate(leftPos, topPos, 0);
        for (Slot s : menu.slots) if (s.hasItem()) g.renderItem(s.getItem(), s.x, s.y);
        renderLabels(g, mouseX, mouseY);
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) g.renderItem(carried, mouseX - leftPos - 8, mouseY - topPos - 8);
        g.pose().popPose();
    }

    protected void renderTooltip(GuiGraphics g, int mouseX, int mouseY) {
        Slot s = findSlot(mouseX, mouseY);
        if (menu.getCarried().isEmpty() && s != null && s.hasItem()) g.renderTooltip(font, s.getItem(), mouseX, mouseY);
    }

    protected @Nullable Slot findSlot(double mouseX, double mouseY) {
        for (Slot s : menu.slots) {
            double x = mouseX - leftPos - s.x, y = mouseY - topPos - s.y;
            // The hit box is exactly 16 by 16 here; Minecraft's slot hover test adds a one-pixel
            // border on each side.
            if (x >= 0 && y >= 0 && x < 16 && y < 16) return s;
        }
        return null;
    }

    /** A click on a slot (or outside the image, -999) goes to the game mode: PICKUP, or QUICK_MOVE with Shift held. */
    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only PICKUP and QUICK_MOVE are sent; the game's drag-splitting, double-click collecting,
        // middle-click clone and number-key swaps do not happen.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot s = findSlot(mouseX, mouseY);
        boolean outside = mouseX < leftPos || mouseY < topPos || mouseX >= leftPos + imageWidth || mouseY >= topPos + imageHeight;
        int slotId = s != null ? s.index : outside ? -999 : -1;
        if (slotId == -1) return false;
        ClickType type = s != null && hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP;
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, type, minecraft.player);
        return true;
    }

    /** However the screen goes away, its menu is closed on both sides. */
    @Override public void removed() {
        // Minecraft's removed() only runs the menu's removed hook, and closing on the server goes
        // through onClose and closeContainer.
        if (minecraft.player != null && minecraft.player.containerMenu == menu) minecraft.player.closeContainer();
    }
}
