// Stand-in for Minecraft's BufferBuilder: plain, written from the mod's calls; keeps every vertex it is given.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public static final class Vertex {
        public float x, y, z, r, g, b, a, nx, ny, nz;
    }

    /**
     * Vertices stay as objects for tests to read, whereas Minecraft's BufferBuilder writes them
     * into a byte buffer.
     */
    public final List<Vertex> vertices = new ArrayList<>();

    @Override public VertexConsumer addVertex(float x, float y, float z) {
        Vertex v = new Vertex();
        v.x = x; v.y = y; v.z = z;
        vertices.add(v);
        return this;
    }

    private Vertex last() { return vertices.get(vertices.size() - 1); }

    @Override public VertexConsumer setColor(float r, float g, float b, float a) {
        Vertex v = last();
        v.r = r; v.g = g; v.b = b; v.a = a;
        return this;
    }

    @Override public VertexConsumer setNormal(float x, float y, float z) {
        Vertex v = last();
        v.nx = x; v.ny = y; v.nz = z;
        return this;
    }
}
