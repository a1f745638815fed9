/*
 * Plays the pixel block, the pixel panel and the pixel item through a running test game as a
 * player would. Each is placed and opened with right-clicks, frequency items go into its menu
 * slots by screen or container clicks, Create link transmitters are powered, and the colour is
 * read back from the screen swatch, the block entity, the block or item tint and the tooltips. A
 * fresh game starts in a new temporary world folder before every test and stops after it, so no
 * level, player or client state carries over. Server block entity reads go through server(), which
 * runs one tick first.
 */
package com.example.examplemod.content.pixel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.content.RedstFBlocks;
import com.example.examplemod.content.RedstFMenus;
import com.example.examplemod.content.function.Links;
import com.mojang.blaze3d.platform.InputConstants;
import com.simibubi.create.AllItems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J12-J14 played as a player: pixel blocks, pixel panels and the pixel item. */
class PixelTest {
    /**
     * Tests place here by clicking the top face of the block below, (0,0,0), so the new block
     * lands one above, at POS.
     */
    static final BlockPos POS = new BlockPos(0, 1, 0);
    @TempDir Path world;
    ServerLevel level;
    ServerPlayer player;
    Minecraft mc;

    @BeforeEach
    void start() throws Exception {
        TestGame.start(world);
        level = TestGame.level();
        player = TestGame.player();
        mc = TestGame.client();
    }

    @AfterEach
    void stop() {
        TestGame.stop();
    }

    /** A right-click on the top of the block at target with stack in the main hand. */
    void use(ItemStack stack, BlockPos target) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit is on the UP face at the target's centre. With a block item this places onto the
        // block above the target; with an empty hand it uses the target itself, which is how the
        // tests open a pixel's menu.
        player.gameMode.useItemOn(level, stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(target), Direction.UP, target, false));
    }

    /** A Create link transmitter on frequency (a, b) at pos, powered by a wire of the given power above it. */
    void transmitter(BlockPos pos, ItemLike a, ItemLike b, int power) {
        // The frequency is two stacks in order (a, b); Items.AIR gives an empty stack, which the
        // tests use for an unset half.
        Links.link(pos, false, new ItemStack(a), new ItemStack(b));
        Links.power(pos, power);
    }

    /** A left click with the mouse on menu slot i of the open screen, Shift held or not. */
    void click(int i, boolean shift) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) mc.screen;
        Slot s = screen.getMenu().slots.get(i);
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, shift);
        // The screen centres its 176 by 166 background, so each slot is offset by half the
        // leftover space, and +1 lands inside the slot. Example: on a 320-wide screen, a slot at x
        // 8 is clicked at 72 + 8 + 1 = 81.
        screen.mouseClicked((screen.width - 176) / 2 + s.x + 1, (screen.height - 166) / 2 + s.y + 1, 0);
        // Shift is released straight away so later clicks and tooltip reads see it up.
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, false);
    }

    /** The same click sent straight through the client's game mode. */
    void pickup(int slot) {
        // Button 0 with PICKUP is a plain left click on the open container, with no screen
        // coordinates and no Shift, so it never quick-moves.
        mc.gameMode.handleInventoryMouseClick(mc.player.containerMenu.containerId, slot, 0, ClickType.PICKUP, mc.player);
    }

    List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.of(level.registryAccess()), lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    /** After a tick and a frame: the colour swatch the open screen drew. */
    int swatch() {
        // The tick lets the screen draw a frame with the latest synced values before its recorded
        // fills are searched.
        TestGame.tick(1);
        // The swatch is the fill whose left edge is 116 pixels into the background, e.g. 72 + 116
        // = 188 on a 320-wide screen; orElseThrow fails the test if nothing was drawn there.
        int x = (mc.screen.width - 176) / 2 + 116;
        return mc.gui.drawn.stream().filter(r -> r instanceof GuiGraphics.Fill f && f.x1() == x)
                .mapToInt(r -> ((GuiGraphics.Fill) r).argb()).findFirst().orElseThrow();
    }

    int blockTint() {
        // Read through the client level with tint index 0, so it shows what reached the client.
        return mc.getBlockColors().getColor(mc.level.getBlockState(POS), mc.level, POS, 0);
    }

    ItemStack lastDrop() {
        // Takes the newest entity, so it must follow a break that spawns an item; any other newest
        // entity fails the cast.
        return ((ItemEntity) level.getEntities().get(level.getEntities().size() - 1)).getItem();
    }

    CompoundTag data(ItemStack stack) {
        // Only for stacks that carry block entity data: without it get returns null and copyTag
        // throws.
        return stack.get(DataComponents.BLOCK_ENTITY_DATA).copyTag();
    }

    PixelBlockEntity server() {
        // One tick first so link signals and block updates from this tick are applied before the
        // entity is read.
        TestGame.tick(1);
        return (PixelBlockEntity) level.getBlockEntity(POS);
    }

    @Test
    void j12PixelBlockShowsItsNetworksAndKeepsThemWhenBroken() {
        use(new ItemStack(RedstFBlocks.PIXEL_BLOCK_ITEM.get()), POS.below());
        List<Item> freqs = List.of(Items.REDSTONE, Items.STICK, Items.DIAMOND, Items.COAL, Items.EMERALD);
        // Hotbar slots 1 to 5 get eight of each item; the menu shows these at indices 34 to 38.
        for (int i = 0; i < 5; i++) player.getInventory().setItem(i + 1, new ItemStack(freqs.get(i), 8));
        use(ItemStack.EMPTY, POS);
        assertInstanceOf(PixelBlockScreen.class, mc.screen);
        // Each Shift-click quick-moves a stack into the next free frequency slot, filling slots 0
        // to 4 in list order, as the check after re-placing confirms. R gets redstone and stick, G
        // diamond and coal, and B emerald with an empty second slot.
        for (int i = 0; i < 5; i++) click(34 + i, true);
        transmitter(new BlockPos(3, 1, 0), Items.REDSTONE, Items.STICK, 15);
        transmitter(new BlockPos(6, 1, 0), Items.DIAMOND, Items.COAL, 8);
        transmitter(new BlockPos(9, 1, 0), Items.EMERALD, Items.AIR, 3);
        // The asserted values fit strength times 17 per byte: 15 gives FF, 8 gives 88 and 3 gives
        // 33. The swatch adds full alpha; the packed colour and the tint have none.
        assertEquals(0xFFFF8833, swatch());
        assertEquals(0xFF8833, ((PixelBlockEntity) mc.level.getBlockEntity(POS)).getPackedColor());
        assertEquals(0xFF8833, blockTint());
        mc.setScreen(null);

        player.gameMode.destroyBlock(POS);
        ItemStack drop = lastDrop();
        // The first two lines are the description and the Shift hint; an empty slot shows as a
        // dash, and the last line is the saved colour.
        assertEquals(List.of("R: Redstone Dust + Stick", "G: Diamond + Coal",
                "B: Emerald + —", "#FF8833"), tooltip(drop).subList(2, 6));
        // Placing the drop again restores all five frequency items from its data.
        use(drop, POS.below());
        PixelBlockEntity placed = (PixelBlockEntity) level.getBlockEntity(POS);
        for (int i = 0; i < 5; i++) assertTrue(placed.getFreqItem(i).is(freqs.get(i)), "slot " + i);
    }

    @Test
    void j13PixelPanelIsAThinPixelWithItsOwnMenu() {
        use(new ItemStack(RedstFBlocks.PIXEL_PANEL_ITEM.get()), POS.below());
        BlockState state = mc.level.getBlockState(POS);
        // The shape tops out at 2/16 = 0.125 of a block, and it does not occlude its neighbours.
        assertEquals(2 / 16.0, state.getShape(mc.level, POS).bounds().maxY, 1e-9);
        assertFalse(state.canOcclude());
        player.getInventory().setItem(1, new ItemStack(Items.IRON_INGOT, 4));
        player.getInventory().setItem(2, new ItemStack(Items.GOLD_INGOT, 4));
        use(ItemStack.EMPTY, POS);
        assertInstanceOf(PixelPanelScreen.class, mc.screen);
        pickup(34); pickup(0); pickup(34);              // iron into R's first slot, cursor put back
        pickup(35); pickup(1); pickup(2); pickup(35);   // gold into R's second and G's first slot
        pickup(2);                                      // an empty cursor clears G's first slot
        // R is keyed by iron then gold, the items in slots 0 and 1. G's slots are both empty now
        // and B's were never set, so only R reads the power-15 network and the colour is pure red.
        transmitter(new BlockPos(3, 1, 0), Items.IRON_INGOT, Items.GOLD_INGOT, 15);
        assertEquals(0xFFFF0000, swatch());
        assertInstanceOf(PixelPanelBlockEntity.class, mc.level.getBlockEntity(POS));
        assertEquals(0xFF0000, blockTint());
        // The gold still counts 4 after being put into two slots, so the frequency slots copy the
        // cursor item rather than take it.
        assertEquals(4, player.getInventory().getItem(2).getCount());
        mc.setScreen(null);

        player.setShiftKeyDown(true);
        // With Shift held, the Create wrench picks the panel up into the inventory. It lands in
        // slot 3, the first free one after the wrench in hand and the ingots in 1 and 2.
        use(new ItemStack(AllItems.WRENCH), POS);
        assertTrue(level.getBlockState(POS).is(Blocks.AIR));
        ItemStack picked = player.getInventory().getItem(3);
        assertTrue(picked.is(RedstFBlocks.PIXEL_PANEL_ITEM.get()));
        CompoundTag tag = data(picked);
        assertEquals("redstf:pixel_panel", tag.getString("id"));
        // Only set slots are saved: the empty-cursor click cleared freq2, so of the three keys
        // only freq0 and freq1 remain.
        assertEquals(List.of("freq0", "freq1"), List.of("freq0", "freq1", "freq2").stream().filter(tag::contains).toList());
    }

    @Test
    void j14PixelItemMenuEditsTheItemAndItsTintIsLive() {
        ItemStack item = new ItemStack(RedstFBlocks.PIXEL_BLOCK_ITEM.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, item);
        player.getInventory().setItem(1, new ItemStack(Items.DIAMOND, 2));
        // A use in the air, not on a block, opens the item's own menu, which edits the stack in
        // hand.
        player.gameMode.useItem(level, item, InteractionHand.MAIN_HAND);
        assertInstanceOf(PixelItemScreen.class, mc.screen);
        // Diamonds from hotbar slot 1 (index 34) go into slot 2, G's first slot.
        pickup(34); pickup(2); pickup(34);
        mc.setScreen(null);
        CompoundTag tag = data(item);
        assertEquals("redstf:pixel_block", tag.getString("id"));
        assertTrue(ItemStack.parseOptional(level.registryAccess(), tag.getCompound("freq2")).is(Items.DIAMOND));
        // No network carries a signal yet, so the tint is white.
        assertEquals(0xFFFFFF, mc.getItemColors().getColor(item, 0));
        transmitter(new BlockPos(3, 1, 0), Items.DIAMOND, Items.AIR, 15);
        TestGame.tick(4); // the tint is recomputed at most every 4 ticks
        assertEquals(0x00FF00, mc.getItemColors().getColor(item, 0));
    }

    /** Two players at one pixel: neither menu writes its stale copy over the other's edit, on a click or on close. */
    @Test
    void twoPlayersKeepEachOthersEdits() {
        ServerPlayer other = new ServerPlayer(level, "Other");
        for (ItemLike pixel : List.of(RedstFBlocks.PIXEL_BLOCK_ITEM.get(), RedstFBlocks.PIXEL_PANEL_ITEM.get())) {
            use(new ItemStack(pixel), POS.below());
            // The menu for the other player is built by hand with container id 1, before the first
            // player's edit. The panel's entity is used as is; the block's comes through server(),
            // after a tick.
            AbstractContainerMenu stale = level.getBlockEntity(POS) instanceof PixelPanelBlockEntity panel
                    ? new PixelPanelMenu(RedstFMenus.PIXEL_PANEL_MENU.get(), 1, other.getInventory(), panel)
                    : new PixelBlockMenu(RedstFMenus.PIXEL_BLOCK_MENU.get(), 1, other.getInventory(), server());
            player.getInventory().setItem(1, new ItemStack(Items.IRON_INGOT));
            use(ItemStack.EMPTY, POS);
            pickup(34); pickup(0); pickup(34);          // iron into slot 0 through the screen
            stale.setCarried(new ItemStack(Items.GOLD_INGOT));
            stale.clicked(1, 0, ClickType.PICKUP, other); // gold into slot 1 from the menu opened before
            stale.removed(other);
            mc.setScreen(null);
            // Iron survives the stale menu's click and close even though that menu's own copy of
            // slot 0 was empty, and the gold from that menu must arrive too.
            assertTrue(server().getFreqItem(0).is(Items.IRON_INGOT), stale.getClass().getSimpleName() + " slot 0");
            assertTrue(server().getFreqItem(1).is(Items.GOLD_INGOT), stale.getClass().getSimpleName() + " slot 1");
            // The block is removed so the next round places the other kind at the same spot.
            level.removeBlock(POS, false);
        }
    }

    /** Channel c is keyed by slots (2c, 2c+1) in that order; an empty channel reads no network, even the empty one. */
    @Test
    void channelsPairTheirOwnTwoSlots() {
        use(new ItemStack(RedstFBlocks.PIXEL_BLOCK_ITEM.get()), POS.below());
        PixelBlockEntity be = (PixelBlockEntity) level.getBlockEntity(POS);
        be.setFreqItem(0, new ItemStack(Items.REDSTONE));
        be.setFreqItem(1, new ItemStack(Items.STICK));
        // Slot 5 is B's second slot, so G stays empty and B holds only its second slot.
        be.setFreqItem(5, new ItemStack(Items.EMERALD));
        transmitter(new BlockPos(3, 1, 0), Items.STICK, Items.REDSTONE, 15);   // R's pair swapped
        transmitter(new BlockPos(6, 1, 0), Items.STICK, Items.AIR, 15);        // slots 1 and 2
        transmitter(new BlockPos(9, 1, 0), Items.AIR, Items.AIR, 15);          // no frequency, as G
        transmitter(new BlockPos(12, 1, 0), Items.AIR, Items.EMERALD, 15);     // B's second slot only
        transmitter(new BlockPos(15, 1, 0), Items.REDSTONE, Items.STICK, 5);
        // Only the last two transmitters match: B at 15 gives FF, and R at 5 gives 5 * 17 = 85 =
        // 0x55. The swapped pair, the pair across slots 1 and 2 and the all-empty frequency light
        // nothing.
        assertEquals(0x5500FF, server().getPackedColor());
        // This replaces the wire above the R transmitter at (15,1,0) with an unpowered one, with
        // flag 3 updating neighbours and clients, so R drops to 0.
        level.setBlock(new BlockPos(15, 2, 0), Blocks.REDSTONE_WIRE.defaultBlockState(), 3);
        assertEquals(0x0000FF, server().getPackedColor());
        assertEquals(0x0000FF, blockTint());
    }

    /** Survival breaking drops a plain item when no slot is set; creative drops nothing; the wrench keeps no data either. */
    @Test
    void dropsCarryDataOnlyWhenASlotIsSet() {
        use(new ItemStack(RedstFBlocks.PIXEL_BLOCK_ITEM.get()), POS.below());
        player.gameMode.destroyBlock(POS);
        ItemStack plain = lastDrop();
        assertTrue(plain.is(RedstFBlocks.PIXEL_BLOCK_ITEM.get()));
        // With no slot set, the drop carries no block entity data at all.
        assertNull(plain.get(DataComponents.BLOCK_ENTITY_DATA));
        assertEquals(List.of("Shows the colour of three link networks", "Hold [Shift] for details"), tooltip(plain));
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, true);
        // With Shift held, the hint line is replaced by the strength description.
        assertEquals("Each channel's strength (0-15) sets that colour.", tooltip(plain).get(1));
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, false);

        int entities = level.getEntities().size();
        use(new ItemStack(RedstFBlocks.PIXEL_BLOCK_ITEM.get()), POS.below());
        ((PixelBlockEntity) level.getBlockEntity(POS)).setFreqItem(3, new ItemStack(Items.COAL));
        player.setCreative(true);
        player.gameMode.destroyBlock(POS);
        assertEquals(entities, level.getEntities().size());

        use(new ItemStack(RedstFBlocks.PIXEL_BLOCK_ITEM.get()), POS.below());
        player.setShiftKeyDown(true);
        use(new ItemStack(AllItems.WRENCH), POS);
        // The wrenched block goes to slot 1, the first free one after the wrench in hand; with no
        // slot set, it too carries no data.
        ItemStack wrenched = player.getInventory().getItem(1);
        assertTrue(wrenched.is(RedstFBlocks.PIXEL_BLOCK_ITEM.get()));
        assertNull(wrenched.get(DataComponents.BLOCK_ENTITY_DATA));
    }

    /** The item tint: white without data, white with channels but no network or saved colour, the saved colour, then the live one. */
    @Test
    void itemTintFallsBackToTheSavedColourThenWhite() {
        ItemStack stack = new ItemStack(RedstFBlocks.PIXEL_PANEL_ITEM.get());
        assertEquals(0xFFFFFF, mc.getItemColors().getColor(stack, 0));
        CompoundTag tag = new CompoundTag();
        tag.put("freq0", new ItemStack(Items.REDSTONE).save(level.registryAccess()));
        stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(tag));
        // Slot 0 is set, but no network is powered and no channel is saved, so the tint stays
        // white.
        assertEquals(0xFFFFFF, mc.getItemColors().getColor(stack, 0));
        tag.putInt("b", 15);
        stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(tag));
        // A saved "b" of 15 alone gives full blue: 15 * 17 = 255 = 0xFF.
        assertEquals(0x0000FF, mc.getItemColors().getColor(stack, 0));
        transmitter(new BlockPos(3, 1, 0), Items.REDSTONE, Items.AIR, 8);
        TestGame.tick(4); // the tint is recomputed at most every 4 ticks
        // Once the redstone network runs at 8, the live colour replaces the saved one entirely. R
        // becomes 8 * 17 = 0x88, and B drops to 0 because its channel has no slot.
        assertEquals(0x880000, mc.getItemColors().getColor(stack, 0));
    }
}
