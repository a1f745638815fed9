/*
 * Mod entry point that attaches the deferred registers, the network payloads, the creative tab and
 * both configs to the mod event bus. It also subscribes itself and the tick handler to the game
 * event bus. On server start it clears Linked Function computation and timed/remembering state,
 * restores the persisted cache from the overworld's saved data into memory, and records the game
 * tick of that load. On server stop it clears the same state and marks the saved data dirty so the
 * cache is written out.
 */
package com.example.examplemod;

import com.example.examplemod.content.RedstFBlocks;
import com.example.examplemod.content.RedstFDataComponents;
import com.example.examplemod.content.RedstFItems;
import com.example.examplemod.content.RedstFMenus;
import com.example.examplemod.content.function.LinkedFunctionLogic;
import com.example.examplemod.content.function.LinkedFunctionModePayload;
import com.example.examplemod.content.function.LinkedFunctionPhasePayload;
import com.example.examplemod.content.function.RedstFCacheSavedData;
import com.example.examplemod.content.visualizer.CycleVisModePayload;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(ExampleMod.MODID)
public class ExampleMod {
    public static final String MODID = "redstf";
    public static final Logger LOGGER = LogUtils.getLogger();

    /** Creative tab register, attached to the mod event bus. */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * This display list is the only place the mod's items are added to a tab, since addCreative
     * adds nothing. The icon and the display items are read through suppliers, so the registered
     * items are only resolved when the tab is built, after registration.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> REDSTF_TAB =
            CREATIVE_MODE_TABS.register("redstf_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.redstf"))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> RedstFItems.LINKED_FUNCTION.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        output.accept(RedstFItems.LINKED_FUNCTION.get());
                        output.accept(RedstFItems.COMPOUND_FREQUENCY.get());
                        output.accept(RedstFBlocks.PIXEL_BLOCK_ITEM.get());
                        output.accept(RedstFBlocks.PIXEL_PANEL_ITEM.get());
                        output.accept(RedstFItems.NETWORK_VISUALIZER.get());
                    }).build());

    /**
     * NeoForge passes in the mod event bus and container. Everything that must hook into mod-bus
     * events has to be attached here, before those events fire.
     */
    public ExampleMod(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::registerPayloads);

        // Each DeferredRegister must be attached to the mod bus before registration runs.
        // Otherwise its holders never get bound, and the get() calls in the tab above would have
        // nothing to resolve.
        RedstFBlocks.BLOCKS.register(modEventBus);
        RedstFBlocks.ITEMS.register(modEventBus);
        RedstFBlocks.BLOCK_ENTITY_TYPES.register(modEventBus);
        RedstFItems.ITEMS.register(modEventBus);
        RedstFMenus.MENUS.register(modEventBus);
        RedstFDataComponents.DATA_COMPONENTS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        // Registering the instance delivers its @SubscribeEvent methods: commands, server starting
        // and server stopping. Registering RedstFTickHandler by class delivers only its static
        // handlers, which is how onServerTick receives ServerTickEvent.
        NeoForge.EVENT_BUS.register(this);
        NeoForge.EVENT_BUS.register(RedstFTickHandler.class);

        modEventBus.addListener(this::addCreative);

        // SERVER_SPEC is registered as COMMON, so both physical sides load it.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SERVER_SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC);
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Client and server must agree on the version string "1" for these payloads to be
        // accepted.
        var registrar = event.registrar("1");
        // Two payloads go client to server and one goes server to client. Each handler forwards to
        // the payload class's static handle method.
        registrar.playToServer(
                CycleVisModePayload.TYPE,
                CycleVisModePayload.STREAM_CODEC,
                (payload, ctx) -> CycleVisModePayload.handle(payload, ctx)
        );
        registrar.playToServer(
                LinkedFunctionModePayload.TYPE,
                LinkedFunctionModePayload.STREAM_CODEC,
                (payload, ctx) -> LinkedFunctionModePayload.handle(payload, ctx)
        );
        registrar.playToClient(
                LinkedFunctionPhasePayload.TYPE,
                LinkedFunctionPhasePayload.STREAM_CODEC,
                (payload, ctx) -> LinkedFunctionPhasePayload.handle(payload, ctx)
        );
    }

    private void commonSetup(FMLCommonSetupEvent event) {}

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Items are listed in REDSTF_TAB's display
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        RedstFCommands.register(event.getDispatcher());
    }

    /**
     * Static Linked Function state can outlive a world when one JVM hosts several integrated
     * servers in turn. Resetting before the restore keeps leftover state out of the freshly loaded
     * cache.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
        LinkedFunctionLogic.resetComputation(event.getServer());
        LinkedFunctionLogic.clearTimedAndRememberingState();
        // The persisted cache lives in the overworld's saved data; getOrCreate makes an empty one
        // for a new world.
        ServerLevel overworld = event.getServer().overworld();
        RedstFCacheSavedData savedData = RedstFCacheSavedData.getOrCreate(overworld);
        savedData.restoreToMemoryCache();
        // The load is stamped with overworld game time rather than RedstFTickHandler's own tick
        // counter.
        LinkedFunctionLogic.markCacheLoaded(overworld.getGameTime());
    }

    /**
     * This mirrors startup by clearing computation and timed/remembering state. Marking the saved
     * data dirty makes the world save that follows shutdown write the cache to disk.
     */
    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        LinkedFunctionLogic.resetComputation();
        LinkedFunctionLogic.clearTimedAndRememberingState();
        ServerLevel overworld = event.getServer().overworld();
        RedstFCacheSavedData savedData = RedstFCacheSavedData.getOrCreate(overworld);
        savedData.setDirty();
    }
}
