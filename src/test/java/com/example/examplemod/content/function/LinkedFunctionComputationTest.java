/*
 * Powers the call input of a copied Linked Function and checks the outputs and /redstf status. The
 * first call runs the definition: its receivers get the call's input, and the call outputs follow.
 * After 20 ticks the computation ends, the definition inputs drop and the call output stays
 * cached. A later call with the same input is answered from the cache without a new computation.
 * Links keyed by plain items act as ordinary Create links.
 */
package com.example.examplemod.content.function;

import static com.example.examplemod.content.function.Links.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.examplemod.TestGame;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J8: a call on Create links runs the definition once, caches its outputs and later answers from the cache. */
class LinkedFunctionComputationTest {
    /**
     * Exact chat replies of /redstf status when idle and with one computation.
     */
    static final String IDLE = "[RedstF] IDLE", ONE = "[RedstF] 1 parallel computation(s)";

    @AfterEach
    void stop() { TestGame.stop(); }

    @Test
    void callComputesOnceThenAnswersFromCache(@TempDir Path world) throws Exception {
        TestGame.start(world);
        copyFunction();
        power(CALL_IN, 7);
        TestGame.tick(3);
        assertEquals(ONE, command("/redstf status"));
        assertEquals(7, out(DEF_IN), "definition receivers output the call's inputs");
        assertEquals(7, out(CALL_OUT), "call receivers follow the definition senders");
        // After these 20 ticks the status is idle again.
        TestGame.tick(20); // stableTicks
        assertEquals(IDLE, command("/redstf status"));
        assertEquals(0, out(DEF_IN));
        assertEquals(7, out(CALL_OUT), "the cached output");

        power(CALL_IN, 0);
        // 25 ticks, more than the 20 above, so the input of 0 settles.
        TestGame.tick(25);
        assertEquals(0, out(CALL_OUT));
        power(CALL_IN, 7);
        for (int i = 0; i < 3; i++) {
            TestGame.tick(1);
            // Each tick stays idle and the definition input stays 0, so no computation started.
            assertEquals(IDLE, command("/redstf status"), "answered from the cache");
            assertEquals(0, out(DEF_IN));
        }
        assertEquals(7, out(CALL_OUT));

        // Links with no Linked Function stay plain Create links.
        BlockPos plainIn = new BlockPos(10, 0, 0), plainOut = new BlockPos(13, 0, 0);
        link(plainIn, false, new ItemStack(Items.EMERALD), ItemStack.EMPTY);
        link(plainOut, true, new ItemStack(Items.EMERALD), ItemStack.EMPTY);
        power(plainIn, 12);
        TestGame.tick(1);
        // A plain transmitter at 12 reaches the plain receiver in one tick.
        assertEquals(12, out(plainOut));
    }
}
