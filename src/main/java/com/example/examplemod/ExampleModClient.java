/*
 * Client-only setup that registers the config screen, the visualizer key binding, the menu
 * screens, and tint handlers for the pixel block and panel. Placed blocks are tinted from their
 * block entity's packed color. The matching items are tinted from a live reading of Create
 * redstone link networks. Each of the red, green and blue channels reads the network named by a
 * pair of frequency stacks stored in the item's block-entity data. Item colors are memoised per
 * data component for a few ticks, because tint handlers are called whenever the item is rendered.
 */
package com.example.examplemod;

import com.example.examplemod.content.RedstFBlocks;
import com.example.examplemod.content.RedstFMenus;
import com.example.examplemod.content.compound.CompoundFrequencyScreen;
import com.example.examplemod.content.function.LinkedFunctionScreen;
import com.example.examplemod.content.pixel.PixelBlockEntity;
import com.example.examplemod.content.pixel.PixelBlockScreen;
import com.example.examplemod.content.pixel.PixelItemScreen;
import com.example.examplemod.content.pixel.PixelPanelBlockEntity;
import com.example.examplemod.content.pixel.PixelPanelScreen;
import com.mojang.blaze3d.platform.InputConstants;
import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.createmod.catnip.data.Couple;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * This class is loaded only on the physical client, so client classes such as Minecraft and the
 * screens can be referenced here.
 */
@Mod(value = ExampleMod.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = ExampleMod.MODID, value = Dist.CLIENT)
public class ExampleModClient {

    /** KeyMapping for cycling the Network Visualizer render mode */
    public static final KeyMapping VIS_MODE_KEY = new KeyMapping(
            "key.redstf.cycle_vis_mode",
            InputConstants.KEY_V,
            "key.categories.redstf"
    );

    /**
     * Hands NeoForge a factory for its built-in screen that edits this mod's registered configs.
     */
    public ExampleModClient(IEventBus modEventBus, ModContainer container) {
        // Allows NeoForge to create a config screen for this mod's configs.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        modEventBus.addListener(this::registerKeyMappings);
    }

    /**
     * Key mappings are registered on the mod bus. VIS_MODE_KEY defaults to V under the mod's own
     * key category.
     */
    private void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(VIS_MODE_KEY);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        ExampleMod.LOGGER.info("HELLO FROM CLIENT SETUP");
        ExampleMod.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
    }

    /**
     * Ties each menu type to the screen that opens for it. A menu type without an entry here would
     * have no screen when opened on the client.
     */
    @SubscribeEvent
    static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        event.register(
                RedstFMenus.LINKED_FUNCTION_MENU.get(),
                (menu, inventory, title) -> new LinkedFunctionScreen(menu, inventory, title)
        );
        event.register(
                RedstFMenus.COMPOUND_FREQUENCY_MENU.get(),
                (menu, inventory, title) -> new CompoundFrequencyScreen(menu, inventory, title)
        );
        event.register(
                RedstFMenus.PIXEL_BLOCK_MENU.get(),
                (menu, inventory, title) -> new PixelBlockScreen(menu, inventory, title)
        );
        event.register(
                RedstFMenus.PIXEL_PANEL_MENU.get(),
                (menu, inventory, title) -> new PixelPanelScreen(menu, inventory, title)
        );
        event.register(
                RedstFMenus.PIXEL_ITEM_MENU.get(),
                (menu, inventory, title) -> new PixelItemScreen(menu, inventory, title)
        );
    }

    @SubscribeEvent
    static void onRegisterBlockColors(RegisterColorHandlersEvent.Block event) {
        // Only tint layer 0 is colored. 0xFFFFFF is a neutral multiplier, so other layers, calls
        // without a level or position, and a block entity of the wrong type all render untinted.
        event.register((state, level, pos, tintIndex) -> {
            if (tintIndex == 0 && level != null && pos != null) {
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof PixelBlockEntity pbe) return pbe.getPackedColor();
                return 0xFFFFFF;
            }
            return 0xFFFFFF;
        }, RedstFBlocks.PIXEL_BLOCK.get());

        event.register((state, level, pos, tintIndex) -> {
            if (tintIndex == 0 && level != null && pos != null) {
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof PixelPanelBlockEntity pbe) return pbe.getPackedColor();
                return 0xFFFFFF;
            }
            return 0xFFFFFF;
        }, RedstFBlocks.PIXEL_PANEL.get());
    }

    @SubscribeEvent
    static void onRegisterItemColors(RegisterColorHandlersEvent.Item event) {
        // Item tint layer 0 takes the live network color, and other layers stay white.
        event.register((stack, tintIndex) -> {
            if (tintIndex == 0) {
                return computeLivePixelColor(stack);
            }
            return 0xFFFFFF;
        }, RedstFBlocks.PIXEL_BLOCK_ITEM.get());

        event.register((stack, tintIndex) -> {
            if (tintIndex == 0) {
                return computeLivePixelColor(stack);
            }
            return 0xFFFFFF;
        }, RedstFBlocks.PIXEL_PANEL_ITEM.get());
    }

    /** Cache for pixel item colors: the item's block-entity data -> [color, gameTick]. Cleared when it grows past 64 entries. */
    private static final Map<CustomData, long[]> PIXEL_COLOR_CACHE = new HashMap<>();
    /**
     * A cached color is reused while fewer than 4 ticks have passed. For example, a color stored
     * at tick 100 is served through tick 103 and recomputed at tick 104.
     */
    private static final int CACHE_REFRESH_TICKS = 4; // Recompute at most every 4 game ticks

    /**
     * Computes the pixel display color from the item's stored frequencies.
     * Reads live signal strengths from the client-side Create redstone link network.
     */
    private static int computeLivePixelColor(ItemStack stack) {
        // Without BLOCK_ENTITY_DATA there are no frequencies or saved channels to read, so the
        // item stays white.
        CustomData beData = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        if (beData == null) return 0xFFFFFF;

        Minecraft mc = Minecraft.getInstance();
        // Without a client level there are no link networks to read. The stored r/g/b color is
        // returned instead, and nothing is cached.
        if (mc.level == null) {
            return savedColorFromTag(beData.copyTag());
        }

        long currentTick = mc.level.getGameTime();
        // CustomData is a record over its tag, so stacks carrying identical block-entity data
        // share one cache entry.
        long[] cached = PIXEL_COLOR_CACHE.get(beData);
        if (cached != null && (currentTick - cached[1]) < CACHE_REFRESH_TICKS) {
            return (int) cached[0];
        }

        // The tag is copied only on a miss, not every frame.
        CompoundTag tag = beData.copyTag();
        HolderLookup.Provider registries = mc.level.registryAccess();

        // Frequency slots are paired by channel: red from freq0/freq1, green from freq2/freq3,
        // blue from freq4/freq5. Each channel yields a strength from 0 to 15.
        int r = getClientChannelSignal(mc.level, registries, tag, 0, 1);
        int g = getClientChannelSignal(mc.level, registries, tag, 2, 3);
        int b = getClientChannelSignal(mc.level, registries, tag, 4, 5);

        int color;
        // Each strength is scaled by 17 to cover 0 to 255, so r=15, g=8, b=0 gives 0xFF8800. When
        // every channel reads 0, the color saved in the tag is used instead.
        if (r > 0 || g > 0 || b > 0) {
            color = (r * 17 << 16) | (g * 17 << 8) | (b * 17);
        } else {
            color = savedColorFromTag(tag);
        }

        // When the map holds more than 64 entries, it is emptied completely rather than losing a
        // single entry, so the put below starts it over at one entry.
        if (PIXEL_COLOR_CACHE.size() > 64) {
            PIXEL_COLOR_CACHE.clear();
        }
        PIXEL_COLOR_CACHE.put(beData, new long[]{color, currentTick});
        return color;
    }

    /**
     * Missing keys read as 0, so a tag without r/g/b, or with all three at 0, gives white.
     * Otherwise the stored channel values are scaled by 17, as in computeLivePixelColor.
     */
    private static int savedColorFromTag(CompoundTag tag) {
        int r = tag.getInt("r");
        int g = tag.getInt("g");
        int b = tag.getInt("b");
        if (r > 0 || g > 0 || b > 0) {
            return (r * 17 << 16) | (g * 17 << 8) | (b * 17);
        }
        return 0xFFFFFF;
    }

    /**
     * Reads a Create redstone link network signal strength on the client side.
     */
    private static int getClientChannelSignal(Level level, HolderLookup.Provider registries, CompoundTag tag, int idx1, int idx2) {
        // An absent key gives an empty stack, so a channel may have one or both frequency slots
        // unset.
        ItemStack freq1 = tag.contains("freq" + idx1)
                ? ItemStack.parseOptional(registries, tag.getCompound("freq" + idx1))
                : ItemStack.EMPTY;
        ItemStack freq2 = tag.contains("freq" + idx2)
                ? ItemStack.parseOptional(registries, tag.getCompound("freq" + idx2))
                : ItemStack.EMPTY;

        // With both slots empty the channel reads 0 and the network map is never consulted.
        if (freq1.isEmpty() && freq2.isEmpty()) return 0;

        Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks =
                Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(level);
        // Builds a key of the same kind Create's handler uses to index networks, with the first
        // stored frequency as the first element.
        Couple<RedstoneLinkNetworkHandler.Frequency> key = Couple.create(
                RedstoneLinkNetworkHandler.Frequency.of(freq1),
                RedstoneLinkNetworkHandler.Frequency.of(freq2)
        );
        Set<IRedstoneLinkable> network = networks.get(key);
        if (network == null) return 0;

        // Only live links that are not listening contribute. The strongest transmitted strength
        // wins and is capped at 15, so the *17 scaling above cannot exceed 255.
        int maxPower = 0;
        for (IRedstoneLinkable linkable : network) {
            if (linkable.isAlive() && !linkable.isListening()) {
                maxPower = Math.max(maxPower, linkable.getTransmittedStrength());
            }
        }
        return Math.min(maxPower, 15);
    }
}
