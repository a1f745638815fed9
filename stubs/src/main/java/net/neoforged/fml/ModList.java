// Stand-in for NeoForge's ModList: plain, written from the mod's calls.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Knows only mods given to add, unlike NeoForge's, whose loader fills it.
 */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    final Set<String> ids = new LinkedHashSet<>();
    final Map<String, ModContainer> containers = new HashMap<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return ids.contains(modId); }

    public void add(String modId) { ids.add(modId); }

    public void add(ModContainer container) {
        add(container.getModId());
        containers.put(container.getModId(), container);
    }

    public Optional<ModContainer> getModContainerById(String modId) { return Optional.ofNullable(containers.get(modId)); }
}
