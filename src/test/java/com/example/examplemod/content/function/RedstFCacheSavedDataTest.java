/*
 * Puts two entries straight into LinkedFunctionLogic.CACHE, stops the game to save them, clears
 * memory and starts again in the same world folder, expecting both entries read back.
 */
package com.example.examplemod.content.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import java.nio.file.Path;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J3: cache entries are saved in the overworld's redstf_cache data on stop and are back in memory after the next start. */
class RedstFCacheSavedDataTest {
    @TempDir Path world;

    @Test
    void cacheSurvivesARestart() throws Exception {
        // One key of each shape, the two-number one and the three-number one with a long, so both
        // forms must survive saving.
        LinkedFunctionLogic.CacheKey standard = new LinkedFunctionLogic.CacheKey(11, 22);
        LinkedFunctionLogic.CacheKey remembering = new LinkedFunctionLogic.CacheKey(11, 0, 77L);
        TestGame.start(world);
        LinkedFunctionLogic.CACHE.put(standard, Map.of(1, 15, 2, 0));
        LinkedFunctionLogic.CACHE.put(remembering, Map.of(1, 7));
        TestGame.stop();
        // Emptied between stop and start, so the lookups below pass only if the entries came back
        // from disk.
        LinkedFunctionLogic.CACHE.clear();

        TestGame.start(world);
        try {
            assertTrue(world.resolve("data").toFile().list().length > 0);
            assertEquals(Map.of(1, 15, 2, 0), LinkedFunctionLogic.CACHE.get(standard));
            assertEquals(Map.of(1, 7), LinkedFunctionLogic.CACHE.get(remembering));
        } finally {
            TestGame.stop();
        }
    }
}
