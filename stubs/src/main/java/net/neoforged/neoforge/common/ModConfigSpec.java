// Stand-in for NeoForge's ModConfigSpec.
package net.neoforged.neoforge.common;

import java.util.*;
import java.util.function.*;
import com.electronwill.nightconfig.core.*;
import net.neoforged.fml.config.*;

public final class ModConfigSpec implements IConfigSpec {
    private volatile UnmodifiableConfig config;

    @Override public void acceptConfig(UnmodifiableConfig config) { this.config = config; }

    public static final class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();

        // A non-list reads as the default; invalid elements are dropped.
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return new ConfigValue<>(spec, path, value -> value instanceof List<?> list
                ? list.stream().filter(elementValidator).map(element -> (T) element).toList() : defaultValue);
        }
        public ModConfigSpec build() { return spec; }
    }
    public record ConfigValue<T>(ModConfigSpec spec, String path, Function<Object, T> reader) implements Supplier<T> {
        /**
         * Reads and filters the raw value on every call, whereas NeoForge caches it until the
         * config reloads.
         */
        @Override public T get() {
            if (spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded");
            return reader.apply(spec.config.get(path));
        }
    }
}
