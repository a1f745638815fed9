package com.example.examplemod.util;

import com.example.examplemod.content.RedstFItems;

import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Utility for checking if a player is wearing the Network Visualizer,
 * supporting both vanilla armor (HEAD slot) and Curios head slot.
 */
public final class NetworkVisualizerHelper {

    private NetworkVisualizerHelper() {}

    /**
     * Gets the Network Visualizer ItemStack from the entity's head slot.
     * Checks vanilla armor HEAD slot first, then Curios "head" slot if available.
     *
     * @param entity The living entity to check
     * @return The Network Visualizer item stack if found, ItemStack.EMPTY otherwise
     */
    public static ItemStack getVisualizerStack(LivingEntity entity) {
        // Check vanilla armor HEAD slot
        ItemStack vanilla = entity.getItemBySlot(EquipmentSlot.HEAD);
        // The vanilla HEAD slot wins, so when both it and the Curios head slot hold the
        // visualizer, the vanilla stack is returned.
        if (vanilla.is(RedstFItems.NETWORK_VISUALIZER.get())) {
            return vanilla;
        }

        // Check Curios "head" slot if available
        if (ModList.get().isLoaded("curios")) {
            // The loaded check keeps the reflective lookup from running on every call when Curios
            // is absent.
            ItemStack fromCurios = getFromCurios(entity);
            if (!fromCurios.isEmpty()) {
                return fromCurios;
            }
        }

        return ItemStack.EMPTY;
    }

    /**
     * Checks Curios head slot for Network Visualizer.
     * Uses reflection to avoid hard dependency on Curios API.
     */
    private static ItemStack getFromCurios(LivingEntity entity) {
        // Any reflection failure, such as a missing class, renamed method or unexpected return
        // type, lands in the catch and yields ItemStack.EMPTY.
        try {
            // Get CuriosApi class
            Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");

            // Get CuriosHelper instance
            Object helper = apiClass.getMethod("getCuriosHelper").invoke(null);

            // Get the curios handler for the entity
            Object handlerOpt = helper.getClass()
                    .getMethod("getCuriosHandler", LivingEntity.class)
                    .invoke(helper, entity);

            if (handlerOpt == null) {
                return ItemStack.EMPTY;
            }

            // Unwrap Optional
            @SuppressWarnings("unchecked")
            Optional<Object> opt = (Optional<Object>) handlerOpt;
            if (opt.isEmpty()) {
                return ItemStack.EMPTY;
            }

            Object handler = opt.get();

            // Get the curios map, keyed by slot identifier
            Object curios = handler.getClass().getMethod("getCurios").invoke(handler);

            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) curios;

            // Only the slot type keyed "head" is consulted, and other slot types are never
            // searched.
            Object headHandler = map.get("head");
            if (headHandler == null) {
                return ItemStack.EMPTY;
            }

            // Get stacks from the head slot handler
            Object stacks = headHandler.getClass().getMethod("getStacks").invoke(headHandler);
            // Only index 0 is read, so a visualizer in a second head slot is not found.
            Object stack = stacks.getClass().getMethod("getStackInSlot", int.class).invoke(stacks, 0);

            // The pattern test also rejects a null or non-ItemStack result.
            if (stack instanceof ItemStack is && is.is(RedstFItems.NETWORK_VISUALIZER.get())) {
                return is;
            }
        } catch (Exception ignored) {
            // Curios not available or API changed - silently ignore
        }
        return ItemStack.EMPTY;
    }
}
