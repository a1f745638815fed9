// Stand-in for Minecraft's Packet: plain, written from the mod's calls.
package net.minecraft.network.protocol;

/** Marker for what a block entity's getUpdatePacket returns. */
public interface Packet<T> {}
