/*
 * Implements a redstone-link "function" on top of Create's link network. Call-senders in a call
 * group supply inputs, definition-receivers replay those inputs, definition-senders report
 * outputs, and call-receivers show those outputs. Results are cached by function hash, input hash
 * and, in remembering mode, an input-history hash. checkCallSenderInput either serves a cache hit
 * or registers a ComputationState in INPUTS_SET. tickStateMachine then pushes inputs, polls
 * outputs in COMPUTING until a redstone done signal or a tick count, and finishComputation caches
 * the result and refreshes receivers. All state is static and shared across levels, network scans
 * are memoized per level per game tick, and cacheLookup falls back to saved data kept in the
 * overworld.
 */
package com.example.examplemod.content.function;

import com.example.examplemod.Config;
import com.example.examplemod.ExampleMod;
import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.content.RedstFItems;
import com.example.examplemod.content.compound.CompoundFrequencyData;
import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Cache logic for the Linked Function.
 *
 * - Unified cache key: (fnHash, inputsHash, extra).
 * - Channel hash: deterministic from registry name + data components.
 * - Incremental push: call-sender collects inputs, then updates call-receivers.
 */
public final class LinkedFunctionLogic {

    /**
     * tickStateMachine acts on INPUTS_SET, COMPUTING and DONE. IDLE is never stored in a state and
     * is only reported by getPhase when no computation is active.
     */
    public enum ComputePhase { IDLE, INPUTS_SET, COMPUTING, DONE }

    // ---- Cache (memory LRU + unified key + optional remembering extra) ----

    record CacheKey(int functionHash, int inputsHash, long extra) {
        /**
         * Key without a history component. Extra 0 is also what computeRememberingHistoryHash
         * returns for a call group with no recorded history.
         */
        CacheKey(int functionHash, int inputsHash) {
            this(functionHash, inputsHash, 0L);
        }
    }

    /**
     * Memory layer mapping a key to the outputs, channel hash to power. The map is access-ordered,
     * so every get and put moves the entry to the tail and the head is the least recently used. It
     * is filled by finishComputation and by disk promotion in cacheLookup, and read by
     * cacheLookup.
     */
    static final Map<CacheKey, Map<Integer, Integer>> CACHE =
            new LinkedHashMap<>(128, 0.75f, true) { // access-order -> LRU
                @Override
                protected boolean removeEldestEntry(Map.Entry<CacheKey, Map<Integer, Integer>> eldest) {
                    // Evict once the configured cache size is exceeded
                    if (size() <= Config.CACHE_SIZE.get()) return false;
                    // Iteration starts at the head, which is the eldest entry, so the loop ends on
                    // its first step. An eldest entry with nonzero extra is removed through the
                    // iterator, and false keeps the map from removing again. Otherwise the break
                    // leads to true and the map removes it. Either way exactly one entry leaves
                    // per insert past the limit: with a limit of 64, the 65th put drops the head.
                    Iterator<Map.Entry<CacheKey, Map<Integer, Integer>>> it = entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<CacheKey, Map<Integer, Integer>> e = it.next();
                        if (e.getKey().extra() != 0L) {
                            it.remove();
                            return false;
                        }
                        if (e == eldest) break;
                    }
                    return true;
                }
            };

    // ---- Remembering mode state ----

    /** Per-(fnHash|callGroupHash) input history for remembering mode. */
    private static final Map<Long, List<Map<Integer, Integer>>> REMEMBERING_HISTORY = new HashMap<>();
    /** Per-(fnHash|callGroupHash) last computed inputs (to detect changes). */
    private static final Map<Long, Map<Integer, Integer>> REMEMBERING_LAST_INPUTS = new HashMap<>();

    /** Throttle: only log cache-hit every ~100 ticks per callGroup. */
    private static final Map<Long, Long> CACHE_HIT_LOG_LAST = new HashMap<>();
    /**
     * Compared against level game time differences, so a cache hit for the same function and call
     * group is logged at most once per 100 ticks.
     */
    private static final long CACHE_HIT_LOG_INTERVAL = 100;

    /** Game-tick of the last cache-reset/load. Used to give blocks time to re-register. */
    private static long lastCacheResetOrLoadTick = 0;

    /**
     * Keyed by function hash alone, so at most one computation per function runs at a time,
     * whatever its call group or level. checkCallSenderInput refuses to start a second one while a
     * key is present.
     */
    private static final Map<Integer, ComputationState> ACTIVE_COMPUTATIONS = new HashMap<>();

    /**
     * Immutable snapshot of one computation. Inputs are frozen when it starts, and lastReadOutputs
     * holds the latest definition-sender outputs. computeStartTick is 0 until tickStateMachine
     * moves the state to COMPUTING and stamps the real game time.
     */
    record ComputationState(
            int callGroupHash,
            ItemStack function,
            LinkedFunctionData.StrengthMode strengthMode,
            LinkedFunctionData.CacheMode cacheMode,
            Level level,
            Map<Integer, Integer> inputs,
            Map<Integer, Integer> lastReadOutputs,
            boolean doneSignalSeen,
            long computeStartTick,
            ComputePhase phase
    ) {
        /**
         * The record cannot be changed in place, so a state built by these copy helpers only takes
         * effect once it is put back into ACTIVE_COMPUTATIONS, as the COMPUTING branch does after
         * withLastReadOutputs.
         */
        ComputationState withPhase(ComputePhase p) {
            return new ComputationState(callGroupHash, function, strengthMode, cacheMode, level,
                    inputs, lastReadOutputs, doneSignalSeen, computeStartTick, p);
        }
        ComputationState withDoneSignalSeen(boolean v) {
            return new ComputationState(callGroupHash, function, strengthMode, cacheMode, level,
                    inputs, lastReadOutputs, v, computeStartTick, phase);
        }
        ComputationState withLastReadOutputs(Map<Integer, Integer> out) {
            return new ComputationState(callGroupHash, function, strengthMode, cacheMode, level,
                    inputs, out, doneSignalSeen, computeStartTick, phase);
        }
    }

    private LinkedFunctionLogic() {}

    // ========================================================================
    //  Per-level tick cache: avoid rescanning networks in a single tick
    // ========================================================================

    private static final class PerLevelTickCache {
        /**
         * Long.MIN_VALUE never equals a real game time, so the first tickCacheFor call on a level
         * always takes the reset branch and stamps the current tick.
         */
        long gameTime = Long.MIN_VALUE;
        /** fnHash << 32 | callGroupHash -> inputs (channel -> power) */
        final Map<Long, Map<Integer, Integer>> collectInputsByFnAndCg = new HashMap<>();
        /** fnHash -> listening (definition-receiver) channel hashes */
        final Map<Integer, Set<Integer>> inputChannelsByFnHash = new HashMap<>();
        /** fnHash -> channel -> power from definition-senders */
        final Map<Integer, Map<Integer, Integer>> definitionSenderOutputsByFnHash = new HashMap<>();
        /** fnHash -> redstone done-sender exists */
        final Map<Integer, Boolean> hasRedstoneDoneSenderByFnHash = new HashMap<>();
        /**
         * Memo of whether any redstone-channel definition-sender of the function is powered this
         * tick. hasRedstoneDoneSenderByFnHash only records whether such a sender exists.
         */
        final Map<Integer, Boolean> doneSignalFromRedstoneByFnHash = new HashMap<>();
    }

    /**
     * Weak keys let an unloaded Level be collected together with its memo instead of being held by
     * this static map.
     */
    private static final Map<Level, PerLevelTickCache> PER_LEVEL_TICK_CACHE = new WeakHashMap<>();

    /**
     * Returns null on the client or for a null level, so callers then compute uncached. Every memo
     * is cleared when the level's game time differs from the stamped one, so cached scans never
     * outlive the tick in which they were made.
     */
    private static PerLevelTickCache tickCacheFor(Level level) {
        if (level == null || level.isClientSide()) return null;
        PerLevelTickCache c = PER_LEVEL_TICK_CACHE.computeIfAbsent(level, l -> new PerLevelTickCache());
        long gt = level.getGameTime();
        if (c.gameTime != gt) {
            c.gameTime = gt;
            c.collectInputsByFnAndCg.clear();
            c.inputChannelsByFnHash.clear();
            c.definitionSenderOutputsByFnHash.clear();
            c.hasRedstoneDoneSenderByFnHash.clear();
            c.doneSignalFromRedstoneByFnHash.clear();
        }
        return c;
    }

    /**
     * Packs the function hash into the high 32 bits and the call-group hash into the low 32 bits.
     * The mask stops a negative call-group hash from sign-extending over the high half. Example:
     * fn=1, cg=-1 gives 0x00000001FFFFFFFF rather than -1.
     */
    private static long fnAndCallGroupKey(int functionHash, int callGroupHash) {
        return ((long) functionHash << 32) | (callGroupHash & 0xFFFFFFFFL);
    }

    // ---- Mode helpers ----

    /**
     * Effective cache mode after applying config constraints.
     * REMEMBERING is downgraded to STANDARD when ALLOW_REMEMBERING is false.
     */
    static LinkedFunctionData.CacheMode effectiveCacheMode(LinkedFunctionData.CacheMode mode) {
        if (mode == LinkedFunctionData.CacheMode.REMEMBERING && !Config.ALLOW_REMEMBERING.getAsBoolean()) {
            return LinkedFunctionData.CacheMode.STANDARD;
        }
        return mode;
    }

    /**
     * Effective strength mode after applying global binary-only config.
     */
    static LinkedFunctionData.StrengthMode effectiveStrengthMode(LinkedFunctionData.StrengthMode mode) {
        if (Config.BINARY_ONLY.getAsBoolean()) return LinkedFunctionData.StrengthMode.BINARY;
        return mode;
    }

    /**
     * Applies strength mode to an input signal value.
     * BINARY: converts any non-zero input to 15, zero stays 0.
     * FULL: returns the input unchanged.
     */
    private static int applyStrengthMode(LinkedFunctionData.StrengthMode mode, int power) {
        // Applied to every sampled power before it enters an input or output map. In BINARY mode
        // all positive strengths collapse to 15, so inputs 3 and 9 produce the same input hash and
        // share one cache entry.
        if (mode == LinkedFunctionData.StrengthMode.BINARY) {
            return power > 0 ? 15 : 0;
        }
        return power;
    }

    // ========================================================================
    //  State machine tick
    // ========================================================================

    public static void tickStateMachine(long currentTick) {
        // Iterates over a copy, because finishComputation removes entries and the branches put
        // replacement states. Doing that on the live map during iteration would throw
        // ConcurrentModificationException.
        for (Map.Entry<Integer, ComputationState> entry : new HashMap<>(ACTIVE_COMPUTATIONS).entrySet()) {
            int fnHash = entry.getKey();
            ComputationState state = entry.getValue();
            if (state.level() == null) continue;

            switch (state.phase()) {
                case INPUTS_SET:
                    if (Config.DEBUG.getAsBoolean()) {
                        ExampleMod.LOGGER.info("[RedstF] INPUTS_SET -> updateDefinitionReceivers fn={}", fnHash);
                    }
                    // Pushing the inputs first makes definition-receivers re-query their power,
                    // which powerForDefinitionReceiver answers from state.inputs while the phase
                    // is INPUTS_SET or COMPUTING.
                    updateDefinitionReceivers(state.level(), state.function());
                    // A new state is built rather than using withPhase, so that lastReadOutputs
                    // starts empty, doneSignalSeen is cleared and computeStartTick becomes the
                    // current game time, which both stability checks below measure from.
                    ComputationState next = new ComputationState(
                            state.callGroupHash(), state.function(),
                            state.strengthMode(), state.cacheMode(), state.level(), state.inputs(), new HashMap<>(), false,
                            state.level().getGameTime(), ComputePhase.COMPUTING);
                    ACTIVE_COMPUTATIONS.put(fnHash, next);
                    // Notifies players in this dimension that the function and call group entered
                    // computing. finishComputation sends the matching false payload.
                    if (state.level() instanceof ServerLevel sl) {
                        PacketDistributor.sendToPlayersInDimension(sl,
                                new LinkedFunctionPhasePayload(true, fnHash, state.callGroupHash()));
                    }
                    break;

                case COMPUTING:
                    // Re-read state from map (may have been modified by other code paths)
                    ComputationState active = ACTIVE_COMPUTATIONS.get(fnHash);
                    // The entry from the copied map can be stale. A missing entry means the
                    // computation was removed, and it is skipped.
                    if (active == null) break;

                    // Read current definition-sender outputs
                    Map<Integer, Integer> currentOutputs =
                            readAllDefinitionSenderOutputs(active.level(), active.function());

                    // If outputs changed, store them in the state
                    if (!currentOutputs.equals(active.lastReadOutputs())) {
                        if (Config.DEBUG.getAsBoolean()) {
                            ExampleMod.LOGGER.info("[RedstF] Output changed: {} -> {}", active.lastReadOutputs(), currentOutputs);
                        }
                        // Update state with new outputs
                        active = active.withLastReadOutputs(new HashMap<>(currentOutputs));
                        // The initial lastReadOutputs is empty, so the first poll always counts as
                        // a change, even when every output is 0.
                        ACTIVE_COMPUTATIONS.put(fnHash, active);
                    }

                    // Always update call-receivers if computing (during warmup they show 0)
                    updateCallReceivers(active.level(), active.function(), active.callGroupHash());

                    // Stability check
                    long gameTime = active.level().getGameTime();
                    // A redstone-channel definition-sender means the circuit signals completion
                    // itself. Otherwise completion is assumed after STABLE_TICKS. Within two ticks
                    // of a cache reset or load the done signal is ignored and the tick count is
                    // used, since links may not have re-registered yet.
                    boolean hasDoneSender = hasRedstoneDoneSender(active.level(), active.function());
                    // With a reset or load at tick 500, ticks 500 to 502 are inside the window and
                    // tick 503 is not. Because the stamp starts at 0, game times 0 to 2 of a fresh
                    // world are also inside.
                    boolean inInitialWindow = (gameTime - lastCacheResetOrLoadTick) <= 2;
                    boolean waitForDoneSignal = hasDoneSender && !inInitialWindow;
                    boolean goToDone = false;

                    if (waitForDoneSignal) {
                        // Strictly greater than 2. With a start at tick 100, a done signal is
                        // first accepted at tick 103, which skips a done line still powered from a
                        // previous run.
                        boolean pastWarmup = (gameTime - active.computeStartTick()) > 2;
                        if (pastWarmup && hasDoneSignalFromRedstoneChannel(active.level(), active.function())) {
                            goToDone = true;
                        }
                    } else {
                        // Counted from the start of COMPUTING, not from the last output change.
                        // With a start at tick 100 and STABLE_TICKS 5, the computation finishes at
                        // tick 105 even if outputs are still moving.
                        if (gameTime - active.computeStartTick() >= Config.STABLE_TICKS.get()) {
                            goToDone = true;
                        }
                    }

                    if (goToDone) {
                        // Re-read latest state before finishing
                        ComputationState latest = ACTIVE_COMPUTATIONS.get(fnHash);
                        // The state is re-read so that the outputs stored by withLastReadOutputs
                        // above are the ones cached.
                        if (latest != null) {
                            finishComputation(fnHash, latest);
                        }
                    }
                    break;

                case DONE:
                    // A state put into DONE is finished on the next tick without any stability
                    // check.
                    finishComputation(fnHash, state);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Stores the result under the same key checkCallSenderInput looked up. That method returns
     * before touching remembering history while this function is active, so the history hash here
     * matches the one used at start. The cacheMode in the state is already the effective mode.
     */
    private static void finishComputation(int fnHash, ComputationState state) {
        if (Config.DEBUG.getAsBoolean()) {
            ExampleMod.LOGGER.info("[RedstF] Cached: cg={}, fn={}, inputs={}, outputs={}",
                    state.callGroupHash(), fnHash, state.inputs(), state.lastReadOutputs());
        }
        long extra = 0L;
        if (state.cacheMode() == LinkedFunctionData.CacheMode.REMEMBERING) {
            extra = computeRememberingHistoryHash(fnHash, state.callGroupHash());
        }
        int inputsHash = (state.cacheMode() == LinkedFunctionData.CacheMode.REMEMBERING)
                ? 0 : computeInputsHash(state.inputs());
        CacheKey cacheKey = new CacheKey(fnHash, inputsHash, extra);
        // The outputs are copied, so the cached map does not share an instance with the state.
        CACHE.put(cacheKey, new HashMap<>(state.lastReadOutputs()));
        // Copy function stack and snapshot scalars before removing from ACTIVE_COMPUTATIONS,
        // so subsequent updateDefinitionReceivers / updateCallReceivers calls still work.
        ItemStack fn = state.function().copy();
        Level finishedLevel = state.level();
        int finishedCg = state.callGroupHash();
        // The entry must go before the receivers are refreshed. Afterwards definition-receivers
        // read 0 because no computation is active, and call-receivers fall through to the cache
        // entry just written.
        ACTIVE_COMPUTATIONS.remove(fnHash);

        // Propagate final cached values
        if (finishedLevel != null) {
            // Marks the saved data in this level as changed so it is persisted with the world.
            RedstFCacheSavedData.markDirty(finishedLevel);
            updateDefinitionReceivers(finishedLevel, fn);
            updateCallReceivers(finishedLevel, fn, finishedCg);
            if (finishedLevel instanceof ServerLevel sl) {
                PacketDistributor.sendToPlayersInDimension(sl,
                        new LinkedFunctionPhasePayload(false, fnHash, finishedCg));
            }
        }
    }

    // ========================================================================
    //  Call-Sender input (incremental push with call-receiver update)
    // ========================================================================

    public static boolean checkCallSenderInput(Level level, LinkBehaviour link) {
        // Returns true only when a new computation was registered. It returns false on the client,
        // for links without full function data, while the function is already computing, and on a
        // cache hit.
        if (level == null || level.isClientSide) return false;

        ItemStack freqStack = getLinkedFunctionStack(link);
        if (freqStack.isEmpty()) return false;

        LinkedFunctionData data = freqStack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
        if (data == null || data.function().isEmpty() || data.callGroup().isEmpty()) return false;

        int functionHash = deterministicItemHash(data.function());
        int callGroupHash = deterministicItemHash(data.callGroup());

        // Any active computation of this function blocks a new one, even for a different call
        // group. Its call-senders are retried on later calls.
        if (ACTIVE_COMPUTATIONS.containsKey(functionHash)) return false;

        // Collect inputs from all call-senders sharing this callGroup
        Map<Integer, Integer> inputs = collectAllInputsForCallGroup(level, data, callGroupHash);

        // Compute inputsHash
        int inputsHash = computeInputsHash(inputs);
        long extra = 0L;
        LinkedFunctionData.CacheMode effCacheMode = effectiveCacheMode(data.cacheMode());
        // In remembering mode the key ignores the current inputs and uses the hash of the whole
        // input history instead. Identical inputs reached through different histories therefore
        // get separate cache entries.
        if (effCacheMode == LinkedFunctionData.CacheMode.REMEMBERING) {
            updateRememberingHistory(level.getGameTime(), functionHash, callGroupHash, inputs, data);
            extra = computeRememberingHistoryHash(functionHash, callGroupHash);
            inputsHash = 0;
        }
        CacheKey cacheKey = new CacheKey(functionHash, inputsHash, extra);

        // Cache hit?
        Map<Integer, Integer> cached = cacheLookup(level, cacheKey);
        if (cached != null) {
            if (Config.DEBUG.getAsBoolean()) {
                // Uses the reverse packing of fnAndCallGroupKey. It is only used for
                // CACHE_HIT_LOG_LAST, so it stays consistent.
                long logKey = ((long) callGroupHash << 32) | (functionHash & 0xFFFFFFFFL);
                long now = level.getGameTime();
                // A missing entry counts as 0, so at game time 40 the first hit is not logged.
                // From tick 100 the first hit is logged, and the next one no earlier than 100
                // ticks later.
                if (now - CACHE_HIT_LOG_LAST.getOrDefault(logKey, 0L) >= CACHE_HIT_LOG_INTERVAL) {
                    CACHE_HIT_LOG_LAST.put(logKey, now);
                    ExampleMod.LOGGER.info("[RedstF] Cache hit: cg={}, fn={}", callGroupHash, functionHash);
                }
            }
            // On a hit, call-receivers are refreshed so they read the cached outputs through
            // powerForCallReceiver, and no computation runs.
            updateCallReceivers(level, data.function(), callGroupHash);
            return false;
        }

        // Cache miss -> start computation
        ComputationState state = new ComputationState(
                callGroupHash, data.function().copy(), effectiveStrengthMode(data.strengthMode()), effectiveCacheMode(data.cacheMode()), level,
                new HashMap<>(inputs), new HashMap<>(), false, 0, ComputePhase.INPUTS_SET);
        // Starts with computeStartTick 0. tickStateMachine stamps the real start when it leaves
        // INPUTS_SET on the next tick it runs.
        ACTIVE_COMPUTATIONS.put(functionHash, state);
        if (Config.DEBUG.getAsBoolean()) {
            ExampleMod.LOGGER.info("[RedstF] Start: cg={}, fn={}, inputs={}",
                    callGroupHash, functionHash, inputs);
        }

        return true;
    }

    // ========================================================================
    //  Compute power for a receiver
    // ========================================================================

    public static int computePowerForReceiver(
            IRedstoneLinkable receiver,
            Set<IRedstoneLinkable> network
    ) {
        // Only LinkBehaviour links carry a frequency key with a function item, so any other
        // linkable receives 0.
        if (!(receiver instanceof LinkBehaviour receiverLb)) return 0;
        Level level = receiverLb.getWorld();
        if (level == null || level.isClientSide) return 0;

        // Links without the function item behave as a plain link network. The result is the
        // strongest transmitted strength among alive, transmitting links within range. An empty
        // network gives 0.
        if (!hasLinkedFunction(receiverLb)) {
            int power = 0;
            for (IRedstoneLinkable other : network) {
                if (other.isAlive() && !other.isListening()
                        && RedstoneLinkNetworkHandler.withinRange(receiver, other)) {
                    power = Math.max(power, other.getTransmittedStrength());
                }
            }
            return power;
        }

        LinkedFunctionData data = getLinkedFunctionStack(receiverLb)
                .get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
        if (data == null || data.function().isEmpty()) return 0;

        // An empty call group marks a definition link, and a filled one marks a call link. The
        // same rule is used by isDefinitionLink and every scan below.
        boolean isDefinitionReceiver = data.callGroup().isEmpty();
        int channelHash = getChannelHash(receiverLb);

        if (isDefinitionReceiver) {
            // Definition-receiver output: from active computation only
            return powerForDefinitionReceiver(receiverLb, data.function(), channelHash);
        }

        // Call-receiver output: from cache or active computation
        return powerForCallReceiver(level, data, channelHash);
    }

    /**
     * Definition-receivers are only powered while their function is in INPUTS_SET or COMPUTING. A
     * receiver on a redstone channel then reads 15 as a busy indicator, and any other receiver
     * reads the input collected for its channel.
     */
    private static int powerForDefinitionReceiver(LinkBehaviour link, ItemStack function, int channelHash) {
        int fnHash = deterministicItemHash(function);
        ComputationState state = ACTIVE_COMPUTATIONS.get(fnHash);
        if (state == null) return 0;
        if (state.phase() != ComputePhase.COMPUTING && state.phase() != ComputePhase.INPUTS_SET) return 0;
        if (!functionsMatch(state.function(), function)) return 0;

        // Redstone done receiver
        if (isRedstoneChannel(link)) return 15;

        // Inputs were pre-filled with 0 for every input channel, so the default only applies to
        // channels that did not exist when the computation started.
        return state.inputs().getOrDefault(channelHash, 0);
    }

    /**
     * Call-receivers follow the live outputs only while their own call group's computation is in
     * COMPUTING. During INPUTS_SET, or while another call group holds the function, they read the
     * cache instead.
     */
    private static int powerForCallReceiver(Level level, LinkedFunctionData data, int channelHash) {
        int callGroupHash = deterministicItemHash(data.callGroup());
        int functionHash = deterministicItemHash(data.function());

        // Active computation?
        ComputationState state = ACTIVE_COMPUTATIONS.get(functionHash);
        if (state != null
                && state.phase() == ComputePhase.COMPUTING
                && state.callGroupHash() == callGroupHash) {
            return state.lastReadOutputs().getOrDefault(channelHash, 0);
        }

        // Check cache
        Map<Integer, Integer> inputs = collectAllInputsForCallGroup(level, data, callGroupHash);
        long extra = 0L;
        int inputsHash;
        // Unlike checkCallSenderInput this does not append to the remembering history. A read
        // therefore uses the key of the last recorded history and never creates a new one.
        if (effectiveCacheMode(data.cacheMode()) == LinkedFunctionData.CacheMode.REMEMBERING) {
            extra = computeRememberingHistoryHash(functionHash, callGroupHash);
            inputsHash = 0;
        } else {
            inputsHash = computeInputsHash(inputs);
        }
        CacheKey cacheKey = new CacheKey(functionHash, inputsHash, extra);
        Map<Integer, Integer> cached = cacheLookup(level, cacheKey);
        if (cached != null) {
            return cached.getOrDefault(channelHash, 0);
        }

        // A cache miss outside an active computation gives 0. This is what call-receivers show
        // before the first computation of a new input combination finishes.
        return 0;
    }

    // ========================================================================
    //  Definition-sender output (unified for all receiver types)
    // ========================================================================

    /**
     * Reads outputs from ALL definition-senders for a function.
     * Returns a map of channelHash -> power.
     * Works for definition-receivers and call-receivers alike.
     */
    private static Map<Integer, Integer> readAllDefinitionSenderOutputs(Level level, ItemStack function) {
        // A memo hit returns a fresh mutable copy, so callers may change the result without
        // touching the memo stored for the rest of the tick.
        PerLevelTickCache tc = tickCacheFor(level);
        int fnHash = deterministicItemHash(function);
        if (tc != null) {
            Map<Integer, Integer> hit = tc.definitionSenderOutputsByFnHash.get(fnHash);
            if (hit != null) return new HashMap<>(hit);
        }
        Map<Integer, Integer> outputs = computeDefinitionSenderOutputsUncached(level, function);
        if (tc != null) {
            // Stored unmodifiable, so the shared memo cannot be altered through a map handed out
            // earlier.
            tc.definitionSenderOutputsByFnHash.put(fnHash, Collections.unmodifiableMap(new HashMap<>(outputs)));
        }
        return outputs;
    }

    /**
     * Scans every network in the level for transmitting definition links of this function.
     * Channel-less ones are excluded by isDefinitionSenderOnOutputChannel, because channel 0 is
     * reserved for cache-reset senders.
     */
    private static Map<Integer, Integer> computeDefinitionSenderOutputsUncached(Level level, ItemStack function) {
        Map<Integer, Integer> outputs = new HashMap<>();

        Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks =
                Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(level);

        for (Map.Entry<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> entry : networks.entrySet()) {
            for (IRedstoneLinkable linkable : entry.getValue()) {
                if (!(linkable instanceof LinkBehaviour lb)) continue;
                if (!lb.isAlive() || lb.isListening()) continue;
                if (!isDefinitionSenderOnOutputChannel(level, lb)) continue;

                ItemStack stack = getLinkedFunctionStack(lb);
                if (stack.isEmpty()) continue;
                LinkedFunctionData d = stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
                if (d == null || !functionsMatch(function, d.function())) continue;

                int ch = getChannelHash(lb);
                // The strength mode comes from each sender's own data, after the global
                // binary-only override.
                int power = applyStrengthMode(effectiveStrengthMode(d.strengthMode()), getPowerAtLink(level, lb));
                // Several senders on the same channel keep the strongest value. Powers 4 and 11 on
                // one channel give 11.
                outputs.merge(ch, power, Math::max);
            }
        }
        return outputs;
    }

    // ========================================================================
    //  Input collection
    // ========================================================================

    private static Map<Integer, Integer> collectAllInputsForCallGroup(
            Level level,
            LinkedFunctionData data,
            int callGroupHash
    ) {
        // Builds the input map for one function and call group from transmitting call links,
        // memoized per tick under fnAndCallGroupKey. The result's key set is exactly the
        // function's input channels.
        int fnHash = deterministicItemHash(data.function());
        PerLevelTickCache tc = tickCacheFor(level);
        if (tc != null) {
            long key = fnAndCallGroupKey(fnHash, callGroupHash);
            Map<Integer, Integer> hit = tc.collectInputsByFnAndCg.get(key);
            if (hit != null) return new HashMap<>(hit);
        }

        ItemStack function = data.function();
        Set<Integer> inputChs = getInputChannels(level, function);
        Map<Integer, Integer> inputs = new HashMap<>();
        // Every input channel is pre-filled with 0, so an unpowered or missing call-sender still
        // appears in the map. The input hash then depends only on values and not on which senders
        // happen to exist.
        for (int ch : inputChs) {
            inputs.put(ch, 0);
        }

        Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks =
                Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(level);

        for (Map.Entry<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> entry : networks.entrySet()) {
            for (IRedstoneLinkable linkable : entry.getValue()) {
                if (!(linkable instanceof LinkBehaviour lb)) continue;
                if (!lb.isAlive() || lb.isListening()) continue;

                ItemStack stack = getLinkedFunctionStack(lb);
                if (stack.isEmpty()) continue;
                LinkedFunctionData d = stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
                if (d == null || d.callGroup().isEmpty()) continue;
                if (!functionsMatch(function, d.function())) continue;
                // Call-senders of the same function but another call group are skipped, so groups
                // sharing a function get independent inputs.
                if (deterministicItemHash(d.callGroup()) != callGroupHash) continue;

                int ch = getChannelHash(lb);
                // Channels with no matching definition-receiver are dropped, since nothing could
                // replay them.
                if (!inputChs.contains(ch)) continue;

                // Here the strength mode of the requesting link's data is applied to every sender,
                // unlike the definition-sender scan, which uses each sender's own mode.
                int power = applyStrengthMode(effectiveStrengthMode(data.strengthMode()), getPowerAtLink(level, lb));
                inputs.merge(ch, power, Math::max);
            }
        }

        if (tc != null) {
            long key = fnAndCallGroupKey(fnHash, callGroupHash);
            tc.collectInputsByFnAndCg.put(key, Collections.unmodifiableMap(new HashMap<>(inputs)));
        }
        return inputs;
    }

    // ========================================================================
    //  Channel discovery
    // ========================================================================

    private static Set<Integer> getInputChannels(Level level, ItemStack function) {
        // Input channels are the channel hashes of alive listening definition links, that is
        // definition-receivers, for the function. A receiver without a channel item contributes
        // channel 0.
        int fnHash = deterministicItemHash(function);
        PerLevelTickCache tc = tickCacheFor(level);
        if (tc != null) {
            Set<Integer> hit = tc.inputChannelsByFnHash.get(fnHash);
            if (hit != null) return hit;
        }

        Set<Integer> channels = new HashSet<>();
        Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks =
                Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(level);

        for (Map.Entry<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> entry : networks.entrySet()) {
            for (IRedstoneLinkable linkable : entry.getValue()) {
                if (!(linkable instanceof LinkBehaviour lb)) continue;
                if (!lb.isAlive() || !lb.isListening()) continue;

                ItemStack stack = getLinkedFunctionStack(lb);
                if (stack.isEmpty()) continue;
                LinkedFunctionData d = stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
                if (d == null || !d.callGroup().isEmpty()) continue;
                if (functionsMatch(function, d.function())) {
                    channels.add(getChannelHash(lb));
                }
            }
        }
        // Set.copyOf yields an immutable set, so it can be stored in the memo and returned
        // directly without copying on each hit.
        Set<Integer> frozen = Set.copyOf(channels);
        if (tc != null) {
            tc.inputChannelsByFnHash.put(fnHash, frozen);
        }
        return frozen;
    }

    /**
     * Collects the nonzero channel hashes of alive transmitting definition links for the function.
     * Unlike the input side, this result is not memoized per tick.
     */
    private static Set<Integer> getOutputChannels(Level level, ItemStack function) {
        Set<Integer> outputChs = new HashSet<>();

        Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks =
                Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(level);

        for (Map.Entry<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> entry : networks.entrySet()) {
            for (IRedstoneLinkable linkable : entry.getValue()) {
                if (!(linkable instanceof LinkBehaviour lb)) continue;
                if (!lb.isAlive() || lb.isListening()) continue;

                ItemStack stack = getLinkedFunctionStack(lb);
                if (stack.isEmpty()) continue;
                LinkedFunctionData d = stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
                if (d == null || !d.callGroup().isEmpty()) continue;
                if (functionsMatch(function, d.function())) {
                    int ch = getChannelHash(lb);
                    if (ch != 0) outputChs.add(ch);
                }
            }
        }

        return outputChs;
    }

    // ========================================================================
    //  Receiver updates
    // ========================================================================

    private static void updateDefinitionReceivers(Level level, ItemStack function) {
        // Asks Create's handler to refresh the network of every alive listening definition link of
        // the function. Receivers then pick up new power, derived from the state currently in
        // ACTIVE_COMPUTATIONS.
        Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks =
                Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(level);

        for (Map.Entry<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> entry : networks.entrySet()) {
            for (IRedstoneLinkable linkable : entry.getValue()) {
                if (!(linkable instanceof LinkBehaviour lb)) continue;
                if (!lb.isAlive() || !lb.isListening()) continue;

                ItemStack stack = getLinkedFunctionStack(lb);
                if (stack.isEmpty()) continue;
                LinkedFunctionData d = stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
                if (d != null && d.callGroup().isEmpty() && functionsMatch(function, d.function())) {
                    Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(level, lb);
                }
            }
        }
    }

    /**
     * Refreshes only call-receivers of this function and call group, so other groups sharing the
     * function keep showing their own cached outputs.
     */
    private static void updateCallReceivers(Level level, ItemStack function, int callGroupHash) {
        Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks =
                Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(level);

        for (Map.Entry<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> entry : networks.entrySet()) {
            for (IRedstoneLinkable linkable : entry.getValue()) {
                if (!(linkable instanceof LinkBehaviour lb)) continue;
                if (!lb.isAlive() || !lb.isListening()) continue;

                ItemStack stack = getLinkedFunctionStack(lb);
                if (stack.isEmpty()) continue;
                LinkedFunctionData d = stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
                if (d == null || d.callGroup().isEmpty()) continue;
                if (functionsMatch(function, d.function())
                        && deterministicItemHash(d.callGroup()) == callGroupHash) {
                    Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(level, lb);
                }
            }
        }
    }

    // ========================================================================
    //  Helpers
    // ========================================================================

    public static boolean hasLinkedFunction(LinkBehaviour link) {
        // True when either frequency slot holds the function item, even if its data component is
        // absent.
        return !getLinkedFunctionStack(link).isEmpty();
    }

    public static boolean isDefinitionLink(LinkBehaviour link) {
        ItemStack stack = getLinkedFunctionStack(link);
        if (stack.isEmpty()) return false;
        LinkedFunctionData data = stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
        // Missing data counts as not a definition link.
        return data != null && data.callGroup().isEmpty();
    }

    /**
     * True when a call link's channel matches a definition-receiver of its function in this level.
     * It is false on the client and for links without full data.
     */
    public static boolean isInputChannelForCallSender(Level level, LinkBehaviour link) {
        if (level == null || level.isClientSide) return false;

        ItemStack freqStack = getLinkedFunctionStack(link);
        if (freqStack.isEmpty()) return false;

        LinkedFunctionData data = freqStack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
        if (data == null || data.function().isEmpty() || data.callGroup().isEmpty()) return false;

        return isInputChannel(level, data.function(), getChannelHash(link));
    }

    /**
     * Redstone dust as the channel item marks the done or busy line of a function.
     */
    private static boolean isRedstoneChannel(LinkBehaviour link) {
        ItemStack ch = getChannelStack(link);
        return !ch.isEmpty() && ch.is(Items.REDSTONE);
    }

    /**
     * Returns the slot that is not the function item. When the function item is in the second
     * slot, or in neither slot, the first slot is returned.
     */
    private static ItemStack getChannelStack(LinkBehaviour link) {
        Couple<RedstoneLinkNetworkHandler.Frequency> key = link.getNetworkKey();
        ItemStack first = key.getFirst().getStack();
        ItemStack last = key.getSecond().getStack();
        boolean ourItemInFirst = !first.isEmpty()
                && first.is(RedstFItems.LINKED_FUNCTION.get());
        return ourItemInFirst ? last : first;
    }

    /**
     * Two empty stacks match, and an empty stack never matches a filled one. Otherwise stacks
     * match on deterministicItemHash, so any equal hash counts as the same function.
     */
    private static boolean functionsMatch(ItemStack a, ItemStack b) {
        if (a.isEmpty() && b.isEmpty()) return true;
        if (a.isEmpty() || b.isEmpty()) return false;
        return deterministicItemHash(a) == deterministicItemHash(b);
    }

    /**
     * Boolean memo per function for the current tick, so several COMPUTING checks in one tick scan
     * the networks only once.
     */
    private static boolean hasDoneSignalFromRedstoneChannel(Level level, ItemStack function) {
        PerLevelTickCache tc = tickCacheFor(level);
        int fnHash = deterministicItemHash(function);
        if (tc != null) {
            Boolean hit = tc.doneSignalFromRedstoneByFnHash.get(fnHash);
            if (hit != null) return hit;
        }
        boolean v = computeHasDoneSignalFromRedstoneChannelUncached(level, function);
        if (tc != null) {
            tc.doneSignalFromRedstoneByFnHash.put(fnHash, v);
        }
        return v;
    }

    /**
     * True as soon as one alive transmitting redstone-channel definition link of the function has
     * any neighbouring signal above 0. It is false when none exist.
     */
    private static boolean computeHasDoneSignalFromRedstoneChannelUncached(Level level, ItemStack function) {
        Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks =
                Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(level);
        for (Map.Entry<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> entry : networks.entrySet()) {
            for (IRedstoneLinkable linkable : entry.getValue()) {
                if (!(linkable instanceof LinkBehaviour lb)) continue;
                if (!lb.isAlive() || lb.isListening()) continue;
                ItemStack stack = getLinkedFunctionStack(lb);
                if (stack.isEmpty()) continue;
                LinkedFunctionData d = stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
                if (d == null || !d.callGroup().isEmpty()) continue;
                if (!functionsMatch(function, d.function())) continue;
                if (!isRedstoneChannel(lb)) continue;
                if (getPowerAtLink(level, lb) > 0) return true;
            }
        }
        return false;
    }

    /**
     * Memoized per tick like the done-signal check, but only tests whether the sender exists,
     * powered or not.
     */
    private static boolean hasRedstoneDoneSender(Level level, ItemStack function) {
        PerLevelTickCache tc = tickCacheFor(level);
        int fnHash = deterministicItemHash(function);
        if (tc != null) {
            Boolean hit = tc.hasRedstoneDoneSenderByFnHash.get(fnHash);
            if (hit != null) return hit;
        }
        boolean v = computeHasRedstoneDoneSenderUncached(level, function);
        if (tc != null) {
            tc.hasRedstoneDoneSenderByFnHash.put(fnHash, v);
        }
        return v;
    }

    /**
     * The first matching redstone-channel definition-sender ends the scan with true.
     */
    private static boolean computeHasRedstoneDoneSenderUncached(Level level, ItemStack function) {
        Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks =
                Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(level);
        for (Map.Entry<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> entry : networks.entrySet()) {
            for (IRedstoneLinkable linkable : entry.getValue()) {
                if (!(linkable instanceof LinkBehaviour lb)) continue;
                if (!lb.isAlive() || lb.isListening()) continue;
                ItemStack stack = getLinkedFunctionStack(lb);
                if (stack.isEmpty()) continue;
                LinkedFunctionData d = stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
                if (d == null || !d.callGroup().isEmpty()) continue;
                if (!functionsMatch(function, d.function())) continue;
                if (isRedstoneChannel(lb)) return true;
            }
        }
        return false;
    }

    /**
     * A definition-sender counts as an output only when it transmits and has a nonzero channel.
     * Channel 0, no channel item, is left to checkCacheResetSignals.
     */
    public static boolean isDefinitionSenderOnOutputChannel(Level level, LinkBehaviour link) {
        if (level == null || level.isClientSide) return false;
        ItemStack freqStack = getLinkedFunctionStack(link);
        if (freqStack.isEmpty()) return false;
        LinkedFunctionData data = freqStack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
        if (data == null || data.function().isEmpty() || !data.callGroup().isEmpty()) return false;
        if (link.isListening()) return false;
        int ch = getChannelHash(link);
        if (ch == 0) return false;
        return true;
    }

    /**
     * Coarse global phase: any active computation, including one still in INPUTS_SET, reports
     * COMPUTING.
     */
    public static ComputePhase getPhase() {
        return ACTIVE_COMPUTATIONS.isEmpty() ? ComputePhase.IDLE : ComputePhase.COMPUTING;
    }

    public static int getActiveComputationCount() {
        return ACTIVE_COMPUTATIONS.size();
    }

    /**
     * Look up a cache entry. Checks memory cache first, then the disk cache.
     * Disk hits are copied to the memory cache.
     */
    static Map<Integer, Integer> cacheLookup(Level level, CacheKey key) {
        // 1. Memory cache
        Map<Integer, Integer> result = CACHE.get(key);
        // Since CACHE is access-ordered, this get also marks the entry as most recently used,
        // which protects it from eviction.
        if (result != null) return result;

        if (level instanceof ServerLevel serverLevel) {
            // The disk layer always lives in the overworld's saved data, so every dimension shares
            // one disk cache.
            ServerLevel overworld = serverLevel.getServer().overworld();
            RedstFCacheSavedData savedData = RedstFCacheSavedData.getOrCreate(overworld);
            // 2. Disk cache
            Map<Integer, Integer> diskResult = savedData.diskLookup(key);
            if (diskResult != null) {
                // Promote to memory
                CACHE.put(key, new HashMap<>(diskResult));
                // The disk map itself is returned, while the memory layer receives a copy.
                // Promotion can evict another memory entry through removeEldestEntry.
                return diskResult;
            }
        }
        return null;
    }

    /**
     * Clears only the memory layer and the remembering and log state. Disk entries remain and are
     * promoted again on the next lookup, and the reset window tick is left unchanged.
     */
    public static void clearCache() {
        int size = CACHE.size();
        CACHE.clear();
        clearTimedAndRememberingState();
        ExampleMod.LOGGER.info("[RedstF] Memory-Cache cleared ({} entries removed)", size);
    }

    /**
     * Stamps the tick used by the two-tick window in tickStateMachine, during which redstone done
     * signals are ignored.
     */
    public static void markCacheLoaded(long tick) {
        lastCacheResetOrLoadTick = tick;
    }

    /**
     * Dropping the remembering history resets every remembering call group to an empty history,
     * whose hash is 0, until new inputs are recorded.
     */
    public static void clearTimedAndRememberingState() {
        REMEMBERING_HISTORY.clear();
        REMEMBERING_LAST_INPUTS.clear();
        CACHE_HIT_LOG_LAST.clear();
    }

    /**
     * Clear ALL cache layers: memory, and disk when the level is a ServerLevel.
     */
    public static void clearCacheIncludingDisk(Level level) {
        // level must be non-null, because its game time is read unconditionally to open the reset
        // window. Disk entries are only cleared when it is a ServerLevel.
        int memSize = CACHE.size();
        CACHE.clear();
        clearTimedAndRememberingState();
        lastCacheResetOrLoadTick = level.getGameTime();
        int diskSize = 0;
        if (level instanceof ServerLevel serverLevel) {
            ServerLevel overworld = serverLevel.getServer().overworld();
            RedstFCacheSavedData savedData = RedstFCacheSavedData.getOrCreate(overworld);
            diskSize = savedData.diskSize();
            savedData.clearAll();
            RedstFCacheSavedData.markDirty(level);
        }
        ExampleMod.LOGGER.info("[RedstF] Cache cleared (memory={}, disk={})", memSize, diskSize);
    }

    /**
     * Scans all definition-senders without a channel item for active cache-reset signals.
     * Any powered one clears the cache of its function.
     */
    public static void checkCacheResetSignals(Level level) {
        // A powered, alive, transmitting definition link without a channel item clears every
        // cached result of its function. It repeats on every call while the signal stays on.
        if (level == null || level.isClientSide) return;

        Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks =
                Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(level);

        for (Map.Entry<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> entry : networks.entrySet()) {
            for (IRedstoneLinkable linkable : entry.getValue()) {
                if (!(linkable instanceof LinkBehaviour lb)) continue;
                if (!lb.isAlive() || lb.isListening()) continue;

                ItemStack stack = getLinkedFunctionStack(lb);
                if (stack.isEmpty()) continue;
                LinkedFunctionData d = stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
                if (d == null || d.function().isEmpty() || !d.callGroup().isEmpty()) continue;

                // Cache-reset signals use channelHash==0
                int ch = getChannelHash(lb);
                // Channel 0 means the channel slot is empty, since getChannelHash returns 0 for an
                // empty stack.
                if (ch != 0) continue;

                int power = getPowerAtLink(level, lb);
                if (power == 0) continue;

                int functionHash = deterministicItemHash(d.function());
                int removed = clearCacheForFunction(level, functionHash);
                // An active computation is only dropped when entries were actually removed. With
                // an already empty cache, a held reset signal leaves a running computation alone.
                if (removed > 0) {
                    if (Config.DEBUG.getAsBoolean()) {
                        ExampleMod.LOGGER.info("[RedstF] Cache-Reset signal: fn={}, removed {} entries",
                                functionHash, removed);
                    }
                    // Reset any in-progress computation
                    if (ACTIVE_COMPUTATIONS.containsKey(functionHash)) {
                        resetComputation(functionHash);
                    }
                }
            }
        }
    }

    /**
     * Remove all cache entries (memory + disk) for a specific function hash.
     *
     * @param level must be a ServerLevel for disk clearing to work
     * @return total number of removed entries across all layers
     */
    private static int clearCacheForFunction(Level level, int functionHash) {
        // The memory layer is filtered by the key's function hash through the iterator, so removal
        // is safe during the scan. The disk count is added for a ServerLevel.
        int removed = 0;
        // Memory cache
        Iterator<Map.Entry<CacheKey, Map<Integer, Integer>>> it = CACHE.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getKey().functionHash() == functionHash) {
                it.remove();
                removed++;
            }
        }
        // Disk cache
        if (level instanceof ServerLevel serverLevel) {
            ServerLevel overworld = serverLevel.getServer().overworld();
            RedstFCacheSavedData savedData = RedstFCacheSavedData.getOrCreate(overworld);
            removed += savedData.clearForFunction(functionHash);
            // Marked dirty even when the disk layer removed nothing.
            RedstFCacheSavedData.markDirty(level);
        }
        return removed;
    }

    /**
     * Reset all in-progress computations, so a stuck computation cannot
     * block further computations for the same function.
     *
     * Also broadcasts a clear-animation payload to all dimensions.
     */
    public static void resetComputation(MinecraftServer server) {
        // Drops every computation in every level without caching results. Each server dimension
        // then receives a phase payload with false and both hashes 0.
        ACTIVE_COMPUTATIONS.clear();
        if (server != null) {
            LinkedFunctionPhasePayload payload = new LinkedFunctionPhasePayload(false, 0, 0);
            for (Level level : server.getAllLevels()) {
                if (level instanceof ServerLevel sl) {
                    PacketDistributor.sendToPlayersInDimension(sl, payload);
                }
            }
        }
    }

    /** Reset all in-progress computations. */
    public static void resetComputation() {
        // Same as the server variant but sends no payload, so clients are not told about the
        // reset.
        ACTIVE_COMPUTATIONS.clear();
    }

    /** Reset a computation for a specific function hash (used by cache-reset signals). */
    public static void resetComputation(int functionHash) {
        // Removing the entry makes definition-receivers drop to 0 and call-receivers fall back to
        // the cache on their next update.
        ACTIVE_COMPUTATIONS.remove(functionHash);
    }

    /**
     * Uses the per-tick memoized channel set, so repeated checks in one tick cost a single scan.
     */
    private static boolean isInputChannel(Level level, ItemStack function, int channelHash) {
        return getInputChannels(level, function).contains(channelHash);
    }

    /**
     * Entries are sorted by channel so the result does not depend on HashMap order. Example:
     * {5:15, 2:0} gives 2, then 62, 1927 and 59752. An empty map gives 0, the same value
     * remembering mode uses for inputsHash.
     */
    private static int computeInputsHash(Map<Integer, Integer> inputs) {
        TreeMap<Integer, Integer> sorted = new TreeMap<>(inputs);
        int hash = 0;
        for (Map.Entry<Integer, Integer> e : sorted.entrySet()) {
            hash = 31 * hash + e.getKey();
            hash = 31 * hash + e.getValue();
        }
        return hash;
    }

    /**
     * Update the remembering history for a callGroup.
     * Only adds new entries when inputs actually change.
     */
    private static void updateRememberingHistory(long tick, int functionHash, int callGroupHash,
                                                  Map<Integer, Integer> inputs, LinkedFunctionData data) {
        // Appends only when the inputs differ from the last recorded set. Inputs {1:15}, {1:15},
        // {1:0} leave two history entries, and both stored maps are copies.
        long key = fnAndCallGroupKey(functionHash, callGroupHash);
        Map<Integer, Integer> last = REMEMBERING_LAST_INPUTS.get(key);
        if (last != null && last.equals(inputs)) return;

        List<Map<Integer, Integer>> history = REMEMBERING_HISTORY.computeIfAbsent(key, k -> new ArrayList<>());
        history.add(new HashMap<>(inputs));
        REMEMBERING_LAST_INPUTS.put(key, new HashMap<>(inputs));
    }

    /**
     * Compute a stable hash for a remembering callGroup's input history.
     * Used as the `extra` component in the CacheKey.
     */
    private static long computeRememberingHistoryHash(int functionHash, int callGroupHash) {
        // Order-sensitive polynomial over the per-entry input hashes, starting from 1. A history
        // [A] gives 31 + hash(A), and [A, B] gives 31*(31 + hash(A)) + hash(B). No history returns
        // 0.
        long key = fnAndCallGroupKey(functionHash, callGroupHash);
        List<Map<Integer, Integer>> history = REMEMBERING_HISTORY.get(key);
        if (history == null || history.isEmpty()) return 0;

        long hash = 1;
        for (int i = 0; i < history.size(); i++) {
            hash = 31 * hash + computeInputsHash(history.get(i));
        }
        return hash;
    }

    /**
     * Strongest signal read from the six neighbouring positions of the link block, each queried
     * with the direction from the link toward it. With no powered neighbour the result is 0.
     */
    public static int getPowerAtLink(Level level, LinkBehaviour link) {
        BlockPos pos = link.getLocation();
        int power = 0;
        for (Direction d : Direction.values()) {
            power = Math.max(level.getSignal(pos.relative(d), d), power);
        }
        return power;
    }

    /**
     * Hashes the channel slot, which is the slot not holding the function item. An empty channel
     * slot gives 0, which the code treats as a cache-reset sender rather than an output.
     */
    public static int getChannelHash(LinkBehaviour link) {
        Couple<RedstoneLinkNetworkHandler.Frequency> key = link.getNetworkKey();
        ItemStack first = key.getFirst().getStack();
        ItemStack last = key.getSecond().getStack();
        boolean ourItemInFirst = !first.isEmpty()
                && first.is(RedstFItems.LINKED_FUNCTION.get());
        ItemStack channelStack = ourItemInFirst ? last : first;
        return channelStack.isEmpty() ? 0 : deterministicItemHash(channelStack);
    }

    /**
     * Deterministic hash that is stable across server restarts.
     * Includes the item registry ID + relevant data component hashes.
     */
    public static int deterministicItemHash(ItemStack stack) {
        // Empty stacks hash to 0. Count and any components other than the two read below are
        // ignored, so stacks differing only in those count as the same function, call group or
        // channel.
        if (stack.isEmpty()) return 0;
        // The registry key's hash is built from its namespace and path strings, whose String hash
        // is fixed by the Java specification, so it does not change between runs.
        int hash = BuiltInRegistries.ITEM.getKey(stack.getItem()).hashCode();
        LinkedFunctionData lfData = stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
        if (lfData != null) {
            hash = 31 * hash + deterministicItemHash(lfData.function());
            hash = 31 * hash + deterministicItemHash(lfData.callGroup());
            // Enum names are hashed rather than ordinals, so reordering the enum constants does
            // not change stored keys. Nested function and call-group stacks are hashed
            // recursively.
            hash = 31 * hash + lfData.cacheMode().name().hashCode();
            hash = 31 * hash + lfData.strengthMode().name().hashCode();
        }
        CompoundFrequencyData cfData = stack.get(RedstFDataComponents.COMPOUND_FREQUENCY_DATA.get());
        if (cfData != null) {
            hash = 31 * hash + deterministicItemHash(cfData.slot1());
            hash = 31 * hash + deterministicItemHash(cfData.slot2());
        }
        return hash;
    }

    /**
     * The first slot is preferred when both slots hold the function item. EMPTY is returned when
     * neither does, which every caller treats as a plain link.
     */
    static ItemStack getLinkedFunctionStack(LinkBehaviour link) {
        Couple<RedstoneLinkNetworkHandler.Frequency> key = link.getNetworkKey();
        ItemStack first = key.getFirst().getStack();
        ItemStack last = key.getSecond().getStack();
        if (!first.isEmpty() && first.is(RedstFItems.LINKED_FUNCTION.get())) return first;
        if (!last.isEmpty() && last.is(RedstFItems.LINKED_FUNCTION.get())) return last;
        return ItemStack.EMPTY;
    }

}
