// Stand-in for NeoForge's ModContainer: plain, written from the mod's calls.
package net.neoforged.fml;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public ModContainer(String modId) { this.modId = modId; }

    public String getModId() { return modId; }

    /**
     * Only stores the spec; NeoForge also registers a config so its values are loaded from a file.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) { configs.put(type, spec); }

    public Optional<ModConfigSpec> getConfig(ModConfig.Type type) { return Optional.ofNullable(configs.get(type)); }

    public <T> void registerExtensionPoint(Class<T> point, T value) { extensions.put(point, value); }

    public <T> Optional<T> getExtensionPoint(Class<T> point) { return Optional.ofNullable(point.cast(extensions.get(point))); }
}
