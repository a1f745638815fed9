// Stand-in for Minecraft's ListTag: plain, written from the mod's calls.
package net.minecraft.nbt;

import java.util.*;

/**
 * Not a java.util.List here, so there is no set or remove; Minecraft's ListTag is one, through
 * CollectionTag.
 */
public final class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;
    public boolean add(Tag tag) { if (type != TAG_END && tag.getId() != type) return false; type = tag.getId(); return list.add(tag); }
    public int size() { return list.size(); }
    public boolean isEmpty() { return list.isEmpty(); }
    public Tag get(int i) { return list.get(i); }
    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }
    public byte getElementType() { return type; }
    public byte getId() { return TAG_LIST; }
    public ListTag copy() { ListTag copy = new ListTag(); for (Tag t : list) copy.add(t.copy()); return copy; }
    @Override public boolean equals(Object o) { return o instanceof ListTag t && list.equals(t.list); }
    @Override public int hashCode() { return list.hashCode(); }
    @Override public String toString() { return list.toString().replace(", ", ","); }
}
