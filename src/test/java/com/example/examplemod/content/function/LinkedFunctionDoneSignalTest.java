package com.example.examplemod.content.function;

import static com.example.examplemod.content.function.LinkedFunctionComputationTest.IDLE;
import static com.example.examplemod.content.function.LinkedFunctionComputationTest.ONE;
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

/** A definition sender on the redstone channel ends computations by its signal instead of the stability timer. */
class LinkedFunctionDoneSignalTest {
    @AfterEach
    void stop() { TestGame.stop(); }

    @Test
    void doneSenderReplacesStabilityTimer(@TempDir Path world) throws Exception {
        TestGame.start(world);
        copyFunction();
        BlockPos done = new BlockPos(0, 0, 4);
        link(done, false, lf(Items.STICK, null), new ItemStack(Items.REDSTONE));
        power(CALL_IN, 7);
        TestGame.tick(40);
        assertEquals(ONE, command("/redstf status"), "no timeout while a done sender exists");
        power(done, 15);
        TestGame.tick(1);
        assertEquals(IDLE, command("/redstf status"));
        assertEquals(7, out(CALL_OUT));

        power(CALL_IN, 9); // the done signal is still on: it counts once the computation is past its warm-up
        TestGame.tick(3);
        assertEquals(ONE, command("/redstf status"));
        TestGame.tick(2);
        assertEquals(IDLE, command("/redstf status"));
        assertEquals(9, out(CALL_OUT));
    }
}
