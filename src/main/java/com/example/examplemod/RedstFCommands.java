/*
 * Registers the /redstf command tree with three subcommands. clearcache wipes the Linked Function
 * cache in memory and on disk, reset also resets running computation first, and status reports how
 * many computations are active. The first two require permission level 2, while status has no
 * requirement.
 */
package com.example.examplemod;

import com.example.examplemod.content.function.LinkedFunctionLogic;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * /redstf commands for managing the Linked Function system.
 */
public class RedstFCommands {

    /**
     * Called from ExampleMod whenever RegisterCommandsEvent fires.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        ExampleMod.LOGGER.info("[RedstF] Registering /redstf commands");
        dispatcher.register(Commands.literal("redstf")
                .then(Commands.literal("clearcache")
                        .requires(source -> source.hasPermission(2))
                        .executes(ctx -> {
                            LinkedFunctionLogic.clearCacheIncludingDisk(ctx.getSource().getLevel());
                            // Passing true also echoes the message to other operators and the
                            // server log. Status passes false, so only the caller sees its reply.
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal("[RedstF] Cache geleert (Memory + Disk)."),
                                    true);
                            // Returning 1 reports one successful execution to Brigadier.
                            return 1;
                        }))
                .then(Commands.literal("reset")
                        .requires(source -> source.hasPermission(2))
                        .executes(ctx -> {
                            LinkedFunctionLogic.resetComputation(ctx.getSource().getServer());
                            LinkedFunctionLogic.clearCacheIncludingDisk(ctx.getSource().getLevel());
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal("[RedstF] Berechnung und Cache zurueckgesetzt."),
                                    true);
                            return 1;
                        }))
                .then(Commands.literal("status")
                        .executes(ctx -> {
                            int active = LinkedFunctionLogic.getActiveComputationCount();
                            // Zero active computations prints IDLE; for example, 3 prints "3
                            // parallel computation(s)".
                            String status = active == 0 ? "IDLE" : active + " parallel computation(s)";
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal("[RedstF] " + status),
                                    false);
                            return 1;
                        }))
        );
    }
}
