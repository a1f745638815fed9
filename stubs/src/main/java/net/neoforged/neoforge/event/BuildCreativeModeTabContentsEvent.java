// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: plain, written from the mod's calls.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
}
