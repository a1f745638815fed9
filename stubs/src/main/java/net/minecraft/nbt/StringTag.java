// Stand-in for Minecraft's StringTag: plain, written from the mod's calls.
package net.minecraft.nbt;

public record StringTag(String getAsString) implements Tag {
    public static StringTag valueOf(String v) { return new StringTag(v); }
    public byte getId() { return TAG_STRING; }
    public Tag copy() { return this; }
    @Override public String toString() { return "\"" + getAsString.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
