package com.example.examplemod.content.function;

import static com.example.examplemod.content.function.LinkedFunctionComputationTest.IDLE;
import static com.example.examplemod.content.function.LinkedFunctionComputationTest.ONE;
import static com.example.examplemod.content.function.Links.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.examplemod.TestGame;
import com.example.examplemod.content.function.LinkedFunctionData.CacheMode;
import com.example.examplemod.content.function.LinkedFunctionData.StrengthMode;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The cache modes and strength modes of J8. */
class LinkedFunctionModesTest {
    @AfterEach
    void stop() { TestGame.stop(); }

    /** Remembering keys by the input history: A, B, A computes A again, while a fresh history A is answered from the cache. */
    @Test
    void rememberingKeysByHistory(@TempDir Path world) throws Exception {
        TestGame.start(world);
        copyFunction(CacheMode.REMEMBERING, StrengthMode.FULL);
        for (int input : new int[] {7, 0, 7}) {
            power(CALL_IN, input);
            TestGame.tick(2);
            assertEquals(ONE, command("/redstf status"), "history ending in " + input + " is new");
            TestGame.tick(22);
            assertEquals(input, out(CALL_OUT));
        }
        TestGame.stop();
        TestGame.start(world); // the history starts again; the cache comes back from disk
        copyFunction(CacheMode.REMEMBERING, StrengthMode.FULL);
        power(CALL_IN, 7);
        TestGame.tick(2);
        assertEquals(IDLE, command("/redstf status"));
        assertEquals(7, out(CALL_OUT));
    }

    /** Binary turns any input above 0 into 15, so 7 and 3 are one cache entry. */
    @Test
    void binaryInputs(@TempDir Path world) throws Exception {
        TestGame.start(world);
        copyFunction(CacheMode.STANDARD, StrengthMode.BINARY);
        power(CALL_IN, 7);
        TestGame.tick(3);
        assertEquals(15, out(DEF_IN));
        TestGame.tick(20);
        assertEquals(15, out(CALL_OUT));
        power(CALL_IN, 3);
        TestGame.tick(2);
        assertEquals(IDLE, command("/redstf status"));
        assertEquals(15, out(CALL_OUT));
    }
}
