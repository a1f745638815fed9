// Stand-in for Minecraft's DoubleTag: plain, written from the mod's calls.
package net.minecraft.nbt;

public record DoubleTag(double getAsDouble) implements Tag {
    public static DoubleTag valueOf(double v) { return new DoubleTag(v); }
    public byte getId() { return TAG_DOUBLE; }
    public Tag copy() { return this; }
    @Override public String toString() { return getAsDouble + "d"; }
}
