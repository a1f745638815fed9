// Stand-in for Minecraft's Level: plain, written from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** Keeps block states, block entities and entities; a server level repeats its block changes on its client mirror. */
public abstract class Level implements LevelAccessor, BlockAndTintGetter {
    public final boolean isClientSide;
    /** The client copy of this level (server side only), set by the host. */
    public @Nullable Level mirror;
    private long gameTime;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    @Override public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return gameTime; }
    /**
     * Always RegistryAccess.EMPTY here, while a Minecraft level gives its full registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    @SuppressWarnings("unchecked")
    public void tick() {
        gameTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            BlockState state = be.getBlockState();
            if (be.isRemoved() || !(state.getBlock() instanceof EntityBlock eb)) continue;
            BlockEntityTicker<BlockEntity> ticker = eb.getTicker(this, state, (BlockEntityType<BlockEntity>) be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }

    @Override public BlockState getBlockState(BlockPos pos) { return states.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    @Override public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Flag 1 updates the neighbours. A changed block drops its block entity and creates the new block's one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        pos = pos.immutable();
        if (state.is(Blocks.AIR)) states.remove(pos); else states.put(pos, state);
        boolean changed = old.getBlock() != state.getBlock();
        BlockEntity be = blockEntities.get(pos);
        if (changed) {
            old.onRemove(this, pos, state, false);
            if (be != null) {
                blockEntities.remove(pos);
                be.setRemoved();
            }
            if (state.getBlock() instanceof EntityBlock eb && (be = eb.newBlockEntity(pos, state)) != null) setBlockEntity(be);
        } else if (be != null) {
            be.setBlockState(state);
        }
        // The client copy follows every change whatever the flags; in Minecraft only flag 2 sends
        // a change to clients.
        if (mirror != null) {
            mirror.setBlock(pos, state, flags);
            BlockEntity serverBe = getBlockEntity(pos), clientBe = mirror.getBlockEntity(pos);
            if (changed && serverBe != null && clientBe != null) clientBe.handleUpdateTag(serverBe.getUpdateTag(registryAccess()), registryAccess());
        }
        if ((flags & 1) != 0) updateNeighborsAt(pos, state.getBlock());
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /**
     * Always leaves air; Minecraft's removeBlock leaves the position's fluid block and adds flag
     * 64 when moving.
     */
    public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
        be.onLoad();
    }

    /**
     * Only the block's own signal; Minecraft's also counts direct signals into a
     * redstone-conducting block at pos.
     */
    public int getSignal(BlockPos pos, Direction direction) { return getBlockState(pos).getSignal(this, pos, direction); }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getSignal(pos.relative(d), d));
        return best;
    }

    public void updateNeighborsAt(BlockPos pos, Block source) {
        // Runs in Direction.values() order; Minecraft updates west, east, down, up, north, south
        // and queues updates rather than recursing.
        for (Direction d : Direction.values()) {
            BlockPos at = pos.relative(d);
            getBlockState(at).handleNeighborChanged(this, at, source, pos, false);
        }
    }

    /** Hands the server block entity's update packet to its client copy. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (mirror == null) return;
        BlockEntity serverBe = getBlockEntity(pos), clientBe = mirror.getBlockEntity(pos);
        if (serverBe != null && clientBe != null && serverBe.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet)
            clientBe.onDataPacket(packet, registryAccess());
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) players.add(p);
        return players;
    }

    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }
    public List<Entity> getEntities() { return entities; }

    /** Nearest player within maxDist (any distance when negative) that the predicate, when given, accepts. */
    public @Nullable Player getNearestPlayer(double x, double y, double z, double maxDist, @Nullable Predicate<Entity> predicate) {
        Player best = null;
        double bestSq = maxDist < 0 ? Double.MAX_VALUE : maxDist * maxDist;
        for (Player p : players()) {
            double d = p.distanceToSqr(x, y, z);
            // With <= a tie goes to the later player; Minecraft uses strict <, keeping the first.
            if (d <= bestSq && (predicate == null || predicate.test(p))) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }
}
