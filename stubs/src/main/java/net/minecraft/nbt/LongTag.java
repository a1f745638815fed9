// Stand-in for Minecraft's LongTag: plain, written from the mod's calls.
package net.minecraft.nbt;

public record LongTag(long getAsLong) implements Tag {
    public static LongTag valueOf(long v) { return new LongTag(v); }
    public byte getId() { return TAG_LONG; }
    public Tag copy() { return this; }
    @Override public String toString() { return getAsLong + "L"; }
}
