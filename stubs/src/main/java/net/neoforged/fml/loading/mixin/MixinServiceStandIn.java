// Stand-in for NeoForge's mixin service (the mod loader's part): plain, written from the mod's calls.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

public class MixinServiceStandIn extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private static final ClassLoader LOADER = ClassLoader.getSystemClassLoader();
    private IConsumer<Phase> phases;

    @Override public String getName() { return "NeoForge stand-in"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(Agent.class.getName()); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return LOADER.getResourceAsStream(name); }
    @Override protected ILogger createLogger(String name) { return new Log(name); }

    @Override
    public void wire(Phase phase, IConsumer<Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        phases = phaseConsumer;
    }

    void gotoPhase(Phase phase) { phases.accept(phase); }

    IMixinTransformer transformer() { return getInternal(IMixinTransformerFactory.class).createTransformer(); }

    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, LOADER); }
    @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, LOADER); }
    @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, LOADER); }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true); }
    @Override public ClassNode getClassNode(String name, boolean transformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, transformers, ClassReader.EXPAND_FRAMES);
    }
    /**
     * The transformers argument is ignored: bytes always come raw from the system class loader, so
     * a mixin never sees a class as other transformers left it.
     */
    @Override public ClassNode getClassNode(String name, boolean transformers, int flags) throws ClassNotFoundException, IOException {
        try (InputStream in = LOADER.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, flags);
            return node;
        }
    }

    public static class Agent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        @Override public void init() {}
        /**
         * The side is always reported as CLIENT here, whatever FMLEnvironment.dist is.
         */
        @Override public String getSideName() { return "CLIENT"; }
        @Override public Collection<IContainerHandle> getMixinContainers() { return null; }
    }

    public static class Properties implements IGlobalPropertyService {
        record Key(String name) implements IPropertyKey {}
        private final Map<IPropertyKey, Object> map = Collections.synchronizedMap(new HashMap<>());

        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
        @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key) { return (T) map.get(key); }
        @Override public void setProperty(IPropertyKey key, Object value) { map.put(key, value); }
        @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key, T def) { return (T) map.getOrDefault(key, def); }
        @Override public String getPropertyString(IPropertyKey key, String def) { Object v = map.get(key); return v == null ? def : v.toString(); }
    }

    static class Log extends LoggerAdapterAbstract {
        private final Logger out;

        Log(String id) { super(id); out = LoggerFactory.getLogger(id); }

        @Override public String getType() { return "SLF4J"; }
        @Override public void catching(Level level, Throwable t) { write(level, "Catching", t); }
        @Override public void log(Level level, String message, Throwable t) { write(level, message, t); }
        @Override public <T extends Throwable> T throwing(T t) { write(Level.WARN, "Throwing", t); return t; }
        @Override public void log(Level level, String message, Object... args) {
            FormattingTuple m = MessageFormatter.arrayFormat(message, args);
            write(level, m.getMessage(), m.getThrowable());
        }

        private void write(Level level, String message, Throwable t) {
            switch (level) {
                // Unlike a plain logger, FATAL and ERROR lines are also recorded as MixinAgent
                // failures, which stop StandInHost.boot().
                case FATAL, ERROR -> { out.error(message, t); MixinAgent.record(t == null ? message : message + ": " + t); }
                case WARN -> out.warn(message, t);
                case INFO -> out.info(message, t);
                case DEBUG -> out.debug(message, t);
                default -> out.trace(message, t);
            }
        }
    }
}
