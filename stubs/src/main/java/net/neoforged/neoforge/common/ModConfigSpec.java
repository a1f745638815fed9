// Stand-in for NeoForge's ModConfigSpec: plain, written from the mod's calls.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

public class ModConfigSpec {
    final List<ConfigValue<?>> values;

    ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }

        public Builder push(String name) { path.add(name); return this; }

        public Builder pop() { path.remove(path.size() - 1); return this; }

        private <V extends ConfigValue<?>> V add(V v) { values.add(v); comment = ""; return v; }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(path(name), comment, def)); }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(path(name), comment, def, min, max));
        }

        private String path(String name) { return String.join(".", path) + (path.isEmpty() ? "" : ".") + name; }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path, comment;
        private final T def;
        private volatile T value;

        ConfigValue(String path, String comment, T def) { this.path = path; this.comment = comment; this.def = def; this.value = def; }

        /**
         * This returns the default as soon as the value is built; NeoForge's throws until the
         * config file is loaded.
         */
        public T get() { return value; }

        public void set(T v) { value = v; }

        public T getDefault() { return def; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(String path, String comment, boolean def) { super(path, comment, def); }

        public boolean getAsBoolean() { return get(); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        final int min, max;

        IntValue(String path, String comment, int def, int min, int max) { super(path, comment, def); this.min = min; this.max = max; }
    }
}
