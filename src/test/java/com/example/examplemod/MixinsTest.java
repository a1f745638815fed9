package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.content.RedstFItems;
import com.simibubi.create.Create;
import com.example.examplemod.content.function.Links;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each of the four mixins is applied by the loader's agent and changes what the mod sees. */
class MixinsTest {
    @TempDir Path world;

    @Test
    void allFourMixinsAreInEffect() throws Exception {
        TestGame.start(world);
        try {
            // CreateFrequencyMixin: a Linked Function is keyed by its function alone; plain items by item and dye colour.
            ItemStack callA = Links.lf(Items.DIAMOND, Items.STICK);
            ItemStack callB = Links.lf(Items.DIAMOND, Items.COAL);
            assertEquals(Frequency.of(callA), Frequency.of(callB));
            assertEquals(Frequency.of(callA).hashCode(), Frequency.of(callB).hashCode());
            ItemStack red = new ItemStack(Items.LEATHER_HELMET), blue = new ItemStack(Items.LEATHER_HELMET);
            red.set(DataComponents.DYED_COLOR, new DyedItemColor(0xFF0000));
            blue.set(DataComponents.DYED_COLOR, new DyedItemColor(0x0000FF));
            assertNotEquals(Frequency.of(red), Frequency.of(blue));

            // RedstoneLinkNetworkHandlerMixin: a definition receiver with no computation running outputs 0, where
            // Create's own rule would pass on the powered definition sender's 15.
            ServerLevel level = TestGame.level();
            ItemStack definition = Links.lf(Items.EMERALD, null);
            level.setBlock(new BlockPos(0, 64, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
            LinkBehaviour sender = Links.link(new BlockPos(1, 64, 0), false, definition, new ItemStack(Items.GOLD_INGOT));
            Links.link(new BlockPos(5, 64, 0), true, definition, new ItemStack(Items.GOLD_INGOT));
            TestGame.tick(2);
            assertEquals(15, sender.getTransmittedStrength());
            assertEquals(0, Links.out(new BlockPos(5, 64, 0)));

            // LinkBehaviourMixin: forceOutput makes a Linked Function transmitter send that value, and client links
            // join the client network (which networksIn makes on demand).
            Config.FORCE_OUTPUT.set(9);
            try {
                assertEquals(9, sender.getTransmittedStrength());
            } finally {
                Config.FORCE_OUTPUT.set(-1);
            }
            Minecraft mc = TestGame.client();
            assertTrue(Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(mc.level).containsKey(sender.getNetworkKey()));

            // HumanoidArmorLayerMixin: a worn visualizer is not drawn unless visualizerVisible; other armour is.
            TestGame.player().setItemSlot(EquipmentSlot.HEAD, new ItemStack(RedstFItems.NETWORK_VISUALIZER.get()));
            TestGame.player().setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.LEATHER_HELMET));
            TestGame.tick(1);
            assertEquals(java.util.List.of(EquipmentSlot.CHEST), mc.armorLayer.drawn.stream().map(p -> p.slot()).toList());
        } finally {
            TestGame.stop();
        }
    }
}
