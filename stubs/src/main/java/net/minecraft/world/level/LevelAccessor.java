// Stand-in for Minecraft's LevelAccessor: plain, written from the mod's calls.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();
}
