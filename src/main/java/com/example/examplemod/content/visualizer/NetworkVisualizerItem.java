/*
 * A head-slot wearable item whose display mode is an int kept in the VIS_MODE data component of
 * its stack. A crouching right-click advances the mode on the server and reports it in chat, and a
 * plain right-click equips it through the Equipable swap. The tooltip shows the current mode.
 * Static helpers read the mode, map it to a translation-key suffix, and fold glow modes into
 * allowed ones for rendering, following the Config flags.
 */
package com.example.examplemod.content.visualizer;

import com.example.examplemod.Config;
import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.util.RedstFTooltipHelper;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class NetworkVisualizerItem extends Item implements Equipable {

    /**
     * Mode ids are both the stored values and the positions in the cycle, so they must stay
     * contiguous from 0 to MODE_COUNT-1 for the modulo cycling to reach each one.
     */
    public static final int MODE_ALL        = 0;
    public static final int MODE_NORMAL     = 1;
    public static final int MODE_LF_CALLGROUP = 2;
    public static final int MODE_LF_FLOW    = 3;
    public static final int MODE_PIXEL      = 4;
    public static final int MODE_GLOW       = 5;
    public static final int MODE_ALL_GLOW   = 6;
    public static final int MODE_OFF        = 7;
    /**
     * MODE_COUNT is the number of modes, not a mode itself; a new mode needs this raised and a
     * matching getModeKey case.
     */
    public static final int MODE_COUNT      = 8;

    public NetworkVisualizerItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltipComponents, flag);
        RedstFTooltipHelper.addHoldShiftTooltip(
                tooltipComponents,
                flag,
                "item.redstf.network_visualizer.tooltip",
                "item.redstf.network_visualizer.tooltip.holdShift");
        // The mode line is added unconditionally after the shift-hint lines, so it shows whether
        // or not Shift is held.
        tooltipComponents.add(
                Component.translatable("item.redstf.network_visualizer.mode." + getModeKey(getMode(stack)))
                        .withStyle(ChatFormatting.DARK_GRAY)
        );
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        return EquipmentSlot.HEAD;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Shift + right-click changes the mode
        if (player.isCrouching()) {
            // Only the server writes the component and sends the message. The client also returns
            // success, so a crouching use never falls through to equipping.
            if (!level.isClientSide()) {
                int current = getMode(stack);
                int next = nextValidMode(current);
                stack.set(RedstFDataComponents.VIS_MODE.get(), next);
                player.sendSystemMessage(Component.translatable("item.redstf.network_visualizer.mode." + getModeKey(next)));
            }
            return InteractionResultHolder.success(stack);
        }
        // Plain right-click: put the item on (Equipable behaviour)
        return swapWithEquipmentSlot(this, level, player, hand);
    }

    public static int getMode(ItemStack stack) {
        // A stack without the component reports ALL(0).
        return stack.getOrDefault(RedstFDataComponents.VIS_MODE.get(), MODE_ALL);
    }

    /** Returns whether the item is visible to other players (multiplayer). */
    public static boolean isVisibleToOthers(ItemStack stack) {
        return Config.VISUALIZER_VISIBLE.get();
    }

    /** Skips GLOW(5) and ALL_GLOW(6) when cycling modes if allowGlowMode is disabled. */
    private static int nextValidMode(int current) {
        // Example: a stack stored at ALL_GLOW(6) while glow was allowed, then cycled after glow is
        // turned off, goes to 7 (OFF), so the glow mode is left on the first press.
        int next = (current + 1) % MODE_COUNT;
        if (!Config.ALLOW_GLOW_MODE.get()) {
            while (next == MODE_GLOW || next == MODE_ALL_GLOW) {
                next = (next + 1) % MODE_COUNT;
            }
        }
        return next;
    }

    /**
     * Returns the mode actually used for rendering.
     * If allowGlowMode is disabled, stored GLOW/ALL_GLOW modes are treated
     * like their non-glow counterparts (OFF(5→7) and ALL(6→0)).
     */
    public static int getEffectiveModeForRendering(int mode) {
        // Only the rendered mode changes here. The component keeps its glow value, so turning the
        // config back on restores it.
        if (!Config.ALLOW_GLOW_MODE.get()) {
            if (mode == MODE_GLOW)     return MODE_OFF; // glow not allowed -> use OFF
            if (mode == MODE_ALL_GLOW) return MODE_ALL; // no glow -> ALL
        }
        return mode;
    }

    /** Translation key suffix for a mode. */
    public static String getModeKey(int mode) {
        // Ids outside 0..7 fall back to "all", the same as the default mode, so the built
        // translation key is always one of the eight suffixes.
        return switch (mode) {
            case MODE_ALL         -> "all";
            case MODE_NORMAL      -> "normal";
            case MODE_LF_CALLGROUP -> "lf_callgroup";
            case MODE_LF_FLOW     -> "lf_flow";
            case MODE_PIXEL       -> "pixel";
            case MODE_GLOW        -> "glow";
            case MODE_ALL_GLOW    -> "all_glow";
            case MODE_OFF         -> "off";
            default               -> "all";
        };
    }
}
