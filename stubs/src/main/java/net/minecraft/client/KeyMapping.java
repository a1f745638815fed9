// Stand-in for Minecraft's KeyMapping: plain, written from the mod's calls.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyMapping {
    /** Mappings registered through RegisterKeyMappingsEvent; only these receive clicks. */
    public static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();
    private final String name, category;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
        this.category = category;
    }

    /** A press of the key, as the window would report it. */
    public static void click(int keyCode) {
        for (KeyMapping k : ALL) if (k.key == keyCode) synchronized (k) { k.clickCount++; }
    }

    public synchronized boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    @Override public String toString() { return category + "/" + name; }
}
