// Stand-in for Minecraft's CollisionContext: plain, written from the mod's calls.
package net.minecraft.world.phys.shapes;

/** Who a shape is asked for; empty() is no entity in particular. */
public interface CollisionContext {
    static CollisionContext empty() { return new CollisionContext() {}; }
}
