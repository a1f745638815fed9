// Stand-in for Minecraft's MultiBufferSource: plain, written from the mod's calls; BufferSource records each batch drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        public record Batch(RenderType type, List<BufferBuilder.Vertex> vertices) {}

        public final List<Batch> drawn = new ArrayList<>();
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();

        @Override public VertexConsumer getBuffer(RenderType type) { return building.computeIfAbsent(type, t -> new BufferBuilder()); }

        public void endBatch() {
            // Nothing is uploaded or drawn; each non-empty buffer's vertices are copied into drawn
            // between its state setup and clear.
            building.forEach((type, buffer) -> {
                if (buffer.vertices.isEmpty()) return;
                type.setupRenderState();
                drawn.add(new Batch(type, List.copyOf(buffer.vertices)));
                type.clearRenderState();
            });
            building.clear();
        }
    }
}
