// Stand-in for a Minecraft dedicated-server console, run on the stand-in host: plain, written from the mod's calls.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServerConsole {
    private static final Logger LOG = LoggerFactory.getLogger(ServerConsole.class);

    public static void main(String[] args) throws Exception {
        StandInHost.boot();
        MinecraftServer server = StandInHost.startServer(Path.of(args.length > 0 ? args[0] : "run/world"));
        CommandSourceStack console = server.createCommandSourceStack(message -> System.out.println(message.getString()));
        ScheduledExecutorService tickThread = Executors.newSingleThreadScheduledExecutor();
        tickThread.scheduleAtFixedRate(() -> {
            try {
                StandInHost.tick();
            } catch (RuntimeException e) {
                // A failed tick is only logged and ticking goes on, where a Minecraft server
                // writes a crash report and stops.
                LOG.error("Tick failed", e);
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            String command = line.strip();
            try {
                tickThread.submit(() -> server.getCommands().performPrefixedCommand(console, command)).get();
            } catch (ExecutionException e) {
                LOG.error("Command '{}' failed", command, e.getCause());
            }
        }
        tickThread.submit(StandInHost::stopServer).get();
        tickThread.shutdown();
        tickThread.awaitTermination(10, TimeUnit.SECONDS);
    }
}
