/*
 * Builds item tooltips that show a gray one-line summary plus a hold-shift hint, or the full
 * multi-line text while shift is held. Shift detection first tries an isShiftDown method on the
 * tooltip flag by reflection, then the client screen check, and answers false off the client or on
 * any reflection failure.
 */
package com.example.examplemod.util;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

public final class RedstFTooltipHelper {
    private RedstFTooltipHelper() {
    }

    public static void addHoldShiftTooltip(List<Component> tooltip, TooltipFlag flag, String shortKey, String holdShiftKey) {
        if (isShiftDown(flag)) {
            addMultiline(tooltip, holdShiftKey);
        } else {
            tooltip.add(Component.translatable(shortKey).withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.translatable("tooltip.redstf.holdShift").withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    private static boolean isShiftDown(TooltipFlag flag) {
        // Prefer NeoForge's hook on the tooltip flag
        if (flag != null) {
            try {
                Method method = flag.getClass().getMethod("isShiftDown");
                // Only invokes isShiftDown when a NeoForge class declares it; any other declaring
                // class falls through to the client check.
                if (method.getDeclaringClass().getName().startsWith("net.neoforged")) {
                    return (Boolean) method.invoke(flag);
                }
            } catch (Exception ignored) {
                // fall through
            }
        }

        // Client fallback (avoid direct imports of client-only classes)
        try {
            if (FMLEnvironment.dist != Dist.CLIENT) {
                return false;
            }
            // Loaded by name so this class holds no direct reference to the client-only Screen
            // class.
            Class<?> screen = Class.forName("net.minecraft.client.gui.screens.Screen");
            return (Boolean) screen.getMethod("hasShiftDown").invoke(null);
        } catch (Exception ignored) {
            return false;
        }
    }

    private static void addMultiline(List<Component> tooltip, String key) {
        String full = Component.translatable(key).getString();
        // Each newline-separated piece becomes its own gray line; text without a newline yields
        // one line.
        for (String line : full.split("\n")) {
            tooltip.add(Component.literal(line).withStyle(ChatFormatting.GRAY));
        }
    }
}
