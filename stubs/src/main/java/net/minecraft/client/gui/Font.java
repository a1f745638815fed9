// Stand-in for Minecraft's Font: plain, written from the mod's calls; a fixed-width font, 6 px a character.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) { return text.length() * 6; }
}
