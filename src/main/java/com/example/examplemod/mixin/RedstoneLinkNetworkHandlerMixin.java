/*
 * Changes Create's redstone-link network handler in two places. Before networksIn runs, a client
 * level missing from the shared connections map gets an empty map. On the server, updateNetworkOf
 * is replaced in full. It drops dead members from the actor's network and bumps the global power
 * version. It then sets the received strength of the actor, if it listens, and of each listening
 * member in range, using LinkedFunctionLogic.computePowerForReceiver instead of Create's own
 * value.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.content.function.LinkedFunctionLogic;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.createmod.catnip.data.Couple;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = RedstoneLinkNetworkHandler.class, remap = false)
public abstract class RedstoneLinkNetworkHandlerMixin {

    @Shadow(remap = false) static Map<LevelAccessor, Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>>> connections;
    @Shadow(remap = false) public AtomicInteger globalPowerVersion;

    @Shadow(remap = false)
    public abstract Set<IRedstoneLinkable> getNetworkOf(LevelAccessor world, IRedstoneLinkable actor);

    @Inject(method = "networksIn", at = @At("HEAD"), remap = false)
    private void redstf$ensureClientLevelInConnections(LevelAccessor world, CallbackInfoReturnable<Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>>> cir) {
        // Only client levels are added here; a server level absent from the map is left to the
        // original networksIn code.
        if (!connections.containsKey(world) && world instanceof Level level && level.isClientSide()) {
            connections.put(world, new HashMap<>());
        }
    }

    /**
     * Replaces Create's updateNetworkOf() on the server: receivers get their
     * strength from LinkedFunctionLogic.computePowerForReceiver().
     *
     * On the client the original method runs unchanged.
     */
    @Inject(method = "updateNetworkOf", at = @At("HEAD"), cancellable = true)
    private void redstf$updateNetworkOf(LevelAccessor world, IRedstoneLinkable actor, CallbackInfo ci) {
        if (world instanceof Level level && level.isClientSide()) {
            return;
        }

        Set<IRedstoneLinkable> network = getNetworkOf(world, actor);

        globalPowerVersion.incrementAndGet();

        // Dead entries are removed through the iterator, because removing from the set inside a
        // for-each would throw ConcurrentModificationException. This runs before any power is
        // computed, so computePowerForReceiver sees only live links.
        Iterator<IRedstoneLinkable> iterator = network.iterator();
        while (iterator.hasNext()) {
            IRedstoneLinkable other = iterator.next();
            if (!other.isAlive()) { iterator.remove(); }
        }

        // The actor itself is updated without the range check that the loop below applies to the
        // other members.
        if (actor instanceof LinkBehaviour actorLb && actorLb.isListening()) {
            int power = LinkedFunctionLogic.computePowerForReceiver(actor, network);
            actorLb.newPosition = true;
            actorLb.setReceivedStrength(power);
        }

        for (IRedstoneLinkable other : network) {
            if (other == actor) continue;
            if (!other.isAlive()) continue;
            if (!other.isListening()) continue;
            // Only listeners within link range of the actor are recomputed. Each one's power is
            // computed over the whole network, not just the in-range part.
            if (!RedstoneLinkNetworkHandler.withinRange(actor, other)) continue;

            int power = LinkedFunctionLogic.computePowerForReceiver(other, network);
            ((LinkBehaviour)other).newPosition = true;
            other.setReceivedStrength(power);
        }

        // Cancelling keeps Create's original updateNetworkOf from running afterwards and
        // overwriting these strengths.
        ci.cancel();
    }
}
