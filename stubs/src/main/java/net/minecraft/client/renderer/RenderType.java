// Stand-in for Minecraft's RenderType: plain, written from the mod's calls; a named format/mode plus its state shards.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class RenderType extends RenderStateShard {
    public final VertexFormat format;
    public final VertexFormat.Mode mode;
    public final int bufferSize;
    public final boolean affectsCrumbling, sortOnUpload;
    public final @Nullable CompositeState state;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        this(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState, null);
    }

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                       boolean sortOnUpload, Runnable setupState, Runnable clearState, @Nullable CompositeState state) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
        this.state = state;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.states.forEach(RenderStateShard::setupRenderState),
                () -> state.states.forEach(RenderStateShard::clearRenderState), state);
    }

    public static final class CompositeState {
        public final List<RenderStateShard> states;
        public final boolean outline;

        CompositeState(List<RenderStateShard> states, boolean outline) {
            this.states = states;
            this.outline = outline;
        }

        public static CompositeStateBuilder builder() { return new CompositeStateBuilder(); }

        public static final class CompositeStateBuilder {
            /**
             * Only shards set explicitly are kept, one per shard class, in call order; Minecraft's
             * builder gives each unset kind a default, such as back-face culling and depth writes,
             * which here are simply absent.
             */
            private final Map<Class<?>, RenderStateShard> states = new LinkedHashMap<>();

            private CompositeStateBuilder set(RenderStateShard shard) {
                states.put(shard.getClass(), shard);
                return this;
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard s) { return set(s); }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard s) { return set(s); }

            public CompositeStateBuilder setCullState(CullStateShard s) { return set(s); }

            public CompositeStateBuilder setDepthTestState(DepthTestStateShard s) { return set(s); }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard s) { return set(s); }

            public CompositeStateBuilder setLineState(LineStateShard s) { return set(s); }

            public CompositeState createCompositeState(boolean outline) { return new CompositeState(List.copyOf(states.values()), outline); }
        }
    }
}
