// Stand-in for Minecraft's CompoundTag: plain, written from the mod's calls.
package net.minecraft.nbt;

import java.util.*;
import java.util.stream.Collectors;
import org.jetbrains.annotations.Nullable;

/** Missing or mistyped keys read as defaults (0, "", false, empty array / compound / list). */
public final class CompoundTag implements Tag {
    /**
     * Keeps insertion order, which toString and NbtIo follow; Minecraft's CompoundTag is backed by
     * a hash map, so its key order differs.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();
    public @Nullable Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }
    public void putLong(String key, long v) { put(key, LongTag.valueOf(v)); }
    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }
    public void putIntArray(String key, int[] v) { put(key, new IntArrayTag(v)); }
    public @Nullable Tag get(String key) { return tags.get(key); }
    private long number(String key) {
        Tag t = tags.get(key);
        // A double is cut toward zero here, so -1.5 reads as -1; Minecraft's DoubleTag floors it
        // to -2.
        return t instanceof IntTag i ? i.getAsInt() : t instanceof ByteTag b ? b.getAsByte() : t instanceof LongTag l ? l.getAsLong()
                : t instanceof DoubleTag d ? (long) d.getAsDouble() : 0;
    }
    public int getInt(String key) { return (int) number(key); }
    public long getLong(String key) { return number(key); }
    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }
    public int[] getIntArray(String key) { return tags.get(key) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0]; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public byte getId() { return TAG_COMPOUND; }
    public CompoundTag copy() { CompoundTag copy = new CompoundTag(); tags.forEach((k, v) -> copy.put(k, v.copy())); return copy; }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && tags.equals(t.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }
}
