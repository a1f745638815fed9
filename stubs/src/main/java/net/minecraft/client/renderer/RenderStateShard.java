// Stand-in for Minecraft's RenderStateShard: plain, written from the mod's calls; shards only name the state (no GL).
package net.minecraft.client.renderer;

import java.util.OptionalDouble;

public abstract class RenderStateShard {
    /**
     * Every shard here sets up and clears nothing, where the game's shards change GL state such as
     * shader, blending, culling, depth test, write mask and line width.
     */
    private static final Runnable NONE = () -> {};
    protected static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard("position_color");
    protected static final ShaderStateShard RENDERTYPE_LINES_SHADER = new ShaderStateShard("rendertype_lines");
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency");
    protected static final CullStateShard NO_CULL = new CullStateShard(false);
    protected static final DepthTestStateShard NO_DEPTH_TEST = new DepthTestStateShard("always");
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);

    protected final String name;
    private final Runnable setupState, clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() { setupState.run(); }

    public void clearRenderState() { clearState.run(); }

    @Override public String toString() { return name; }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String shader) { super(shader, NONE, NONE); }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name) { super(name, NONE, NONE); }
    }

    public static class CullStateShard extends RenderStateShard {
        public final boolean cull;

        public CullStateShard(boolean cull) { super("cull=" + cull, NONE, NONE); this.cull = cull; }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String function) { super("depth_test=" + function, NONE, NONE); }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public final boolean color, depth;

        public WriteMaskStateShard(boolean color, boolean depth) {
            super("write_mask color=" + color + " depth=" + depth, NONE, NONE);
            this.color = color;
            this.depth = depth;
        }
    }

    public static class LineStateShard extends RenderStateShard {
        public final OptionalDouble width;

        public LineStateShard(OptionalDouble width) { super("line_width=" + width, NONE, NONE); this.width = width; }
    }
}
