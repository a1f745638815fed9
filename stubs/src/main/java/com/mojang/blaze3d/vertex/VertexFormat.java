// Stand-in for Minecraft's VertexFormat: plain, written from the mod's calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    public final List<String> elements;

    public VertexFormat(String... elements) { this.elements = List.of(elements); }

    @Override public String toString() { return "VertexFormat" + elements; }

    public enum Mode { LINES, QUADS }
}
