package com.example.examplemod.content.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.client.LinkedFunctionClientState;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2: /redstf status, clearcache and reset, typed at the server console. */
class RedstFCommandsTest {
    @TempDir Path world;

    @Test
    void commandsReportAndClear() throws Exception {
        TestGame.start(world);
        try {
            List<String> out = new ArrayList<>();
            CommandSourceStack console = TestGame.server.createCommandSourceStack(c -> out.add(c.getString()));
            TestGame.server.getCommands().performPrefixedCommand(console, "/redstf status");
            assertEquals(List.of("[RedstF] IDLE"), out);

            LinkedFunctionLogic.CacheKey key = new LinkedFunctionLogic.CacheKey(1, 2);
            LinkedFunctionLogic.CACHE.put(key, Map.of(3, 15));
            TestGame.server.saveAll();
            TestGame.server.getCommands().performPrefixedCommand(console, "/redstf clearcache");
            assertTrue(LinkedFunctionLogic.CACHE.isEmpty());
            assertNull(RedstFCacheSavedData.getOrCreate(TestGame.level()).diskLookup(key));

            PacketDistributor.sendToPlayersInDimension(TestGame.level(), new LinkedFunctionPhasePayload(true, 5, 6));
            assertTrue(LinkedFunctionClientState.isComputing());
            LinkedFunctionLogic.CACHE.put(key, Map.of(3, 15));
            TestGame.server.getCommands().performPrefixedCommand(console, "/redstf reset");
            assertFalse(LinkedFunctionClientState.isComputing());
            assertTrue(LinkedFunctionLogic.CACHE.isEmpty());
            assertEquals(List.of("[RedstF] IDLE", "[RedstF] Cache geleert (Memory + Disk).",
                    "[RedstF] Berechnung und Cache zurueckgesetzt."), out);
        } finally {
            TestGame.stop();
        }
    }
}
