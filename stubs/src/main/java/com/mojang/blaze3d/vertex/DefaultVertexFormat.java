// Stand-in for Minecraft's DefaultVertexFormat: plain, written from the mod's calls.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("Position", "Color");
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("Position", "Color", "Normal");

    private DefaultVertexFormat() {}
}
