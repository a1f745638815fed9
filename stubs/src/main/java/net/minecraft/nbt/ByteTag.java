// Stand-in for Minecraft's ByteTag: plain, written from the mod's calls.
package net.minecraft.nbt;

public record ByteTag(byte getAsByte) implements Tag {
    public static ByteTag valueOf(byte v) { return new ByteTag(v); }
    public static ByteTag valueOf(boolean v) { return new ByteTag((byte) (v ? 1 : 0)); }
    public byte getId() { return TAG_BYTE; }
    public Tag copy() { return this; }
    @Override public String toString() { return getAsByte + "b"; }
}
