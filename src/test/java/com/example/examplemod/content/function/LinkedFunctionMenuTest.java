/*
 * Opens the Linked Function menu by using the item, moves items with ScreenInput clicks and checks
 * the LinkedFunctionData stored on the stack, the client's synced slots, the tooltip lines and a
 * save-and-parse round trip. Menu slots 0 and 1 are the Function and Call Group phantom slots,
 * which take one-item copies and leave the inventory counts unchanged; here menu slots 2 and 3
 * hold the stacks put in inventory slots 9 and 10.
 */
package com.example.examplemod.content.function;

import static com.example.examplemod.ScreenInput.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.TestGame;
import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.content.RedstFItems;
import com.example.examplemod.content.function.LinkedFunctionData.CacheMode;
import com.example.examplemod.content.function.LinkedFunctionData.StrengthMode;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LinkedFunctionMenuTest {
    @TempDir Path world;

    @AfterEach void stop() { TestGame.stop(); }

    static LinkedFunctionData data(ItemStack stack) { return stack.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get()); }

    /**
     * The display name as the tooltip prints it after "Function: " and "Call group: ".
     */
    static String name(ItemStack stack) { return stack.getHoverName().getString(); }

    @Test
    void j4_useOpensMenuAndPhantomSlotsAreSavedOnTheStack() throws Exception {
        TestGame.start(world);
        ServerPlayer sp = TestGame.player();
        Minecraft mc = TestGame.client();
        ItemStack lf = new ItemStack(RedstFItems.LINKED_FUNCTION.get()), diamond = new ItemStack(Items.DIAMOND), emerald = new ItemStack(Items.EMERALD);
        sp.getInventory().setItem(9, diamond.copyWithCount(5));
        sp.getInventory().setItem(10, emerald.copyWithCount(3));
        use(lf, InteractionHand.MAIN_HAND);
        assertInstanceOf(LinkedFunctionMenu.class, sp.containerMenu);
        assertSame(mc.player.containerMenu, assertInstanceOf(LinkedFunctionScreen.class, mc.screen).getMenu());

        click(2, false); // diamonds on the cursor
        // The slot keeps a copy of one diamond, so the cursor still holds all five.
        click(0, false); // Function takes a one-item copy
        assertEquals(5, sp.containerMenu.getCarried().getCount());
        click(2, false); // diamonds back
        click(3, true);  // shift-click the emeralds: the first empty slot is Call Group
        assertEquals(new LinkedFunctionData(diamond, emerald), data(lf));
        assertEquals(1, data(lf).function().getCount());
        assertEquals(5, sp.getInventory().getItem(9).getCount());
        assertEquals(3, sp.getInventory().getItem(10).getCount());
        // One tick lets the server send the changed slot to the client menu.
        TestGame.tick(1);
        assertTrue(mc.player.containerMenu.slots.get(1).getItem().is(Items.EMERALD));
        // Without shift: two general lines, the two slot items, then the cache and strength mode
        // labels, here the defaults Standard and Full.
        assertEquals(List.of("Turns redstone links into a callable function", "Hold [Shift] for details",
                "Function: " + name(diamond), "Call group: " + name(emerald), "Standard", "Full"), tooltip(lf, false));
        List<String> shift = tooltip(lf, true);
        assertEquals(List.of("Put a function item and, for a call, a call group item in its slots.",
                "Definition links (no call group) receive the inputs and send the outputs.",
                "Call links (with a call group) send inputs and receive the cached result."), shift.subList(0, 3));
        assertEquals(7, shift.size());

        click(1, false); // an empty cursor clears Call Group
        // Closing on the client also closes the server menu, so both are null afterwards.
        mc.screen.onClose();
        assertNull(sp.containerMenu);
        assertNull(mc.screen);
        assertEquals(new LinkedFunctionData(diamond, ItemStack.EMPTY), data(lf));
        // With no call group the line after Function reads Definition.
        assertEquals(List.of("Function: " + name(diamond), "Definition", "Standard", "Full"), tooltip(lf, false).subList(2, 6));
        // Saving with the level's registries and parsing back gives equal data, so slots and modes
        // persist on the stack.
        CompoundTag saved = (CompoundTag) lf.save(sp.level().registryAccess());
        assertEquals(data(lf), data(ItemStack.parseOptional(sp.level().registryAccess(), saved)));
    }

    @Test
    void clickRulesKeepTheModesAndFillOnlyEmptySlots() throws Exception {
        TestGame.start(world);
        ServerPlayer sp = TestGame.player();
        ItemStack lf = new ItemStack(RedstFItems.LINKED_FUNCTION.get());
        // A stack with no LinkedFunctionData shows only the two general lines.
        assertEquals(List.of("Turns redstone links into a callable function", "Hold [Shift] for details"), tooltip(lf, false));
        lf.set(RedstFDataComponents.LINKED_FUNCTION_DATA.get(), new LinkedFunctionData(
                new ItemStack(Items.DIAMOND), new ItemStack(Items.EMERALD), CacheMode.REMEMBERING, StrengthMode.BINARY));
        sp.getInventory().setItem(9, new ItemStack(Items.REDSTONE, 4));
        use(lf, InteractionHand.OFF_HAND);
        // the stored slots are shown on the client
        assertTrue(TestGame.client().player.containerMenu.slots.get(0).getItem().is(Items.DIAMOND));

        // A shift-click only fills an empty slot, so with both full the redstone stays out.
        click(2, true);  // both slots full: nothing changes
        assertEquals(new LinkedFunctionData(new ItemStack(Items.DIAMOND), new ItemStack(Items.EMERALD),
                CacheMode.REMEMBERING, StrengthMode.BINARY), data(lf));
        // Clearing a slot leaves CacheMode and StrengthMode as they were.
        click(0, false); // empty cursor clears Function, the modes stay
        click(1, true);  // shift-click on a filled slot clears it too
        assertEquals(new LinkedFunctionData(ItemStack.EMPTY, ItemStack.EMPTY, CacheMode.REMEMBERING, StrengthMode.BINARY), data(lf));
        // With both slots empty the shift-clicked stack goes to Function as a one-item copy; the
        // four redstone stay in slot 9.
        click(2, true);  // shift-click fills Function first
        assertEquals(new LinkedFunctionData(new ItemStack(Items.REDSTONE), ItemStack.EMPTY, CacheMode.REMEMBERING, StrengthMode.BINARY), data(lf));
        assertEquals(4, sp.getInventory().getItem(9).getCount());
    }
}
