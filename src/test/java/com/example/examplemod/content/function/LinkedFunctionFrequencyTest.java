/*
 * Places ten Create redstone links, each with one frequency key in its first slot, and checks for
 * every ordered pair that the two share a link network exactly when their expected group numbers
 * match. The keys cover Linked Function stacks, compound frequency items and dyed helmets, so the
 * pairs show which parts of a stack decide the network and which are ignored. The game is started
 * inside the test and stopped after it.
 */
package com.example.examplemod.content.function;

import static com.example.examplemod.content.function.Links.lf;
import static com.example.examplemod.content.function.Links.link;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.examplemod.TestGame;
import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.content.RedstFItems;
import com.example.examplemod.content.compound.CompoundFrequencyData;
import com.example.examplemod.content.function.LinkedFunctionData.CacheMode;
import com.example.examplemod.content.function.LinkedFunctionData.StrengthMode;
import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J7: with CreateFrequencyMixin, Create's link networks are keyed by the function held, by a compound's two slots, else by
 * item type and dye colour. (Mixin refuses to load any class of the mixin package, so this test sits here.)
 */
class LinkedFunctionFrequencyTest {
    @AfterEach
    void stop() { TestGame.stop(); }

    /**
     * Wraps two stacks in a compound frequency item with a and b kept in order; key 5 below shows
     * that swapping them gives a different network.
     */
    static ItemStack compound(ItemStack a, ItemStack b) {
        ItemStack s = new ItemStack(RedstFItems.COMPOUND_FREQUENCY.get());
        s.set(RedstFDataComponents.COMPOUND_FREQUENCY_DATA.get(), new CompoundFrequencyData(a, b));
        return s;
    }

    /**
     * A negative rgb leaves the helmet undyed; extra adds a block entity data component, which
     * keys 6 and 7 show does not change the network.
     */
    static ItemStack helmet(int rgb, boolean extra) {
        ItemStack s = new ItemStack(Items.LEATHER_HELMET);
        if (rgb >= 0) s.set(DataComponents.DYED_COLOR, new DyedItemColor(rgb));
        CompoundTag tag = new CompoundTag();
        tag.putInt("x", 1);
        if (extra) s.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(tag));
        return s;
    }

    @Test
    void linksJoinNetworksByKey(@TempDir Path world) throws Exception {
        TestGame.start(world);
        ItemStack[] keys = {
                lf(Items.STICK, Items.DIAMOND, CacheMode.REMEMBERING, StrengthMode.BINARY), lf(Items.STICK, null), lf(Items.COAL, Items.DIAMOND),
                compound(lf(Items.STICK, null), new ItemStack(Items.IRON_INGOT)), compound(lf(Items.STICK, Items.EMERALD), new ItemStack(Items.IRON_INGOT)),
                compound(new ItemStack(Items.IRON_INGOT), lf(Items.STICK, null)),
                helmet(0xFF0000, false), helmet(0xFF0000, true), helmet(0x0000FF, false), helmet(-1, true)};
        // group[i] is the expected network of keys[i]: keys 0 and 1 share STICK despite a
        // different call group and modes, 3 and 4 share a compound whose function differs only in
        // call group, 5 swaps that compound's slots and stands alone, and 9, undyed, is apart from
        // the dyed 6, 7 and 8.
        int[] group = {0, 0, 1, 2, 2, 3, 4, 4, 5, 6};
        LinkBehaviour[] links = new LinkBehaviour[keys.length];
        for (int i = 0; i < keys.length; i++) links[i] = link(new BlockPos(3 * i, 0, 0), i % 2 == 0, keys[i], ItemStack.EMPTY);
        for (int i = 0; i < keys.length; i++)
            for (int j = 0; j < keys.length; j++)
                assertEquals(group[i] == group[j], Create.REDSTONE_LINK_NETWORK_HANDLER.getNetworkOf(TestGame.level(), links[i]).contains(links[j]),
                        i + " and " + j);
    }
}
