// Stand-in for NeoForge's mixin loading (the mod loader's part): plain, written from the mod's calls.
package net.neoforged.fml.loading.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinConfig;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private static final Logger LOG = LoggerFactory.getLogger("MixinAgent");
    private static final List<String> FAILURES = new CopyOnWriteArrayList<>();
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "net/neoforged/fml/loading/mixin/"};
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);
    private static volatile boolean active;

    private MixinAgent() {}

    public static boolean isActive() { return active; }

    public static List<String> failures() { return List.copyOf(FAILURES); }

    static void record(String failure) { FAILURES.add(failure); }

    private static void fail(String failure, Throwable t) {
        record(t == null ? failure : failure + ": " + t);
        LOG.error("Mixin failure: {}", failure, t);
    }

    private static boolean isTarget(List<IMixinConfig> configs, String cls) {
        return configs.stream().anyMatch(c -> c.getTargets().contains(cls));
    }

    /**
     * Only the single config named by the -javaagent argument is loaded; NeoForge takes mixin
     * configs from the [[mixins]] entries of each mods.toml.
     */
    public static void premain(String configName, Instrumentation inst) {
        active = true;
        try {
            MixinBootstrap.init();
            Mixins.addConfiguration(configName);
            List<IMixinConfig> configs = Mixins.getConfigs().stream().map(Config::getConfig).toList();
            if (configs.isEmpty()) fail("mixin config " + configName + " was not loaded", null);
            MixinServiceStandIn service = (MixinServiceStandIn) MixinService.getService();
            service.gotoPhase(Phase.INIT);
            service.gotoPhase(Phase.DEFAULT);
            IMixinTransformer transformer = service.transformer();
            inst.addTransformer(new ClassFileTransformer() {
                @Override
                public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
                    if (loader == null || name == null) return null;
                    for (String p : SKIP) if (name.startsWith(p)) return null;
                    String cls = name.replace('/', '.');
                    if (BUSY.get()) {
                        if (isTarget(configs, cls)) fail(cls + " was loaded while another class was being mixed and stays unmixed", null);
                        return null;
                    }
                    BUSY.set(true);
                    try {
                        byte[] out = transformer.transformClassBytes(cls, cls, bytes);
                        if (out == null || out == bytes) {
                            if (isTarget(configs, cls)) fail("no mixin was applied to " + cls, null);
                            return null;
                        }
                        return out;
                    } catch (Throwable t) {
                        fail("transforming " + cls + " failed", t);
                        return null;
                    } finally {
                        BUSY.set(false);
                    }
                }
            });
            LOG.info("Mixin agent active with {}", configName);
        } catch (Throwable t) {
            fail("mixin setup with " + configName + " failed", t);
        }
    }
}
