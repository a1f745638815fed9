// Stand-in for Minecraft's SoundType: plain, written from the mod's calls.
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType METAL = new SoundType("metal");
}
