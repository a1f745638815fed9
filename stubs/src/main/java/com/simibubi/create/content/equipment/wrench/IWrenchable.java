// Stand-in for Create's IWrenchable: plain, written from the mod's calls.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

public interface IWrenchable {
    // Turns a facing block towards the clicked face.
    default InteractionResult onWrenched(BlockState state, UseOnContext context) {
        if (!state.hasProperty(DirectionalBlock.FACING)) return InteractionResult.PASS;
        context.getLevel().setBlock(context.getClickedPos(), state.setValue(DirectionalBlock.FACING, context.getClickedFace()), 3);
        return InteractionResult.SUCCESS;
    }

    // Picks the block up: its item goes to the player (or drops), the block is removed.
    default InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        ItemStack drop = new ItemStack(state.getBlock());
        Player player = context.getPlayer();
        if (player != null) player.getInventory().placeItemBackInInventory(drop);
        else Block.popResource(level, pos, drop);
        level.removeBlock(pos, false);
        playRemoveSound(level, pos);
        return InteractionResult.SUCCESS;
    }

    static void playRemoveSound(Level level, BlockPos pos) {} // the stand-in has no sound
}
