// Stand-in for NeoForge's mod loader (FML) and the integrated game host: plain, written from the mod's calls.
package net.neoforged.fml.loading;

import com.simibubi.create.Create;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.mixin.MixinAgent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Loads the mods found on the classpath like NeoForge does, then runs an integrated server and client in this process.
public final class StandInHost {
    private static final Logger LOG = LoggerFactory.getLogger(StandInHost.class);
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\".*");
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;", SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static boolean booted;
    private static MinecraftServer server;

    public static synchronized void boot() throws Exception {
        if (booted) return;
        if (!MixinAgent.isActive()) throw new IllegalStateException("The mixin agent did not run: start the JVM with -javaagent:<stubs jar>");
        if (!MixinAgent.failures().isEmpty()) throw new IllegalStateException("Mixins failed: " + MixinAgent.failures());
        ClassLoader loader = StandInHost.class.getClassLoader();
        List<Class<?>> mods = new ArrayList<>(), subscribers = new ArrayList<>();
        // Each mods.toml is scanned line by line, not parsed as TOML: a mod id counts only from a
        // line of the form modId = "..." while the last header seen is [[mods]], so single-quoted
        // ids or other layouts are missed.
        for (Enumeration<java.net.URL> e = loader.getResources("META-INF/neoforge.mods.toml"); e.hasMoreElements(); ) {
            Path toml = path(e.nextElement().toURI());
            String section = "";
            for (String line : Files.readAllLines(toml)) {
                line = line.strip();
                Matcher m = MOD_ID.matcher(line);
                if (line.startsWith("[")) section = line;
                else if (section.equals("[[mods]]") && m.matches()) container(m.group(1));
            }
            try (Stream<Path> files = Files.walk(toml.getParent().getParent())) {
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    if (!annotated(Files.readAllBytes(f))) continue;
                    String name = toml.getParent().getParent().relativize(f).toString().replace(f.getFileSystem().getSeparator(), ".");
                    Class<?> cls = Class.forName(name.substring(0, name.length() - 6), false, loader);
                    if (cls.isAnnotationPresent(Mod.class) && onThisSide(cls.getAnnotation(Mod.class).dist())) mods.add(cls);
                    if (cls.isAnnotationPresent(EventBusSubscriber.class) && onThisSide(cls.getAnnotation(EventBusSubscriber.class).value()))
                        subscribers.add(cls);
                }
            }
        }
        // These four ids are added to ModList whether or not such mods are on the classpath.
        for (String id : List.of("minecraft", "neoforge", "create", "curios")) ModList.get().add(id);
        // Construction order here comes only from how many dists a mod class lists (two before
        // one); FML orders mods by their declared dependencies.
        mods.sort(Comparator.comparingInt(c -> -c.getAnnotation(Mod.class).dist().length)); // common classes before side-only ones
        for (Class<?> cls : mods) construct(cls, cls.getAnnotation(Mod.class).value());
        for (Class<?> cls : subscribers) subscribe(cls, cls.getAnnotation(EventBusSubscriber.class).modid());
        // RegisterEvent fires for just these six registries, in this order; NeoForge fires one for
        // every registry.
        for (ResourceKey<? extends Registry<?>> key : List.<ResourceKey<? extends Registry<?>>>of(Registries.DATA_COMPONENT_TYPE,
                Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.CREATIVE_MODE_TAB))
            postModBus(new RegisterEvent(key));
        postModBus(new FMLCommonSetupEvent());
        postModBus(new RegisterPayloadHandlersEvent());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            // This event carries no tab and reaches every mod bus once per tab; NeoForge's names
            // the tab being built and takes the items listeners add.
            postModBus(new BuildCreativeModeTabContentsEvent());
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters());
        }
        Minecraft mc = Minecraft.getInstance();
        postModBus(new RegisterKeyMappingsEvent());
        postModBus(new RegisterMenuScreensEvent());
        postModBus(new RegisterColorHandlersEvent.Block(mc.getBlockColors()));
        postModBus(new RegisterColorHandlersEvent.Item(mc.getItemColors()));
        postModBus(new FMLClientSetupEvent());
        booted = true;
        LOG.info("Loaded mods {}", MOD_BUSES.keySet());
    }

    private static Path path(URI uri) throws Exception {
        if (uri.getScheme().equals("jar")) try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) {}
        return Path.of(uri);
    }

    private static boolean annotated(byte[] classFile) {
        boolean[] found = {false};
        new ClassReader(classFile).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD) || descriptor.equals(SUBSCRIBER)) found[0] = true;
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return found[0];
    }

    private static boolean onThisSide(net.neoforged.api.distmarker.Dist[] dists) { return Arrays.asList(dists).contains(FMLEnvironment.dist); }

    private static ModContainer container(String modId) {
        MOD_BUSES.computeIfAbsent(modId, id -> BusBuilder.builder().markerType(IModBusEvent.class).build());
        return ModList.get().getModContainerById(modId).orElseGet(() -> {
            ModContainer container = new ModContainer(modId);
            ModList.get().add(container);
            return container;
        });
    }

    private static void construct(Class<?> cls, String modId) throws Exception {
        ModContainer container = container(modId);
        Constructor<?> c = cls.getDeclaredConstructors()[0];
        c.setAccessible(true);
        // The first declared constructor is used, and any parameter that is not IEventBus or
        // ModContainer gets FMLEnvironment.dist; FML rejects other parameter types.
        Object[] args = Arrays.stream(c.getParameterTypes())
                .map(t -> t == IEventBus.class ? MOD_BUSES.get(modId) : t == ModContainer.class ? container : FMLEnvironment.dist).toArray();
        try {
            c.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing " + cls.getName() + " failed", e.getCause());
        }
    }

    // The subscriber names no bus: each listener goes to the bus its event type belongs to.
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> cls, String modId) {
        container(modId);
        IEventBus modBus = MOD_BUSES.get(modId);
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null || !Modifier.isStatic(m.getModifiers())) continue;
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            m.setAccessible(true);
            listen(IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS, s, type, m);
        }
    }

    private static <T extends Event> void listen(IEventBus bus, SubscribeEvent s, Class<T> type, Method m) {
        bus.addListener(s.priority(), s.receiveCanceled(), type, event -> {
            try {
                m.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void postModBus(Event event) { MOD_BUSES.values().forEach(bus -> bus.post(event)); }

    public static synchronized MinecraftServer startServer(Path world) {
        server = new MinecraftServer(world);
        ServerLevel overworld = server.overworld();
        ClientLevel clientLevel = new ClientLevel();
        overworld.mirror = clientLevel;
        Create.REDSTONE_LINK_NETWORK_HANDLER.onLoadWorld(overworld);
        Minecraft mc = Minecraft.getInstance();
        String name = mc.getUser().getName();
        server.getPlayerList().addPlayer(new ServerPlayer(overworld, name));
        mc.level = clientLevel;
        mc.player = new LocalPlayer(clientLevel, name);
        mc.setSingleplayerServer(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        LOG.info("Server started on {}", world);
        return server;
    }

    public static synchronized void tick() {
        server.tickServer();
        Minecraft mc = Minecraft.getInstance();
        mc.level.tick();
        mc.tick();
        mc.renderFrame();
    }

    public static synchronized void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.saveAll();
        Minecraft mc = Minecraft.getInstance();
        Create.REDSTONE_LINK_NETWORK_HANDLER.onUnloadWorld(server.overworld());
        Create.REDSTONE_LINK_NETWORK_HANDLER.onUnloadWorld(mc.level);
        mc.player = null;
        mc.level = null;
        mc.setSingleplayerServer(null);
        server = null;
        LOG.info("Server stopped, world saved");
    }
}
