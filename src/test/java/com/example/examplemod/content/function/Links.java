package com.example.examplemod.content.function;

import com.example.examplemod.TestGame;
import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.content.RedstFItems;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Builds Create redstone links on the test world as a player does: place, set both frequency slots, power, read. */
public final class Links {
    private Links() {}

    /** A Linked Function stack keyed by {@code function}, with an optional call group and the given modes. */
    public static ItemStack lf(ItemLike function, ItemLike callGroup, LinkedFunctionData.CacheMode cache, LinkedFunctionData.StrengthMode strength) {
        ItemStack s = new ItemStack(RedstFItems.LINKED_FUNCTION.get());
        s.set(RedstFDataComponents.LINKED_FUNCTION_DATA.get(), new LinkedFunctionData(new ItemStack(function),
                callGroup == null ? ItemStack.EMPTY : new ItemStack(callGroup), cache, strength));
        return s;
    }

    public static ItemStack lf(ItemLike function, ItemLike callGroup) {
        return lf(function, callGroup, LinkedFunctionData.CacheMode.STANDARD, LinkedFunctionData.StrengthMode.FULL);
    }

    /** Places a redstone link in receiver or transmitter mode and puts {@code first}/{@code second} into its frequency slots. */
    public static LinkBehaviour link(BlockPos pos, boolean receiver, ItemStack first, ItemStack second) {
        TestGame.level().setBlockAndUpdate(pos, AllBlocks.REDSTONE_LINK.defaultBlockState().setValue(RedstoneLinkBlock.RECEIVER, receiver));
        LinkBehaviour link = ((RedstoneLinkBlockEntity) TestGame.level().getBlockEntity(pos)).getLink();
        link.setFrequency(true, first);
        link.setFrequency(false, second);
        return link;
    }

    public static final BlockPos DEF_IN = new BlockPos(0, 0, 0), DEF_OUT = new BlockPos(1, 0, 0);
    public static final BlockPos CALL_IN = new BlockPos(4, 0, 0), CALL_OUT = new BlockPos(7, 0, 0);

    /**
     * The function STICK as players build it: a definition receiver on the iron channel right next to a definition sender on
     * the gold channel (its circuit copies the input), and call group DIAMOND calling it from CALL_IN (iron) into CALL_OUT (gold).
     */
    public static void copyFunction(LinkedFunctionData.CacheMode cache, LinkedFunctionData.StrengthMode strength) {
        link(DEF_IN, true, lf(Items.STICK, null), new ItemStack(Items.IRON_INGOT));
        link(DEF_OUT, false, lf(Items.STICK, null), new ItemStack(Items.GOLD_INGOT));
        link(CALL_IN, false, lf(Items.STICK, Items.DIAMOND, cache, strength), new ItemStack(Items.IRON_INGOT));
        link(CALL_OUT, true, lf(Items.STICK, Items.DIAMOND, cache, strength), new ItemStack(Items.GOLD_INGOT));
    }

    public static void copyFunction() {
        copyFunction(LinkedFunctionData.CacheMode.STANDARD, LinkedFunctionData.StrengthMode.FULL);
    }

    /** Sets a redstone source of {@code power} on top of the block at {@code pos} (redstone block for 15, wire for 1-14, air for 0). */
    public static void power(BlockPos pos, int power) {
        BlockPos at = pos.above();
        TestGame.level().setBlockAndUpdate(at, power == 15 ? Blocks.REDSTONE_BLOCK.defaultBlockState() : power == 0
                ? Blocks.AIR.defaultBlockState() : Blocks.REDSTONE_WIRE.defaultBlockState().setValue(BlockStateProperties.POWER, power));
    }

    /** The redstone signal the link block at {@code pos} gives out. */
    public static int out(BlockPos pos) {
        return TestGame.level().getSignal(pos, Direction.UP);
    }

    /** Runs a command line through the server's command dispatcher and returns what it printed. */
    public static String command(String line) {
        List<String> out = new ArrayList<>();
        TestGame.server.getCommands().performPrefixedCommand(TestGame.server.createCommandSourceStack(c -> out.add(c.getString())), line);
        return String.join("\n", out);
    }
}
