/*
 * Decides, purely from ids, what a disabled biome turns into. Construction narrows the disabled
 * set to ids that are actually available and sorts the remaining enabled ids by their string form.
 * It keeps only direct replacements that lead from a disabled source to an enabled target, and it
 * picks the first configured fallback that is enabled. Selection tries the direct replacement
 * first, then the configured fallback, then a position-hashed pick among the enabled ids. When no
 * id is enabled, the state is NO_VALID_REPLACEMENT and disabled ids get no replacement.
 */
package com.example.biomeremover.biome;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public final class BiomeReplacementPolicy {
    private final Set<ResourceLocation> disabledBiomes;
    private final Map<ResourceLocation, ResourceLocation> directReplacements;
    @Nullable
    private final ResourceLocation configuredFallback;
    private final List<ResourceLocation> enabledBiomes;
    private final State state;

    public enum State {
        READY,
        NO_VALID_REPLACEMENT
    }

    @FunctionalInterface
    public interface DelegateSampler {
        @Nullable
        ResourceLocation sample(int quartX, int quartY, int quartZ);
    }

    public BiomeReplacementPolicy(
        Collection<ResourceLocation> availableBiomes,
        Collection<ResourceLocation> disabledBiomes,
        Map<ResourceLocation, ResourceLocation> directReplacements,
        Collection<ResourceLocation> configuredFallbacks
    ) {
        Set<ResourceLocation> available = Set.copyOf(availableBiomes);
        this.disabledBiomes = disabledBiomes.stream()
            .filter(available::contains)
            .collect(Collectors.toUnmodifiableSet());
        // Sorting by string form makes the index chosen by stableIndex the same across runs,
        // whatever the set's iteration order.
        this.enabledBiomes = available.stream()
            .filter(id -> !this.disabledBiomes.contains(id))
            .sorted(Comparator.comparing(ResourceLocation::toString))
            .toList();

        Set<ResourceLocation> enabled = Set.copyOf(enabledBiomes);
        Map<ResourceLocation, ResourceLocation> validDirect = new HashMap<>();
        directReplacements.forEach((source, target) -> {
            // A direct entry counts only if its source is really disabled here and its target is
            // enabled; anything else is dropped silently.
            if (this.disabledBiomes.contains(source) && enabled.contains(target)) {
                validDirect.put(source, target);
            }
        });
        this.directReplacements = Map.copyOf(validDirect);
        // findFirst keeps config order: the earliest enabled fallback wins and later ones are
        // never used.
        this.configuredFallback = configuredFallbacks.stream().filter(enabled::contains).findFirst().orElse(null);
        this.state = enabledBiomes.isEmpty() ? State.NO_VALID_REPLACEMENT : State.READY;
    }

    public State state() {
        return state;
    }

    public boolean isDisabled(ResourceLocation biomeId) {
        return disabledBiomes.contains(biomeId);
    }

    /**
     * Lists every id selectId could return for this input, ignoring coordinates; for an id that is
     * not disabled, that is just the id itself.
     */
    public List<ResourceLocation> possibleOutputs(@Nullable ResourceLocation originalBiome) {
        if (originalBiome == null || !isDisabled(originalBiome) || state == State.NO_VALID_REPLACEMENT) {
            return originalBiome == null ? List.of() : List.of(originalBiome);
        }
        ResourceLocation direct = directReplacements.get(originalBiome);
        if (direct != null) {
            return List.of(direct);
        }
        return configuredFallback != null ? List.of(configuredFallback) : enabledBiomes;
    }

    public Optional<ResourceLocation> select(
        ResourceLocation originalBiome,
        int x,
        int y,
        int z,
        @Nullable DelegateSampler sampler
    ) {
        return Optional.ofNullable(selectId(originalBiome, x, y, z));
    }

    @Nullable
    ResourceLocation selectId(ResourceLocation originalBiome, int x, int y, int z) {
        if (!isDisabled(originalBiome)) {
            return originalBiome;
        }
        if (state == State.NO_VALID_REPLACEMENT) {
            return null;
        }

        ResourceLocation direct = directReplacements.get(originalBiome);
        if (direct != null) {
            return direct;
        }
        if (configuredFallback != null) {
            return configuredFallback;
        }
        // Cells span 64 quarts horizontally and 8 vertically, so each cell gets one enabled biome.
        // floorDiv sends x = -1 to cell -1, not 0, so negative coordinates do not share cell 0
        // with positive ones.
        return enabledBiomes.get(stableIndex(
            Math.floorDiv(x, 64),
            Math.floorDiv(y, 8),
            Math.floorDiv(z, 64),
            enabledBiomes.size()
        ));
    }

    /**
     * The configured fallback if set, otherwise the first enabled id in string order; empty only
     * when no biome is enabled.
     */
    public Optional<ResourceLocation> safeFallback() {
        return Optional.ofNullable(configuredFallback != null
            ? configuredFallback
            : enabledBiomes.isEmpty() ? null : enabledBiomes.get(0));
    }

    // Deterministic hash of a grid cell into an index in [0, size).
    private static int stableIndex(int x, int y, int z, int size) {
        long value = 0x9e3779b97f4a7c15L;
        // int times long widens to long before multiplying, so the coordinate products cannot
        // overflow as ints.
        value ^= x * 0xbf58476d1ce4e5b9L;
        value ^= y * 0x94d049bb133111ebL;
        value ^= z * 0xd6e8feb86659fd93L;
        // The shifts and multiplications spread small differences between cells across all 64 bits
        // before the modulo.
        value = (value ^ (value >>> 30)) * 0xbf58476d1ce4e5b9L;
        value = (value ^ (value >>> 27)) * 0x94d049bb133111ebL;
        value ^= value >>> 31;
        // floorMod with a positive size keeps the result in [0, size) even when value is
        // negative.
        return Math.floorMod(value, size);
    }
}
