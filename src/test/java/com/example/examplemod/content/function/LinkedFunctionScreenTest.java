/*
 * Opens a definition Linked Function, DIAMOND function with no call group, and checks that its
 * mode buttons, or a LinkedFunctionModePayload sent straight to the server, change the modes
 * stored on the stack in the hand used. Labels come from data synced to the client, so they change
 * one tick after the stack does; config flags hide a button and keep its mode fixed.
 */
package com.example.examplemod.content.function;

import static com.example.examplemod.ScreenInput.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.Config;
import com.example.examplemod.TestGame;
import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.content.RedstFItems;
import com.example.examplemod.content.function.LinkedFunctionData.CacheMode;
import com.example.examplemod.content.function.LinkedFunctionData.StrengthMode;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LinkedFunctionScreenTest {
    @TempDir Path world;

    @AfterEach void stop() {
        // Puts both config flags back so a forbidden mode does not carry into the next test.
        Config.ALLOW_REMEMBERING.set(true);
        Config.BINARY_ONLY.set(false);
        TestGame.stop();
    }

    /**
     * The tick after use lets the client open the screen the tests read buttons from.
     */
    static ItemStack openDefinition(InteractionHand hand) throws Exception {
        ItemStack lf = new ItemStack(RedstFItems.LINKED_FUNCTION.get());
        lf.set(RedstFDataComponents.LINKED_FUNCTION_DATA.get(), new LinkedFunctionData(new ItemStack(Items.DIAMOND), ItemStack.EMPTY));
        use(lf, hand);
        TestGame.tick(1);
        return lf;
    }

    /**
     * Reads every renderable of the open screen as a button; the labels show button 0 is the cache
     * mode and button 1 the strength mode when both are shown.
     */
    static List<Button> buttons() { return Minecraft.getInstance().screen.renderables; }

    static List<String> labels() { return buttons().stream().map(b -> b.getMessage().getString()).toList(); }

    static void assertModes(CacheMode cache, StrengthMode strength, ItemStack lf) {
        LinkedFunctionData data = lf.get(RedstFDataComponents.LINKED_FUNCTION_DATA.get());
        assertEquals(List.of(cache, strength), List.of(data.cacheMode(), data.strengthMode()));
    }

    @Test
    void j5_modeButtonsReachTheServerAndLabelsFollow() throws Exception {
        TestGame.start(world);
        ItemStack lf = openDefinition(InteractionHand.MAIN_HAND);
        assertEquals(List.of("Standard", "Full"), labels());
        // The stack's data changes at once, but the labels still read the old synced values until
        // a tick passes.
        press(buttons().get(0));
        assertModes(CacheMode.REMEMBERING, StrengthMode.FULL, lf);
        assertEquals(List.of("Standard", "Full"), labels()); // until the data slots sync
        TestGame.tick(1);
        assertEquals(List.of("Remembering", "Full"), labels());
        press(buttons().get(1));
        TestGame.tick(1);
        assertEquals(List.of("Remembering", "Binary"), labels());
        assertModes(CacheMode.REMEMBERING, StrengthMode.BINARY, lf);
    }

    @Test
    void configForbidsModesAndHidesTheirButtons() throws Exception {
        TestGame.start(world);
        Config.ALLOW_REMEMBERING.set(false);
        ItemStack lf = openDefinition(InteractionHand.MAIN_HAND);
        assertEquals(List.of("Full"), labels());
        // Sent as if from the client although the cache button is hidden; the strength still
        // becomes BINARY while the cache mode stays STANDARD.
        PacketDistributor.sendToServer(new LinkedFunctionModePayload(InteractionHand.MAIN_HAND, 1, 0));
        assertModes(CacheMode.STANDARD, StrengthMode.BINARY, lf);
        TestGame.tick(1);
        assertEquals(List.of("Binary"), labels());

        Config.BINARY_ONLY.set(true);
        lf = openDefinition(InteractionHand.MAIN_HAND);
        assertEquals(List.of(), labels());
        // With BINARY_ONLY too, no buttons show and the request leaves both modes where the config
        // holds them.
        PacketDistributor.sendToServer(new LinkedFunctionModePayload(InteractionHand.MAIN_HAND, 0, 1));
        assertModes(CacheMode.STANDARD, StrengthMode.BINARY, lf);
    }

    @Test
    void handlerFollowsTheHandAndClampsModes() throws Exception {
        TestGame.start(world);
        ItemStack lf = openDefinition(InteractionHand.OFF_HAND);
        press(buttons().get(1));
        assertModes(CacheMode.STANDARD, StrengthMode.BINARY, lf);
        // Out-of-range numbers 5 and -3 still leave valid modes, REMEMBERING and BINARY, on the
        // off-hand stack.
        PacketDistributor.sendToServer(new LinkedFunctionModePayload(InteractionHand.OFF_HAND, 5, -3));
        assertModes(CacheMode.REMEMBERING, StrengthMode.BINARY, lf);
        TestGame.tick(1);
        assertEquals(List.of("Remembering", "Binary"), labels());
    }
}
