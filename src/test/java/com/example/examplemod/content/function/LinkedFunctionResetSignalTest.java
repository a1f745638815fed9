/*
 * Builds the copy function with one more definition sender at (0, 0, 4) whose second slot is
 * empty, and checks that powering it clears the memory and disk caches and drops the running
 * computation.
 */
package com.example.examplemod.content.function;

import static com.example.examplemod.content.function.Links.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J9: a powered definition sender with no channel item clears its function's cache and resets its computation. */
class LinkedFunctionResetSignalTest {
    @AfterEach
    void stop() { TestGame.stop(); }

    @Test
    void resetSenderClearsCacheAndComputation(@TempDir Path world) throws Exception {
        TestGame.start(world);
        copyFunction();
        BlockPos reset = new BlockPos(0, 0, 4);
        link(reset, false, lf(Items.STICK, null), ItemStack.EMPTY);
        power(CALL_IN, 7);
        // 25 ticks let the call with input 7 finish, leaving one cached entry that saveAll then
        // writes out.
        TestGame.tick(25);
        TestGame.server.saveAll(); // the cached entry is now on disk too
        RedstFCacheSavedData disk = RedstFCacheSavedData.getOrCreate(TestGame.level());
        assertEquals(1, disk.diskSize());

        power(CALL_IN, 15);
        TestGame.tick(5);
        assertEquals(15, out(DEF_IN), "computing the new call");
        power(CALL_IN, 3);
        // The input changes to 3 in the same tick the reset is powered; afterwards the definition
        // receives 3, not the earlier 15.
        power(reset, 15);
        TestGame.tick(2);
        assertTrue(LinkedFunctionLogic.CACHE.isEmpty(), "memory cache cleared");
        assertEquals(0, disk.diskSize(), "disk cache cleared");
        assertEquals(3, out(DEF_IN), "the running computation was dropped and the current call started");
    }
}
