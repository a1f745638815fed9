/*
 * Builds one scene per test. It holds a plain network keyed by a Compound Frequency with a powered
 * transmitter, a Linked Function with call and definition links on emerald and lapis, and a pixel
 * block whose red channel is keyed by coal, 12 blocks away. The player wears a Network Visualizer.
 * frame(mode) writes the mode onto the worn visualizer, ticks once and returns the drawn line
 * colours, sorted, followed by the distinct glow colours. The tests compare each mode's frame with
 * the colour constants, and check the glow toggle and the visualizer range.
 */
package com.example.examplemod.client;

import static com.example.examplemod.content.visualizer.NetworkVisualizerJobTest.drawn;
import static com.example.examplemod.content.function.Links.link;
import static com.example.examplemod.content.visualizer.NetworkVisualizerJobTest.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.examplemod.Config;
import com.example.examplemod.TestGame;
import com.example.examplemod.content.RedstFBlocks;
import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.content.RedstFItems;
import com.example.examplemod.content.compound.CompoundFrequencyData;
import com.example.examplemod.content.function.LinkedFunctionData;
import com.example.examplemod.content.pixel.PixelBlockEntity;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What a worn visualizer draws: the line kinds of each mode, glow outlines, mini items, and the range. */
class NetworkVisualizerRendererTest {
    /**
     * Colours as drawn, written as "red,green,blue" floats.
     */
    static final String NORMAL = "1.0,0.2,0.0", CALL_GROUP = "1.0,0.5,0.0", TO_DEF = "1.0,1.0,0.0", TO_CALL = "1.0,0.0,1.0",
            PIXEL_RED = "1.0,0.0,0.0", WHITE = "1.0,1.0,1.0";

    @BeforeEach
    void scene(@TempDir Path world) throws Exception {
        TestGame.start(world);
        // A plain network keyed by a Compound Frequency, its transmitter powered.
        ItemStack compound = new ItemStack(RedstFItems.COMPOUND_FREQUENCY.get());
        compound.set(RedstFDataComponents.COMPOUND_FREQUENCY_DATA.get(), new CompoundFrequencyData(new ItemStack(Items.STICK), new ItemStack(Items.REDSTONE)));
        // The redstone block under the link at (2, 1, 0) powers that transmitter.
        TestGame.level().setBlockAndUpdate(new BlockPos(2, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        link(new BlockPos(2, 1, 0), false, compound.copy(), ItemStack.EMPTY);
        link(new BlockPos(2, 1, 3), true, compound.copy(), ItemStack.EMPTY);
        // One Linked Function: the call side sends on emerald and hears on lapis, the definition the other way round.
        link(new BlockPos(-2, 1, 0), false, function(true), new ItemStack(Items.EMERALD));
        link(new BlockPos(-2, 1, 3), true, function(true), new ItemStack(Items.LAPIS_LAZULI));
        link(new BlockPos(-4, 1, 0), true, function(false), new ItemStack(Items.EMERALD));
        link(new BlockPos(-4, 1, 3), false, function(false), new ItemStack(Items.LAPIS_LAZULI));
        // A pixel block whose red channel is the coal network, 12 blocks away.
        link(new BlockPos(12, 1, 0), false, new ItemStack(Items.COAL), ItemStack.EMPTY);
        // Slot 0 set alone keys the red channel on coal, the network of the link at (12, 1, 0).
        TestGame.level().setBlockAndUpdate(new BlockPos(12, 1, 3), RedstFBlocks.PIXEL_BLOCK.get().defaultBlockState());
        ((PixelBlockEntity) TestGame.level().getBlockEntity(new BlockPos(12, 1, 3))).setFreqItem(0, new ItemStack(Items.COAL));
        TestGame.player().setItemSlot(EquipmentSlot.HEAD, new ItemStack(RedstFItems.NETWORK_VISUALIZER.get()));
        TestGame.tick(Config.STABLE_TICKS.get() + 3); // the call side's first inputs are computed and cached
    }

    @AfterEach
    void end() {
        // Config values outlive a test, so the range and the glow switch are put back before the
        // next one.
        Config.ALLOW_GLOW_MODE.set(true);
        Config.VISUALIZER_RANGE.set(Config.VISUALIZER_RANGE.getDefault());
        TestGame.stop();
    }

    static ItemStack function(boolean callSide) {
        ItemStack stack = new ItemStack(RedstFItems.LINKED_FUNCTION.get());
        // The call side gets a gold call group; the definition gets an empty one.
        stack.set(RedstFDataComponents.LINKED_FUNCTION_DATA.get(),
                new LinkedFunctionData(new ItemStack(Items.IRON_INGOT), callSide ? new ItemStack(Items.GOLD_INGOT) : ItemStack.EMPTY));
        return stack;
    }

    /** Wears the visualizer in the mode and returns the frame: sorted line colours, then glow colours with counts. */
    static String frame(int mode) {
        TestGame.player().getItemBySlot(EquipmentSlot.HEAD).set(RedstFDataComponents.VIS_MODE.get(), mode);
        TestGame.tick(1);
        Map<String, Integer> glow = new TreeMap<>();
        // Only the distinct colours enter the string, through the map's sorted key set.
        for (String c : drawn("redstf_glow_lines", 2)) glow.merge(c, 1, Integer::sum);
        return sorted(lines()) + " glow" + glow.keySet();
    }

    static List<String> sorted(List<String> colours) { return colours.stream().sorted().toList(); }

    @Test
    void eachModeDrawsItsLineKindsAndGlow() {
        String all = sorted(List.of(CALL_GROUP, NORMAL, PIXEL_RED, TO_CALL, TO_DEF)) + " glow[]";
        // Mode 0 draws all five line kinds and no glow.
        assertEquals(all, frame(0));
        // Mini items: function and call group of each Linked Function slot, both items of each Compound Frequency.
        assertEquals(10, TestGame.client().getItemRenderer().rendered.size());
        // Modes 1 to 4 each keep one kind: normal, call group, function links, pixel.
        assertEquals(List.of(NORMAL) + " glow[]", frame(1));
        assertEquals(List.of(CALL_GROUP) + " glow[]", frame(2));
        assertEquals(sorted(List.of(TO_CALL, TO_DEF)) + " glow[]", frame(3));
        assertEquals(List.of(PIXEL_RED) + " glow[]", frame(4));
        String glow = " glow" + sorted(List.of(TO_CALL, CALL_GROUP, TO_DEF, WHITE));
        // Mode 5 draws glow outlines only, with no lines.
        assertEquals("[]" + glow, frame(5));
        // Mode 6 is mode 0's lines plus mode 5's glow.
        assertEquals(all.replace(" glow[]", glow), frame(6));
        assertEquals("[] glow[]", frame(7));
        Config.ALLOW_GLOW_MODE.set(false);
        // With glow disabled, mode 5 draws nothing and mode 6 falls back to mode 0's lines.
        assertEquals("[] glow[]", frame(5));
        assertEquals(all, frame(6));
    }

    @Test
    void onlyLinksWithinRangeAreDrawn() {
        assertEquals(List.of(PIXEL_RED) + " glow[]", frame(4));
        Config.VISUALIZER_RANGE.set(8);
        // At range 8 the pixel line drops out, while mode 0 still draws the four other kinds.
        assertEquals("[] glow[]", frame(4));
        assertEquals(sorted(List.of(CALL_GROUP, NORMAL, TO_CALL, TO_DEF)) + " glow[]", frame(0));
        // At x = 100 everything is out of range: no lines, no glow and no mini items.
        TestGame.client().player.setPos(100, 0, 0);
        assertEquals("[] glow[]", frame(6));
        assertEquals(0, TestGame.client().getItemRenderer().rendered.size());
    }
}
