// Stand-in for Minecraft's ClientGamePacketListener: plain, written from the mod's calls.
package net.minecraft.network.protocol.game;

/** The client side that block-entity update packets are addressed to. */
public interface ClientGamePacketListener {}
