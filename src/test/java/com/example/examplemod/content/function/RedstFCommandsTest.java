/*
 * Runs /redstf status, clearcache and reset through Links.command at full console rights, then as
 * a level-0 player source, checking the printed lines and the state of the memory and disk caches.
 * Each test starts its own game and stops it in a finally block.
 */
package com.example.examplemod.content.function;

import static com.example.examplemod.content.function.Links.CALL_IN;
import static com.example.examplemod.content.function.Links.command;
import static com.example.examplemod.content.function.Links.copyFunction;
import static com.example.examplemod.content.function.Links.power;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2: /redstf status, clearcache and reset, typed at the server console. */
class RedstFCommandsTest {
    @TempDir Path world;

    @Test
    void commandsReportAndClear() throws Exception {
        TestGame.start(world);
        try {
            assertEquals("[RedstF] IDLE", command("/redstf status"));
            LinkedFunctionLogic.CacheKey key = new LinkedFunctionLogic.CacheKey(1, 2);
            LinkedFunctionLogic.CACHE.put(key, Map.of(3, 15));
            // Saving first puts the entry on disk, so the null diskLookup shows clearcache empties
            // the disk as well as memory.
            TestGame.server.saveAll();
            assertEquals("[RedstF] Cache geleert (Memory + Disk).", command("/redstf clearcache"));
            assertTrue(LinkedFunctionLogic.CACHE.isEmpty());
            assertNull(RedstFCacheSavedData.getOrCreate(TestGame.level()).diskLookup(key));

            copyFunction();
            power(CALL_IN, 7);
            // Three ticks after powering the call input its computation is still running, and
            // status counts one.
            TestGame.tick(3);
            assertEquals("[RedstF] 1 parallel computation(s)", command("/redstf status"));
            // Refilled so the reset line is seen clearing the cache as well as the computation.
            LinkedFunctionLogic.CACHE.put(key, Map.of(3, 15));
            assertEquals("[RedstF] Berechnung und Cache zurueckgesetzt.", command("/redstf reset"));
            assertTrue(LinkedFunctionLogic.CACHE.isEmpty());
            assertEquals("[RedstF] IDLE", command("/redstf status"));
        } finally {
            TestGame.stop();
        }
    }

    @Test
    void aPlayerWithoutOperatorRightsMayOnlyAskTheStatus() throws Exception {
        TestGame.start(world);
        try {
            List<String> out = new ArrayList<>();
            // Permission level 0, the last argument, stands for a player without operator rights;
            // its output goes to out.
            CommandSourceStack player = new CommandSourceStack(TestGame.server, TestGame.level(), c -> out.add(c.getString()), 0);
            LinkedFunctionLogic.CacheKey key = new LinkedFunctionLogic.CacheKey(1, 2);
            LinkedFunctionLogic.CACHE.put(key, Map.of(3, 15));
            for (String line : List.of("/redstf status", "/redstf clearcache", "/redstf reset"))
                TestGame.server.getCommands().performPrefixedCommand(player, line);
            // Status answers normally, while the other two are reported as unknown commands and
            // leave the cache entry in place.
            assertEquals(List.of("[RedstF] IDLE", "Unknown command: redstf clearcache", "Unknown command: redstf reset"), out);
            assertEquals(Map.of(3, 15), LinkedFunctionLogic.CACHE.get(key));
        } finally {
            TestGame.stop();
        }
    }
}
