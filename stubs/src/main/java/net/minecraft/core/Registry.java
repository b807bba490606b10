// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.*;
import com.mojang.serialization.*;
import net.minecraft.resources.*;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.byId.put(id, value);
        return value;
    }
    public ResourceKey<? extends Registry<T>> key() { return key; }
    public T get(ResourceLocation id) { return byId.get(id); }
    /**
     * Unknown values or ids throw here (NoSuchElementException on encode, NullPointerException on
     * decode), where Minecraft's codec returns an error result.
     */
    public Codec<T> byNameCodec() {
        return Codec.of(
            value -> byId.entrySet().stream().filter(entry -> entry.getValue() == value).findFirst().orElseThrow().getKey().toString(),
            id -> Objects.requireNonNull(get(ResourceLocation.parse((String) id)), () -> "Unknown id in " + key.location() + ": " + id));
    }
    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
