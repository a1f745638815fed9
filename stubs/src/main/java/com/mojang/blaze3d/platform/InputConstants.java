// Stand-in for Minecraft's InputConstants: plain, written from the mod's calls.
package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class InputConstants {
    public static final int KEY_V = 86, KEY_LSHIFT = 340, KEY_RSHIFT = 344;
    private static final Set<Integer> DOWN = ConcurrentHashMap.newKeySet();

    private InputConstants() {}

    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key); else DOWN.remove(key);
    }

    /**
     * Reads only what setKeyDown stored; Minecraft's version queries GLFW for a window's key
     * state.
     */
    public static boolean isKeyDown(int key) { return DOWN.contains(key); }
}
