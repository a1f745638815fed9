/*
 * Makes the compound frequency item open its two-slot configuration menu on right-click and list
 * the stored slot items in its tooltip. On the server, use passes the held stack and hand to a
 * CompoundFrequencyMenuProvider. It also writes the hand into the opening buffer so the
 * client-side menu can find the same stack.
 */
package com.example.examplemod.content.compound;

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
 * Compound frequency item: right-click opens the configuration menu, which takes two items.
 */
public class CompoundFrequencyItem extends Item {

    public CompoundFrequencyItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // The client only reports success here; the menu is opened by the server and then synced
        // to the client.
        if (level.isClientSide) {
            return InteractionResultHolder.success(stack);
        }

        // Server: open the configuration menu
        if (player instanceof ServerPlayer serverPlayer) {
            // The hand written here is the first value CompoundFrequencyMenu.fromNetwork reads on
            // the client.
            serverPlayer.openMenu(new CompoundFrequencyMenuProvider(stack, hand), buf -> buf.writeEnum(hand));
        }

        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        RedstFTooltipHelper.addHoldShiftTooltip(tooltipComponents, tooltipFlag,
                "item.redstf.compound_frequency.tooltip",
                "item.redstf.compound_frequency.tooltip.holdShift");

        // The data is null when the stack has never had its slots saved. Empty slots are skipped,
        // so a stack with only slot2 set shows just one line.
        CompoundFrequencyData data = stack.get(RedstFDataComponents.COMPOUND_FREQUENCY_DATA.get());
        if (data != null) {
            if (!data.slot1().isEmpty()) {
                tooltipComponents.add(Component.translatable("item.redstf.compound_frequency.tooltip.slot1", data.slot1().getHoverName()));
            }
            if (!data.slot2().isEmpty()) {
                tooltipComponents.add(Component.translatable("item.redstf.compound_frequency.tooltip.slot2", data.slot2().getHoverName()));
            }
        }
    }

}
