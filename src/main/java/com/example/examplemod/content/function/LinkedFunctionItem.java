/*
 * Right-clicking opens the linked-function menu on the server, writing the hand into the open
 * packet so the client can find the same held stack. The tooltip shows the stored function, then
 * the call group or a definition marker, then both modes.
 */
package com.example.examplemod.content.function;

import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.util.RedstFTooltipHelper;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Linked Function item.
 */
public class LinkedFunctionItem extends Item {

    public LinkedFunctionItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The menu is opened only on the logical server; sidedSuccess still reports success on the
        // client so the use is acknowledged on both sides.
        if (!level.isClientSide) {
            if (player instanceof ServerPlayer sp) {
                // The extra-data writer sends only the hand; LinkedFunctionMenu.fromNetwork reads
                // it back with readEnum to look up the client's held stack.
                sp.openMenu(
                        new LinkedFunctionMenuProvider(stack, hand),
                        (buf) -> buf.writeEnum(hand)
                );
            }
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);

        RedstFTooltipHelper.addHoldShiftTooltip(
                tooltipComponents,
                tooltipFlag,
                "item.redstf.linked_function.tooltip",
                "item.redstf.linked_function.tooltip.holdShift"
        );

        // A stack without the component shows only the shift hint.
        LinkedFunctionData data = stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
        if (data != null) {
            if (!data.function().isEmpty()) {
                tooltipComponents.add(Component.translatable("item.redstf.linked_function.tooltip.function", data.function().getHoverName()));
            }
            if (!data.callGroup().isEmpty()) {
                tooltipComponents.add(Component.translatable("item.redstf.linked_function.tooltip.call_group", data.callGroup().getHoverName()));
            } else if (!data.function().isEmpty()) {
                // If no call group, it acts as a definition
                tooltipComponents.add(Component.translatable("item.redstf.linked_function.tooltip.definition"));
            }

            // The key suffix is the lowercased enum name; for example, REMEMBERING gives
            // "redstf.linked_function.mode.remembering".
            tooltipComponents.add(Component.translatable("redstf.linked_function.mode." + data.cacheMode().name().toLowerCase()));
            tooltipComponents.add(Component.translatable("redstf.linked_function.strength." + data.strengthMode().name().toLowerCase()));
        }
    }
}
