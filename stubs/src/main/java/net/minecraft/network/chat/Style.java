// Stand-in for Minecraft's Style: plain, written from the mod's calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

/**
 * Holds a colour only; Minecraft's Style also keeps bold, italic and events.
 */
public final class Style {
    public static final Style EMPTY = new Style(null);
    private final @Nullable Integer color;
    private Style(@Nullable Integer color) { this.color = color; }
    public Style withColor(int rgb) { return new Style(rgb); }
    public Style withColor(ChatFormatting format) { return new Style(format.getColor()); }
    public @Nullable Integer getColor() { return color; }
}
