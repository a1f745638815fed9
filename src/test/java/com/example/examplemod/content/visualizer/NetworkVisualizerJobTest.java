/*
 * Plays the network visualizer as a player and checks what the client draws. The visualizer is
 * held, worn in the vanilla head slot or put in a Curios head slot, while sneak-use and the V key
 * step its mode. drawn reads the colours of the batches the buffer source recorded in the last
 * frame, and headPiecesDrawn reads the head-slot draws the armour layer recorded. Each test starts
 * a game in its own temporary folder and, in finally, stops it and restores any config value it
 * changed, so a failure leaks no state.
 */
package com.example.examplemod.content.visualizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Config;
import com.example.examplemod.TestGame;
import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.content.RedstFItems;
import static com.example.examplemod.content.function.Links.link;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import top.theillusivec4.curios.api.CuriosApi;

/** J15: the player sneak-uses the visualizer, wears it, presses V and looks at a link network. */
public class NetworkVisualizerJobTest {
    /** Colours ("r,g,b", one decimal) of the visible primitives the last frame drew in the given render type. */
    public static List<String> drawn(String type, int perPrimitive) {
        List<String> out = new ArrayList<>();
        // Only batches whose render type prints as the given name are read.
        for (var batch : Minecraft.getInstance().renderBuffers().bufferSource().drawn)
            if (batch.type().toString().equals(type))
                for (int i = 0; i < batch.vertices().size(); i += perPrimitive) {
                    var v = batch.vertices().get(i);
                    // Fully transparent primitives are skipped; colours print with one decimal,
                    // such as "1.0,0.0,0.0".
                    if (v.a > 0) out.add(String.format("%.1f,%.1f,%.1f", v.r, v.g, v.b));
                }
        return out;
    }

    /**
     * Each thick line takes four vertices, so one entry is one line.
     */
    public static List<String> lines() { return drawn("redstf_thick_lines", 4); }

    /** A powered sender and a receiver five blocks away, both keyed by a diamond: one line in range. */
    static void poweredDiamondLinks() {
        // The redstone block below powers the sender standing on it.
        TestGame.level().setBlockAndUpdate(new BlockPos(3, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        link(new BlockPos(3, 1, 0), false, new ItemStack(Items.DIAMOND), ItemStack.EMPTY);
        // Same diamond key and empty second slot, five blocks along z from the sender.
        link(new BlockPos(3, 1, 5), true, new ItemStack(Items.DIAMOND), ItemStack.EMPTY);
    }

    /** Whether the last frame drew the local player's visualizer, then whether the armour layer draws one on another player. */
    static List<Boolean> headPiecesDrawn() {
        Minecraft mc = TestGame.client();
        LocalPlayer other = new LocalPlayer(mc.level, "Other");
        other.setItemSlot(EquipmentSlot.HEAD, new ItemStack(RedstFItems.NETWORK_VISUALIZER.get()));
        // The other player is rendered here by hand; the local player's entry comes from the frame
        // already drawn.
        mc.armorLayer.render(new PoseStack(), mc.renderBuffers().bufferSource(), 0, other);
        // Gives [local, other], each true when the layer recorded a head-slot draw for that
        // entity.
        return List.of(mc.player, other).stream().map(e -> mc.armorLayer.drawn.stream().anyMatch(p -> p.entity() == e && p.slot() == EquipmentSlot.HEAD)).toList();
    }

    @Test
    void wornVisualizerDrawsTheNetworkAndCycles(@TempDir Path world) throws Exception {
        TestGame.start(world);
        try {
            var player = TestGame.player();
            poweredDiamondLinks();
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(RedstFItems.NETWORK_VISUALIZER.get()));
            TestGame.tick(1);
            assertEquals(List.of(), lines(), "nothing drawn while only held");

            player.setShiftKeyDown(true);
            // A sneak-use steps the mode instead of equipping the item.
            player.gameMode.useItem(TestGame.level(), player.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
            assertEquals("Mode: Normal links", player.messages.get(player.messages.size() - 1).getString());
            player.setShiftKeyDown(false);
            // A plain use moves it from the hand to the head slot.
            player.gameMode.useItem(TestGame.level(), player.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
            assertTrue(player.getItemBySlot(EquipmentSlot.HEAD).is(RedstFItems.NETWORK_VISUALIZER.get()));
            assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
            TestGame.tick(1);
            assertEquals(1, lines().size(), "one sender-receiver line: " + lines());
            // With VISUALIZER_VISIBLE off, the wearer's own piece is drawn but another player's is
            // not.
            assertEquals(List.of(true, false), headPiecesDrawn(), "the wearer's own shown, another's hidden");

            KeyMapping.click(InputConstants.KEY_V);
            TestGame.tick(1);
            ItemStack worn = player.getItemBySlot(EquipmentSlot.HEAD);
            // From normal links, the next mode is Linked Function call groups.
            assertEquals(NetworkVisualizerItem.MODE_LF_CALLGROUP, NetworkVisualizerItem.getMode(worn));
            assertEquals("Mode: Linked Function call groups", player.messages.get(player.messages.size() - 1).getString());
            TestGame.tick(1);
            assertEquals(List.of(), lines(), "call-group mode draws no plain link");
            List<Component> tooltip = new ArrayList<>();
            // The tooltip's last line names the current mode.
            worn.getItem().appendHoverText(worn, Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
            assertEquals("Mode: Linked Function call groups", tooltip.get(tooltip.size() - 1).getString());

            Config.VISUALIZER_VISIBLE.set(true);
            TestGame.tick(1);
            assertEquals(List.of(true, true), headPiecesDrawn(), "both shown");
        } finally {
            // Reset even after a failure, so later tests start with other players' pieces hidden.
            Config.VISUALIZER_VISIBLE.set(false);
            TestGame.stop();
        }
    }

    @Test
    void curiosHeadSlotVisualizerDrawsAndCyclesUnlessOneIsWornOnTheHead(@TempDir Path world) throws Exception {
        TestGame.start(world);
        try {
            var player = TestGame.player();
            poweredDiamondLinks();
            var head = CuriosApi.getCuriosHelper().getCuriosHandler(player).orElseThrow().getCurios().get("head").getStacks();
            // insertItem returns what it could not place, so a non-empty remainder means the stick
            // was refused.
            assertFalse(head.insertItem(0, new ItemStack(Items.STICK), false).isEmpty(), "a stick is refused");
            ItemStack curio = new ItemStack(RedstFItems.NETWORK_VISUALIZER.get());
            curio.set(RedstFDataComponents.VIS_MODE.get(), NetworkVisualizerItem.MODE_NORMAL);
            assertTrue(head.insertItem(0, curio, false).isEmpty());
            TestGame.tick(1);
            // Nothing is worn on the head, so the curio alone draws the line.
            assertEquals(1, lines().size(), "one sender-receiver line: " + lines());

            KeyMapping.click(InputConstants.KEY_V);
            TestGame.tick(1);
            // With the vanilla head slot empty, V steps the curio.
            assertEquals(NetworkVisualizerItem.MODE_LF_CALLGROUP, NetworkVisualizerItem.getMode(curio));
            TestGame.tick(1);
            assertEquals(List.of(), lines(), "call-group mode draws no plain link");

            // With one in each slot, the vanilla head slot's is drawn and cycled.
            ItemStack worn = new ItemStack(RedstFItems.NETWORK_VISUALIZER.get());
            worn.set(RedstFDataComponents.VIS_MODE.get(), NetworkVisualizerItem.MODE_OFF);
            player.setItemSlot(EquipmentSlot.HEAD, worn);
            KeyMapping.click(InputConstants.KEY_V);
            TestGame.tick(2);
            assertEquals(NetworkVisualizerItem.MODE_LF_CALLGROUP, NetworkVisualizerItem.getMode(curio));
            // Only the head-slot piece stepped, from off to all; the curio kept its call-group
            // mode.
            assertEquals(NetworkVisualizerItem.MODE_ALL, NetworkVisualizerItem.getMode(player.getItemBySlot(EquipmentSlot.HEAD)));
            assertEquals(1, lines().size(), "the worn one's mode draws the line: " + lines());
        } finally {
            TestGame.stop();
        }
    }

    @Test
    void sneakUseAndVSkipGlowModesOnlyWhenNotAllowed(@TempDir Path world) throws Exception {
        TestGame.start(world);
        try {
            var player = TestGame.player();
            ItemStack visualizer = new ItemStack(RedstFItems.NETWORK_VISUALIZER.get());
            player.setItemInHand(InteractionHand.MAIN_HAND, visualizer);
            player.setShiftKeyDown(true);
            for (boolean glow : new boolean[] {true, false}) {
                Config.ALLOW_GLOW_MODE.set(glow);
                List<Integer> modes = new ArrayList<>();
                // Sneak-uses repeat until the mode comes back to MODE_ALL, recording one full
                // cycle; the second run starts where the first ended.
                do {
                    player.gameMode.useItem(TestGame.level(), visualizer, InteractionHand.MAIN_HAND);
                    modes.add(NetworkVisualizerItem.getMode(visualizer));
                } while (modes.get(modes.size() - 1) != NetworkVisualizerItem.MODE_ALL);
                // Without glow allowed, 5 and 6 drop out and 4 steps straight to 7.
                assertEquals(glow ? List.of(1, 2, 3, 4, 5, 6, 7, 0) : List.of(1, 2, 3, 4, 7, 0), modes);
            }
            assertEquals("Mode: All", player.messages.get(player.messages.size() - 1).getString());
            // The worn one, cycled from the server by the V key's payload, follows the same rule.
            player.setItemSlot(EquipmentSlot.HEAD, visualizer);
            for (boolean glow : new boolean[] {true, false}) {
                Config.ALLOW_GLOW_MODE.set(glow);
                // Each run starts at the pixel mode, whose next mode is glow only when allowed,
                // and otherwise off.
                visualizer.set(RedstFDataComponents.VIS_MODE.get(), NetworkVisualizerItem.MODE_PIXEL);
                KeyMapping.click(InputConstants.KEY_V);
                TestGame.tick(1);
                assertEquals(glow ? NetworkVisualizerItem.MODE_GLOW : NetworkVisualizerItem.MODE_OFF, NetworkVisualizerItem.getMode(visualizer));
            }
        } finally {
            // Restored to true so later tests can reach the glow modes.
            Config.ALLOW_GLOW_MODE.set(true);
            TestGame.stop();
        }
    }
}
