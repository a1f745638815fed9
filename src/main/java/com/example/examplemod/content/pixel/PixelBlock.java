/*
 * Block backed by a PixelBlockEntity that ticks on the server, opens the entity's menu when used
 * with an empty hand, and can be picked up with Create's sneak-wrench. When a survival player
 * breaks it or it is wrenched, it drops itself, and it carries the block entity data only when at
 * least one of the six frequency slots holds an item. The item tooltip reads that stored data
 * back: slots are paired into R, G and B channels (0-1, 2-3, 4-5), and stored r, g and b values
 * are shown as a hex colour.
 */
package com.example.examplemod.content.pixel;

import com.example.examplemod.content.RedstFBlocks;
import com.example.examplemod.util.RedstFTooltipHelper;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class PixelBlock extends BaseEntityBlock implements IWrenchable {
    /**
     * The codec rebuilds the block from its properties alone.
     */
    public static final MapCodec<PixelBlock> CODEC = simpleCodec(PixelBlock::new);

    public PixelBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so MODEL is needed for the block
        // model to be drawn.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PixelBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client, so ticking logic runs only server-side.
        if (level.isClientSide()) {
            return null;
        }
        // The helper yields null unless the requested type is the pixel block entity type.
        return createTickerHelper(type, RedstFBlocks.PIXEL_BLOCK_ENTITY.get(),
                (lvl, tickPos, tickState, tickEntity) ->
                        PixelBlockEntity.serverTick(lvl, tickPos, tickState, tickEntity));
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        BlockEntity be = level.getBlockEntity(pos);
        if (!level.isClientSide && be instanceof PixelBlockEntity pbe) {
            // Creative players get no drop.
            if (!player.isCreative()) {
                boolean hasData = false;
                // Checks the six frequency slots for any item.
                for (int i = 0; i < 6; i++) {
                    if (!pbe.getFreqItem(i).isEmpty()) {
                        hasData = true;
                        break;
                    }
                }
                ItemStack drop = new ItemStack(this);
                if (hasData) {
                    // Writes the entity's data into the stack's BLOCK_ENTITY_DATA component, which
                    // appendHoverText reads; without frequency items the drop is a plain block
                    // with no data.
                    be.saveToItem(drop, level.registryAccess());
                }
                Block.popResource(level, pos, drop);
            }
        }
        // Super still runs for the normal break handling.
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        RedstFTooltipHelper.addHoldShiftTooltip(tooltip, flag,
                "block.redstf.pixel_block.tooltip",
                "block.redstf.pixel_block.tooltip.holdShift");
        CustomData beData = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        // A stack with no stored data shows only the hold-shift text.
        if (beData == null) return;
        CompoundTag tag = beData.copyTag();
        HolderLookup.Provider registries = context.registries();
        // Registries are needed to parse the stored item stacks; without them the method stops
        // here and skips the colour line too.
        if (registries == null) return;
        String[] labels = {"R", "G", "B"};
        int[] colors = {0xFF5555, 0x55FF55, 0x5555FF};
        for (int ch = 0; ch < 3; ch++) {
            // Channel ch reads slots 2ch and 2ch+1; for example G, ch 1, reads freq2 and freq3.
            int firstIndex = ch * 2;
            int secondIndex = ch * 2 + 1;
            ItemStack firstStack = tag.contains("freq" + firstIndex)
                    ? ItemStack.parseOptional(registries, tag.getCompound("freq" + firstIndex)) : ItemStack.EMPTY;
            ItemStack secondStack = tag.contains("freq" + secondIndex)
                    ? ItemStack.parseOptional(registries, tag.getCompound("freq" + secondIndex)) : ItemStack.EMPTY;
            // A line is added when at least one slot of the pair is set, and an empty side shows
            // as a dash.
            if (!firstStack.isEmpty() || !secondStack.isEmpty()) {
                MutableComponent line = Component.literal(labels[ch] + ": ").withStyle(Style.EMPTY.withColor(colors[ch]));
                line.append(Component.literal(
                        (firstStack.isEmpty() ? "—" : firstStack.getHoverName().getString())
                        + " + " +
                        (secondStack.isEmpty() ? "—" : secondStack.getHoverName().getString())
                ).withStyle(ChatFormatting.GRAY));
                tooltip.add(line);
            }
        }
        int r = tag.getInt("r");
        int g = tag.getInt("g");
        int b = tag.getInt("b");
        // All-zero values add no colour line.
        if (r > 0 || g > 0 || b > 0) {
            // Each value is multiplied by 17 before shifting, so 0..15 becomes 0..255; r 15, g 8,
            // b 0 gives 255, 136, 0, shown as #FF8800.
            int packed = (r * 17 << 16) | (g * 17 << 8) | (b * 17);
            tooltip.add(Component.literal(String.format("#%06X", packed))
                    .withStyle(Style.EMPTY.withColor(packed)));
        }
    }

    @Override
    public InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();

        // All work happens on the server; the client only reports success.
        if (!level.isClientSide) {
            BlockEntity be = level.getBlockEntity(pos);
            ItemStack drop = new ItemStack(this);
            // The drop is built and filled before removeBlock, since the block entity is gone
            // after removal.
            if (be instanceof PixelBlockEntity pbe) {
                boolean hasData = false;
                for (int i = 0; i < 6; i++) {
                    if (!pbe.getFreqItem(i).isEmpty()) {
                        hasData = true;
                        break;
                    }
                }
                if (hasData) {
                    be.saveToItem(drop, level.registryAccess());
                }
            }
            if (player != null) {
                // The stack goes to the player's inventory, and vanilla drops it at the player
                // when it does not fit.
                player.getInventory().placeItemBackInInventory(drop);
            } else {
                Block.popResource(level, pos, drop);
            }
            level.removeBlock(pos, false);
            IWrenchable.playRemoveSound(level, pos);
        }

        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The client returns SUCCESS so the hand swings while the server does the work.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof PixelBlockEntity pbe) {
                // This overload sends pos as extra data, which PixelBlockMenu.fromNetwork reads to
                // find the block entity on the client.
                serverPlayer.openMenu(pbe, pos);
            }
        }
        return InteractionResult.CONSUME;
    }
}
