/*
 * Keeps the in-memory cache LinkedFunctionLogic.CACHE in world save data held by the overworld. On
 * save, the disk copy is first replaced by the current memory cache, then each entry is written as
 * a compound holding the key parts and parallel channel and value arrays. Load rebuilds that copy,
 * and restoreToMemoryCache pushes it back into memory up to the configured size. Because save data
 * is written only when marked dirty, markDirty has to be called after the memory cache changes.
 */
package com.example.examplemod.content.function;

import com.example.examplemod.Config;
import com.example.examplemod.ExampleMod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class RedstFCacheSavedData extends SavedData {
    private static final String DATA_NAME = "redstf_cache";

    /**
     * Maps each cache key to its outputs, channel to value.
     */
    private final Map<LinkedFunctionLogic.CacheKey, Map<Integer, Integer>> diskCache = new HashMap<>();

    public static RedstFCacheSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        RedstFCacheSavedData data = new RedstFCacheSavedData();
        ListTag entries = tag.getList("entries", Tag.TAG_COMPOUND);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entryTag = entries.getCompound(i);
            int functionHash = entryTag.getInt("fn");
            int inputsHash = entryTag.getInt("in");
            // Save leaves out "ex" when it is 0, so a missing tag reads back as 0 and the key
            // round-trips.
            long extra = entryTag.contains("ex") ? entryTag.getLong("ex") : 0;
            LinkedFunctionLogic.CacheKey key = new LinkedFunctionLogic.CacheKey(functionHash, inputsHash, extra);
            Map<Integer, Integer> outputs = new HashMap<>();
            int[] channels = entryTag.getIntArray("ch");
            int[] values = entryTag.getIntArray("val");
            // If the arrays differ in length, only the pairs up to the shorter one are kept.
            for (int j = 0; j < Math.min(channels.length, values.length); j++) {
                outputs.put(channels[j], values[j]);
            }
            // If two entries share a key, the later one wins.
            data.diskCache.put(key, outputs);
        }
        ExampleMod.LOGGER.info("[RedstF] Loaded {} cache entries from disk", data.diskCache.size());
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // What gets written is exactly the memory cache at save time; entries present only in the
        // disk copy are dropped here.
        syncFromMemoryCache();
        ListTag entries = new ListTag();
        for (Map.Entry<LinkedFunctionLogic.CacheKey, Map<Integer, Integer>> entry : diskCache.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.putInt("fn", entry.getKey().functionHash());
            entryTag.putInt("in", entry.getKey().inputsHash());
            if (entry.getKey().extra() != 0) {
                entryTag.putLong("ex", entry.getKey().extra());
            }
            int[] channels = new int[entry.getValue().size()];
            int[] values = new int[entry.getValue().size()];
            // One index fills both arrays in the same iteration order, so channels[i] stays paired
            // with values[i].
            int idx = 0;
            for (Map.Entry<Integer, Integer> output : entry.getValue().entrySet()) {
                channels[idx] = output.getKey();
                values[idx] = output.getValue();
                idx++;
            }
            entryTag.putIntArray("ch", channels);
            entryTag.putIntArray("val", values);
            entries.add(entryTag);
        }
        tag.put("entries", entries);
        ExampleMod.LOGGER.info("[RedstF] Saved {} cache entries to disk", entries.size());
        return tag;
    }

    private void syncFromMemoryCache() {
        diskCache.clear();
        // The inner output maps are shared with the memory cache, not copied.
        diskCache.putAll(LinkedFunctionLogic.CACHE);
    }

    public void restoreToMemoryCache() {
        // Memory is cleared first, so after this call it holds only restored entries.
        LinkedFunctionLogic.CACHE.clear();
        int loaded = 0;
        for (Map.Entry<LinkedFunctionLogic.CacheKey, Map<Integer, Integer>> entry : diskCache.entrySet()) {
            // The limit is checked before each put, so at most CACHE_SIZE entries are restored and
            // none when it is 0; which entries make it in depends on HashMap iteration order.
            if (LinkedFunctionLogic.CACHE.size() >= Config.CACHE_SIZE.get()) break;
            // The output map is copied so later memory edits do not change the disk copy.
            LinkedFunctionLogic.CACHE.put(entry.getKey(), new HashMap<>(entry.getValue()));
            loaded++;
        }
        ExampleMod.LOGGER.info("[RedstF] Restored {} cache entries to memory", loaded);
    }

    public Map<Integer, Integer> diskLookup(LinkedFunctionLogic.CacheKey key) {
        // Returns null when the key is absent.
        return diskCache.get(key);
    }

    public int diskSize() {
        return diskCache.size();
    }

    /**
     * Drops every entry for that function hash and returns how many were removed; the data is not
     * marked dirty here.
     */
    public int clearForFunction(int functionHash) {
        int removed = 0;
        Iterator<Map.Entry<LinkedFunctionLogic.CacheKey, Map<Integer, Integer>>> it = diskCache.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getKey().functionHash() == functionHash) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    public void clearAll() {
        diskCache.clear();
    }

    public static RedstFCacheSavedData getOrCreate(ServerLevel overworld) {
        // Returns the loaded or cached instance, or builds an empty one when the file is absent.
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(RedstFCacheSavedData::new, RedstFCacheSavedData::load),
                DATA_NAME);
    }

    public static void markDirty(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            // Always uses the overworld, so every dimension shares one instance; client levels are
            // ignored.
            ServerLevel overworld = serverLevel.getServer().overworld();
            RedstFCacheSavedData data = getOrCreate(overworld);
            data.setDirty();
        }
    }
}
