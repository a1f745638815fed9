// Stand-in for Minecraft's ItemStack: plain, written from the mod's calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** equals stays identity; compare stacks with isSameItemSameComponents. */
public final class ItemStack {
    private static final Logger LOGGER = LoggerFactory.getLogger(ItemStack.class);
    // Items.AIR is touched here so the vanilla items are registered before any id lookup.
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    public static final Codec<ItemStack> CODEC = new Codec<>() {
        public Tag encode(ItemStack stack) { return stack.save(RegistryAccess.EMPTY); }

        public ItemStack decode(Tag tag) {
            if (!(tag instanceof CompoundTag c) || !c.contains("id")) throw new IllegalArgumentException("Not an item stack: " + tag);
            return parseOptional(RegistryAccess.EMPTY, c);
        }
    };

    /** Count 0 means EMPTY; otherwise id, then the network-synchronized components by their stream codecs. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            int count = buf.readVarInt();
            if (count <= 0) return EMPTY;
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())), count);
            for (int n = buf.readVarInt(); n > 0; n--) {
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(buf.readUtf()));
                stack.components.put(type, type.streamCodec().decode(buf));
            }
            return stack;
        }

        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            if (stack.isEmpty()) {
                buf.writeVarInt(0);
                return;
            }
            buf.writeVarInt(stack.count);
            // Item and component types go by string ids here; Minecraft's stream codec writes
            // numeric registry ids and sends a component patch that also lists removed defaults.
            buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString());
            List<DataComponentType<?>> synced = new ArrayList<>();
            for (DataComponentType<?> type : stack.components.keySet()) if (type.streamCodec() != null) synced.add(type);
            buf.writeVarInt(synced.size());
            for (DataComponentType<?> type : synced) {
                buf.writeUtf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString());
                streamEncode(type, buf, stack.components.get(type));
            }
        }
    };

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) { this(item == null ? null : item.asItem(), count, new HashMap<>()); }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    /**
     * Read from the item here; Minecraft's stack reads its MAX_STACK_SIZE component, defaulting to
     * 1.
     */
    public int getMaxStackSize() { return getItem().getMaxStackSize(); }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, new HashMap<>(components)); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(n);
        return copy;
    }

    /** Takes up to n items off this stack into a new one. */
    public ItemStack split(int n) {
        ItemStack part = copyWithCount(Math.min(n, getCount()));
        shrink(part.getCount());
        return part;
    }

    public Component getHoverName() { return getItem().getName(this); }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<? super T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    /** {id, count, components{type id: codec-encoded value}}; EMPTY saves as an empty compound. */
    public Tag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Minecraft's save throws IllegalStateException for an empty stack; only its saveOptional
        // gives an empty compound.
        if (isEmpty()) return tag;
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag comps = new CompoundTag();
        components.forEach((type, value) -> {
            if (type.codec() != null) comps.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), codecEncode(type, value));
        });
        if (!comps.isEmpty()) tag.put("components", comps);
        return tag;
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (!tag.contains("id")) return EMPTY;
        try {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
            if (item == null) return EMPTY;
            ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
            CompoundTag comps = tag.getCompound("components");
            for (String key : comps.getAllKeys()) {
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
                if (type != null && type.codec() != null) stack.components.put(type, type.codec().decode(comps.get(key)));
            }
            return stack;
        } catch (RuntimeException e) {
            LOGGER.warn("Could not parse item stack {}: {}", tag, e.toString());
            return EMPTY;
        }
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.item == b.item && a.components.equals(b.components);
    }

    public static int hashItemAndComponents(@Nullable ItemStack stack) {
        return stack == null || stack.isEmpty() ? 0 : 31 * stack.item.hashCode() + stack.components.hashCode();
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag codecEncode(DataComponentType<T> type, Object value) { return type.codec().encode((T) value); }

    @SuppressWarnings("unchecked")
    private static <T> void streamEncode(DataComponentType<T> type, RegistryFriendlyByteBuf buf, Object value) {
        type.streamCodec().encode(buf, (T) value);
    }

    @Override public String toString() { return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()); }
}
