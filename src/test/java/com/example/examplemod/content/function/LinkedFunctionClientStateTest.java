/*
 * Checks that the client's Linked Function state follows a computation. After the function is
 * copied and the call input powered, the client sees the computation within 3 ticks. Once it
 * finishes, the state empties, and /redstf reset clears a running one.
 */
package com.example.examplemod.content.function;

import static com.example.examplemod.content.function.Links.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.client.LinkedFunctionClientState;
import java.nio.file.Path;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J10: the phase payloads reach the client's computing state. */
class LinkedFunctionClientStateTest {
    @AfterEach
    void stop() { TestGame.stop(); }

    @Test
    void clientFollowsComputationPhases(@TempDir Path world) throws Exception {
        TestGame.start(world);
        copyFunction();
        // The same hashes stand for the function item (stick) and the call group (diamond) in the
        // client state's queries.
        int fn = LinkedFunctionLogic.deterministicItemHash(new ItemStack(Items.STICK));
        int cg = LinkedFunctionLogic.deterministicItemHash(new ItemStack(Items.DIAMOND));
        power(CALL_IN, 7);
        TestGame.tick(3);
        assertTrue(LinkedFunctionClientState.isPartOfCurrentComputation(fn, cg, false));
        // With the flag set, the call group argument 0 still matches, since definitions are
        // matched by function.
        assertTrue(LinkedFunctionClientState.isPartOfCurrentComputation(fn, 0, true), "definitions match by function");
        // 20 more ticks let the computation finish.
        TestGame.tick(20);
        assertFalse(LinkedFunctionClientState.isComputing(), "removed when the computation finished");

        power(CALL_IN, 9);
        TestGame.tick(3);
        assertTrue(LinkedFunctionClientState.isFunctionComputing(fn));
        command("/redstf reset");
        assertFalse(LinkedFunctionClientState.isComputing(), "(false, 0, 0) clears all");
    }
}
