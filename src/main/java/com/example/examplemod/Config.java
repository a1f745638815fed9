/*
 * Declares two NeoForge config specs, one for the server-side limits and toggles of the Linked
 * Function system and one for the client's Network Visualizer settings. Each value is defined on
 * its builder before that builder's spec is built. Because static fields initialise top to bottom,
 * the position of each field in this class decides which spec it belongs to.
 */
package com.example.examplemod;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    /**
     * Every value defined on this builder before SERVER_SPEC is built becomes part of that spec. A
     * define placed after the build call would not be part of it.
     */
    private static final ModConfigSpec.Builder SERVER_BUILDER = new ModConfigSpec.Builder();

    /**
     * The file value is bounded to 256 through 1,000,000 inclusive, with 65536 as the default.
     */
    public static final ModConfigSpec.IntValue CACHE_SIZE = SERVER_BUILDER
            .comment("Maximum Linked Function cache entries (memory + disk). LRU eviction when full. Higher = more memory.",
                    "Default: 65536")
            .defineInRange("cacheSize", 65536, 256, 1_000_000);

    /**
     * The bounds span 0.2 seconds (4 ticks) to 5 minutes (6000 ticks) at 20 ticks per second.
     */
    public static final ModConfigSpec.IntValue STABLE_TICKS = SERVER_BUILDER
            .comment("Ticks the output must be stable before caching (20 = 1 second). Prevents flickering.",
                    "Range: 4\u20136000")
            .defineInRange("stableTicks", 20, 4, 6000);

    public static final ModConfigSpec.BooleanValue ALLOW_REMEMBERING = SERVER_BUILDER
            .comment("Allow Remembering cache mode. When false, only Standard mode is available.",
                    "Remembering stores input history and can use more memory.")
            .define("allowRemembering", true);

    public static final ModConfigSpec.BooleanValue BINARY_ONLY = SERVER_BUILDER
            .comment("Force Binary signal strength only (0/15). When true, Full (0\u201315) is disabled.",
                    "Binary uses fewer cache entries since inputs have fewer distinct values.")
            .define("binaryOnly", false);

    public static final ModConfigSpec.BooleanValue ALLOW_GLOW_MODE = SERVER_BUILDER
            .comment("Allow Glow mode in Network Visualizer. When false, Glow and All+Glow are disabled.",
                    "Glow mode renders outlines through blocks and can be more performance-intensive.")
            .define("allowGlowMode", true);

    public static final ModConfigSpec.BooleanValue DEBUG = SERVER_BUILDER
            .comment("Debug logging for Linked Function logic (visible in latest.log)")
            .define("debug", false);

    /**
     * -1 means off, so the range starts one below the lowest redstone strength, 0, and ends at the
     * highest, 15.
     */
    public static final ModConfigSpec.IntValue FORCE_OUTPUT = SERVER_BUILDER
            .comment("Test: Force Call-Link output (-1=off, 0\u201315=value). For debugging Mixin/network.")
            .defineInRange("forceOutput", -1, -1, 15);

    /**
     * The entry point registers this spec as ModConfig.Type.COMMON, not SERVER.
     */
    static final ModConfigSpec SERVER_SPEC = SERVER_BUILDER.build();

    /**
     * A separate builder keeps the client-only visualizer settings out of SERVER_SPEC.
     */
    private static final ModConfigSpec.Builder CLIENT_BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue VISUALIZER_RANGE = CLIENT_BUILDER
            .comment("Network Visualizer: maximum block distance to render links (blocks).",
                    "Higher = more performance cost. Default: 24")
            .defineInRange("visualizerRange", 24, 8, 64);

    public static final ModConfigSpec.BooleanValue VISUALIZER_VISIBLE = CLIENT_BUILDER
            .comment("When true, other players see the Network Visualizer glasses on your head.")
            .define("visualizerVisible", false);

    /**
     * The entry point registers this spec as ModConfig.Type.CLIENT, so each player's own client
     * config holds these values.
     */
    static final ModConfigSpec CLIENT_SPEC = CLIENT_BUILDER.build();
}
