// Stand-in for Minecraft's DimensionDataStorage: plain, written from the mod's calls.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** SavedData per name, kept in memory and stored as {@code <dir>/<name>.dat} holding {data: ...}. */
public class DimensionDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(DimensionDataStorage.class);
    private final Path dir;
    private final HolderLookup.Provider registries;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dir, HolderLookup.Provider registries) {
        this.dir = dir;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = (T) cache.get(name);
        if (data != null) return data;
        Path file = dir.resolve(name + ".dat");
        if (Files.exists(file)) {
            try {
                // No data fixing on load, and no DataVersion is written in save, unlike Minecraft,
                // which stores one beside data to upgrade older files.
                data = factory.deserializer().apply(NbtIo.readCompressed(file).getCompound("data"), registries);
            } catch (Exception e) {
                LOGGER.error("Could not load saved data {}", file, e);
            }
        }
        if (data == null) data = factory.constructor().get();
        cache.put(name, data);
        return data;
    }

    /** Writes every dirty entry. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            Path file = dir.resolve(name + ".dat");
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), registries));
            try {
                Files.createDirectories(dir);
                NbtIo.writeCompressed(root, file);
                data.setDirty(false);
            } catch (Exception e) {
                LOGGER.error("Could not save saved data {}", file, e);
            }
        });
    }
}
