// Stand-in for the Curios API: plain, written from the mod's reflective calls (NetworkVisualizerHelper.getFromCurios).
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/** One "head" curio slot per living entity; it takes only the items of the curios:head tag. */
public final class CuriosApi {
    private static final CuriosHelper HELPER = new CuriosHelper();
    private static final Set<String> HEAD_ITEMS = tag("head");

    private CuriosApi() {}

    public static CuriosHelper getCuriosHelper() { return HELPER; }

    public static class CuriosHelper {
        private final Map<LivingEntity, CuriosItemHandler> handlers = new WeakHashMap<>();

        /** The client player sees its server counterpart's curios, as Curios syncs them. */
        public Optional<CuriosItemHandler> getCuriosHandler(LivingEntity entity) {
            ServerPlayer server = entity instanceof LocalPlayer local ? local.serverPlayer() : null;
            return Optional.of(handlers.computeIfAbsent(server != null ? server : entity, e -> new CuriosItemHandler()));
        }
    }

    public static class CuriosItemHandler {
        private final Map<String, CurioStacksHandler> curios = Map.of("head", new CurioStacksHandler());

        public Map<String, CurioStacksHandler> getCurios() { return curios; }
    }

    public static class CurioStacksHandler {
        private final SlotStacks stacks = new SlotStacks();

        public SlotStacks getStacks() { return stacks; }
    }

    public static class SlotStacks extends ItemStackHandler {
        SlotStacks() { super(1); }

        public boolean isItemValid(int slot, ItemStack stack) {
            return HEAD_ITEMS.contains(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        }

        /** Puts the stack into an empty slot it is valid for; returns what was not taken. */
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (stack.isEmpty() || !getStackInSlot(slot).isEmpty() || !isItemValid(slot, stack)) return stack;
            if (!simulate) setStackInSlot(slot, stack);
            return ItemStack.EMPTY;
        }
    }

    /** The item ids listed in every data/curios/tags/item/<name>.json on the class path. */
    private static Set<String> tag(String name) {
        Set<String> ids = new HashSet<>();
        try {
            Enumeration<URL> files = CuriosApi.class.getClassLoader().getResources("data/curios/tags/item/" + name + ".json");
            while (files.hasMoreElements()) {
                try (Reader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement id : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("values")) ids.add(id.getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ids;
    }
}
