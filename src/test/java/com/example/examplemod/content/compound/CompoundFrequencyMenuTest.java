/*
 * Drives the compound frequency menu through simulated player input and checks what ends up on the
 * item. holding puts stacks in inventory slots 9 onward. In the open menu, slots 0 and 1 are the
 * phantom frequency slots, and slot 2 + i shows inventory slot 9 + i. The tests cover opening,
 * copy-only placement, refusals, clearing, saving and tooltips.
 */
package com.example.examplemod.content.compound;

import static com.example.examplemod.ScreenInput.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.TestGame;
import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.content.RedstFItems;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompoundFrequencyMenuTest {
    @TempDir Path world;

    @AfterEach void stop() { TestGame.stop(); }

    /**
     * Null while the item has no data component yet.
     */
    static CompoundFrequencyData data(ItemStack stack) { return stack.get(RedstFDataComponents.COMPOUND_FREQUENCY_DATA.get()); }

    static ServerPlayer holding(ItemStack... inventory) {
        ServerPlayer sp = TestGame.player();
        // The first main-inventory row, which menu slots 2, 3 and 4 show.
        for (int i = 0; i < inventory.length; i++) sp.getInventory().setItem(9 + i, inventory[i]);
        return sp;
    }

    @Test
    void j6_useOpensMenuAndTwoPhantomSlotsAreSaved() throws Exception {
        TestGame.start(world);
        Minecraft mc = TestGame.client();
        ItemStack cf = new ItemStack(RedstFItems.COMPOUND_FREQUENCY.get()), diamond = new ItemStack(Items.DIAMOND), emerald = new ItemStack(Items.EMERALD);
        ServerPlayer sp = holding(new ItemStack(RedstFItems.LINKED_FUNCTION.get()), diamond.copyWithCount(2), emerald.copyWithCount(2));
        use(cf, InteractionHand.MAIN_HAND);
        assertInstanceOf(CompoundFrequencyMenu.class, sp.containerMenu);
        // The client screen must wrap the very menu the client player has open.
        assertSame(mc.player.containerMenu, assertInstanceOf(CompoundFrequencyScreen.class, mc.screen).getMenu());

        click(2, false); // a Linked Function on the cursor is refused
        click(0, false);
        // The refused click leaves the item without any data.
        assertNull(data(cf));
        // Puts the Linked Function back in its slot.
        click(2, false);
        click(3, false); // diamonds: Slot 1 takes one
        click(0, false);
        click(3, false);
        click(4, true);  // shift-click emeralds into Slot 2
        // Each phantom slot holds a single copy.
        assertEquals(new CompoundFrequencyData(diamond, emerald), data(cf));
        // The diamonds were copied, not taken: inventory slot 10 still holds 2.
        assertEquals(2, sp.getInventory().getItem(10).getCount());
        mc.screen.onClose();
        assertNull(sp.containerMenu);
        assertEquals(new CompoundFrequencyData(diamond, emerald), data(cf));
        CompoundTag saved = (CompoundTag) cf.save(sp.level().registryAccess());
        // A save and parse round trip keeps the data.
        assertEquals(data(cf), data(ItemStack.parseOptional(sp.level().registryAccess(), saved)));

        String slots = "Slot 1: " + diamond.getHoverName().getString() + "|Slot 2: " + emerald.getHoverName().getString();
        // Without Shift: summary, hint, then one line per slot using the items' names.
        assertEquals("Combines two frequency items into one|Hold [Shift] for details|" + slots, String.join("|", tooltip(cf, false)));
        assertEquals("Put two items in its slots.|Used as a link frequency, it is keyed by both of them.|" + slots,
                String.join("|", tooltip(cf, true)));
    }

    @Test
    void clickRulesRefuseLinkedFunctionsAndFillOnlyEmptySlots() throws Exception {
        TestGame.start(world);
        ItemStack cf = new ItemStack(RedstFItems.COMPOUND_FREQUENCY.get());
        // Slot 1 starts as diamond, Slot 2 empty.
        cf.set(RedstFDataComponents.COMPOUND_FREQUENCY_DATA.get(), new CompoundFrequencyData(new ItemStack(Items.DIAMOND), ItemStack.EMPTY));
        holding(new ItemStack(RedstFItems.LINKED_FUNCTION.get()), new ItemStack(Items.COAL, 3));
        use(cf, InteractionHand.OFF_HAND);
        // The client menu shows the saved diamond as soon as it opens.
        assertTrue(TestGame.client().player.containerMenu.slots.get(0).getItem().is(Items.DIAMOND));

        click(2, true);  // shift-click a Linked Function: refused
        assertEquals(new CompoundFrequencyData(new ItemStack(Items.DIAMOND), ItemStack.EMPTY), data(cf));
        click(3, true);  // coal fills the empty Slot 2
        // With both slots full, the shift-click has nowhere to go and changes nothing.
        click(3, true);  // both full: nothing changes
        assertEquals(new CompoundFrequencyData(new ItemStack(Items.DIAMOND), new ItemStack(Items.COAL)), data(cf));
        click(0, false); // empty cursor clears
        click(1, true);  // shift-click on a filled slot clears
        assertEquals(CompoundFrequencyData.EMPTY, data(cf));
        // Clearing gives nothing back and takes nothing: the coal stays at 3.
        assertEquals(3, TestGame.player().getInventory().getItem(10).getCount());
        assertEquals(List.of(), TestGame.client().player.containerMenu.slots.subList(0, 2).stream().filter(s -> s.hasItem()).toList());

        click(3, false); // pick up the coal and set a copy in Slot 1, then double-click: the copy is not gathered
        click(0, false);
        Minecraft mc = TestGame.client();
        // A double-click on the coal (PICKUP_ALL) gathers matching stacks; the carried count
        // staying 3 shows Slot 1's copy was not taken.
        mc.gameMode.handleInventoryMouseClick(mc.player.containerMenu.containerId, 3, 0, ClickType.PICKUP_ALL, mc.player);
        assertEquals(3, TestGame.player().containerMenu.getCarried().getCount());
        mc.screen.onClose();
        // The copy survives the close as Slot 1's data.
        assertEquals(new CompoundFrequencyData(new ItemStack(Items.COAL), ItemStack.EMPTY), data(cf));
    }
}
