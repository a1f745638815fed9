// Stand-in for Minecraft's ItemDisplayContext: plain, written from the mod's calls.
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE, GUI, GROUND, FIXED, HEAD }
