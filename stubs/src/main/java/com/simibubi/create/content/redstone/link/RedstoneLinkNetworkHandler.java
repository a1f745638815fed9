// Stand-in for Create's RedstoneLinkNetworkHandler: plain, written from the mod's calls.
package com.simibubi.create.content.redstone.link;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import net.createmod.catnip.data.Couple;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

public class RedstoneLinkNetworkHandler {
    /**
     * The range is fixed here, while Create reads the link range from its server config.
     */
    private static final int RANGE = 256;
    static Map<LevelAccessor, Map<Couple<Frequency>, Set<IRedstoneLinkable>>> connections = new HashMap<>();
    public AtomicInteger globalPowerVersion = new AtomicInteger();

    public void onLoadWorld(LevelAccessor world) { connections.put(world, new HashMap<>()); }

    public void onUnloadWorld(LevelAccessor world) { connections.remove(world); }

    public Map<Couple<Frequency>, Set<IRedstoneLinkable>> networksIn(LevelAccessor world) {
        Map<Couple<Frequency>, Set<IRedstoneLinkable>> networks = connections.get(world);
        return networks != null ? networks : new HashMap<>();
    }

    public Set<IRedstoneLinkable> getNetworkOf(LevelAccessor world, IRedstoneLinkable actor) {
        return networksIn(world).computeIfAbsent(actor.getNetworkKey(), k -> new LinkedHashSet<>());
    }

    public void addToNetwork(LevelAccessor world, IRedstoneLinkable actor) {
        getNetworkOf(world, actor).add(actor);
        updateNetworkOf(world, actor);
    }

    public void removeFromNetwork(LevelAccessor world, IRedstoneLinkable actor) {
        Set<IRedstoneLinkable> network = getNetworkOf(world, actor);
        network.remove(actor);
        if (network.isEmpty()) networksIn(world).remove(actor.getNetworkKey());
        else updateNetworkOf(world, actor);
    }

    // Each receiver in range of the actor gets the strongest alive transmitter in its own range.
    public void updateNetworkOf(LevelAccessor world, IRedstoneLinkable actor) {
        // Create instead takes one strongest strength over the actor's range and gives that same
        // value to every receiver within that range.
        Set<IRedstoneLinkable> network = getNetworkOf(world, actor);
        globalPowerVersion.incrementAndGet();
        network.removeIf(link -> !link.isAlive());
        for (IRedstoneLinkable receiver : network) {
            if (!receiver.isListening() || !withinRange(actor, receiver)) continue;
            int power = 0;
            for (IRedstoneLinkable other : network)
                if (!other.isListening() && withinRange(receiver, other)) power = Math.max(power, other.getTransmittedStrength());
            receiver.setReceivedStrength(power);
        }
    }

    public static boolean withinRange(IRedstoneLinkable from, IRedstoneLinkable to) {
        return from == to || from.getLocation().closerThan(to.getLocation(), RANGE);
    }

    public static class Frequency {
        public static final Frequency EMPTY = new Frequency(ItemStack.EMPTY);
        private ItemStack stack;

        private Frequency(ItemStack stack) { this.stack = stack; }

        public static Frequency of(ItemStack stack) { return stack.isEmpty() ? EMPTY : new Frequency(stack.copyWithCount(1)); }

        public ItemStack getStack() { return stack; }

        @Override
        public int hashCode() { return ItemStack.hashItemAndComponents(stack); }

        @Override
        public boolean equals(Object o) { return o instanceof Frequency f && ItemStack.isSameItemSameComponents(stack, f.stack); }
    }
}
