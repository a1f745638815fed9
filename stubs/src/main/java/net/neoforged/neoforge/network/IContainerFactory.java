// Stand-in for NeoForge's IContainerFactory: plain, written from the mod's calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

@FunctionalInterface
public interface IContainerFactory<T> {
    T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData);
}
