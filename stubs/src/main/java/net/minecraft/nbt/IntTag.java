// Stand-in for Minecraft's IntTag: plain, written from the mod's calls.
package net.minecraft.nbt;

public record IntTag(int getAsInt) implements Tag {
    public static IntTag valueOf(int v) { return new IntTag(v); }
    public byte getId() { return TAG_INT; }
    public Tag copy() { return this; }
    @Override public String toString() { return String.valueOf(getAsInt); }
}
