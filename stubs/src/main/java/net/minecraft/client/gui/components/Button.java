// Stand-in for Minecraft's Button: plain, written from the mod's calls.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class Button {
    public final int x, y, width, height;
    private Component message;
    private final OnPress onPress;
    private final @Nullable Tooltip tooltip;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, @Nullable Tooltip tooltip) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
        this.tooltip = tooltip;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }

    public void onPress() { onPress.onPress(this); }

    public boolean isMouseOver(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }

    /**
     * Minecraft also requires the widget to be active and visible and plays a click sound; here
     * any left click inside the bounds presses the button, silently.
     */
    public boolean mouseClicked(double mx, double my, int button) {
        if (button != 0 || !isMouseOver(mx, my)) return false;
        onPress();
        return true;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        // A flat grey fill stands in for the game's button sprite.
        g.fill(x, y, x + width, y + height, 0xFF6F6F6F);
        g.drawCenteredString(font, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
        if (tooltip != null && isMouseOver(mouseX, mouseY)) g.renderTooltip(font, List.of(tooltip.message()), mouseX, mouseY);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private @Nullable Tooltip tooltip;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder tooltip(@Nullable Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Button build() { return new Button(x, y, width, height, message, onPress, tooltip); }
    }
}
