/*
 * Drives one Create redstone link through the mod's LinkBehaviour hooks in a single game. The
 * client copy joins its network when placed, and putting frequency items in takes them from the
 * player's hands and gives the replaced one back. A forced output strength applies only to Linked
 * Function transmitters, and removing the block takes the client link out of every network.
 */
package com.example.examplemod.content.function;

import static com.example.examplemod.content.function.Links.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Config;
import com.example.examplemod.TestGame;
import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.content.RedstFItems;
import com.example.examplemod.content.compound.CompoundFrequencyData;
import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J11: the mod's hooks on Create's LinkBehaviour. */
class LinkedFunctionLinkBehaviourTest {
    @AfterEach
    void stop() {
        // Puts FORCE_OUTPUT back to -1 so the 9 set below does not reach later tests.
        Config.FORCE_OUTPUT.set(-1);
        TestGame.stop();
    }

    /**
     * Keys of every network in the level whose members include link; an empty list means the link
     * is in no network, and the cast only widens the element type so the result compares with
     * List.of(key).
     */
    static List<Object> keysHolding(Level level, LinkBehaviour link) {
        return Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(level).entrySet().stream()
                .filter(e -> e.getValue().contains(link)).map(Map.Entry::getKey).map(Object.class::cast).toList();
    }

    @Test
    void forceOutputItemExchangeAndClientNetwork(@TempDir Path world) throws Exception {
        TestGame.start(world);
        BlockPos pos = new BlockPos(2, 0, 0);
        LinkBehaviour link = link(pos, false, ItemStack.EMPTY, ItemStack.EMPTY);
        Level client = TestGame.client().level;
        LinkBehaviour clientLink = ((RedstoneLinkBlockEntity) client.getBlockEntity(pos)).getLink();
        assertEquals(List.of(clientLink.getNetworkKey()), keysHolding(client, clientLink), "joined when placed");

        ServerPlayer player = TestGame.player();
        // Stands at the link's own position, so the returned item reaching the player and not the
        // bystander shows the giving-back does not simply pick the nearest player.
        ServerPlayer bystander = new ServerPlayer(TestGame.level(), "Bystander"); // nearer, but holds no frequency item
        bystander.setPos(2, 0, 0);
        TestGame.server.getPlayerList().addPlayer(bystander);
        ItemStack function = lf(Items.STICK, null);
        // Two in the hand, so taking one for the slot leaves a visible count of 1.
        function.setCount(2);
        player.setItemInHand(InteractionHand.MAIN_HAND, function);
        link.setFrequency(true, function);
        assertEquals(1, function.getCount(), "one taken from the hand");
        ItemStack compound = new ItemStack(RedstFItems.COMPOUND_FREQUENCY.get());
        compound.set(RedstFDataComponents.COMPOUND_FREQUENCY_DATA.get(),
                new CompoundFrequencyData(new ItemStack(Items.IRON_INGOT), new ItemStack(Items.GOLD_INGOT)));
        player.setItemInHand(InteractionHand.OFF_HAND, compound);
        link.setFrequency(true, compound);
        assertTrue(compound.isEmpty(), "the compound taken from the off hand");
        // The Linked Function pushed out by the compound merges back into the main-hand stack, 1
        // to 2.
        assertEquals(2, function.getCount(), "the replaced Linked Function given back");
        assertTrue(bystander.getInventory().getItem(0).isEmpty(), "nothing given to the bystander");
        assertEquals(List.of(clientLink.getNetworkKey()), keysHolding(client, clientLink), "re-keyed on sync read");
        assertTrue(clientLink.getNetworkKey().getFirst().getStack().is(RedstFItems.COMPOUND_FREQUENCY.get()));

        // Gives the transmitter a Linked Function with call group DIAMOND; FORCE_OUTPUT 9 then
        // sets its strength with no power on top of it.
        link.setFrequency(true, lf(Items.STICK, Items.DIAMOND));
        Config.FORCE_OUTPUT.set(9);
        assertEquals(9, link.getTransmittedStrength(), "forced on a Linked Function transmitter");
        LinkBehaviour plain = link(new BlockPos(6, 0, 0), false, new ItemStack(Items.COAL), ItemStack.EMPTY);
        assertEquals(0, plain.getTransmittedStrength(), "plain links are not forced");

        TestGame.level().removeBlock(pos, false);
        assertEquals(List.of(), keysHolding(client, clientLink), "left on unload");
    }
}
