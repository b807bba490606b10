// Stand-in for NeoForge's DeferredHolder.
package net.neoforged.neoforge.registries;

import java.util.*;
import java.util.function.*;
import net.minecraft.resources.*;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<? extends T> supplier;
    private T value;

    DeferredHolder(ResourceLocation id, Supplier<? extends T> supplier) {
        this.id = id;
        this.supplier = supplier;
    }
    public ResourceLocation getId() { return id; }
    /**
     * Calls the supplier itself, whereas NeoForge's holder reads its value from the registry.
     */
    R bind() { return value = supplier.get(); }
    @Override public T get() { return Objects.requireNonNull(value, () -> "Trying to access unbound value: " + id); }
}
