// Stand-in for NeoForge's IModBusEvent: plain, written from the mod's calls.
package net.neoforged.fml.event;

public interface IModBusEvent {}
