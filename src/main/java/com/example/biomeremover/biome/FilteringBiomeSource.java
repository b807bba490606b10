/*
 * A biome source that wraps another one and rewrites its output according to the current config.
 * It keeps a controller built from the delegate's possible biomes, tagged with the config version
 * it came from. Each lookup reads the latest config snapshot and builds a new controller when the
 * version has advanced, swapping it in atomically so concurrent generation threads share one.
 * getNoiseBiome samples the delegate first and then asks the controller for a replacement.
 * collectPossibleBiomes reports the replacement outputs, so disabled biomes that have a
 * replacement drop out of the list.
 */
package com.example.biomeremover.biome;

import com.example.biomeremover.config.BiomeRemoverConfig;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

public final class FilteringBiomeSource extends BiomeSource {
    /**
     * Only the delegate is serialized; controller state is rebuilt from the current config
     * whenever this source is constructed.
     */
    public static final MapCodec<FilteringBiomeSource> CODEC = RecordCodecBuilder.mapCodec(
        instance -> instance.group(
            BiomeSource.CODEC.fieldOf("delegate").forGetter(FilteringBiomeSource::delegate)
        ).apply(instance, FilteringBiomeSource::new)
    );

    private final BiomeSource delegate;
    private final AtomicReference<ControllerState> controllerState;
    private final List<Holder<Biome>> sourceBiomes;

    public FilteringBiomeSource(BiomeSource delegate) {
        // Unwraps a nested filtering source so wrapping twice does not stack filters.
        this.delegate = delegate instanceof FilteringBiomeSource filtering ? filtering.delegate() : delegate;
        // The delegate's biome list is captured once, and every later controller is built from
        // this same list.
        this.sourceBiomes = List.copyOf(this.delegate.possibleBiomes());
        BiomeRemoverConfig.EffectiveConfig configuration = BiomeRemoverConfig.snapshot();
        this.controllerState = new AtomicReference<>(
            new ControllerState(configuration.version(), createController(configuration))
        );
    }

    public BiomeSource delegate() {
        return delegate;
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return BiomeRemoverBiomeSources.FILTERING.get();
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        BiomeDisableController activeController = currentController();
        return sourceBiomes.stream()
            .flatMap(holder -> activeController.possibleReplacements(holder).stream())
            .distinct();
    }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        BiomePerformanceMetrics.recordFilteringLookup();
        BiomeDisableController activeController = currentController();
        BiomePerformanceMetrics.recordDelegateSample();
        var originalBiome = delegate.getNoiseBiome(quartX, quartY, quartZ, sampler);
        // A null delegate result is replaced by the fallback holder, which is itself null if
        // nothing is enabled.
        if (originalBiome == null) {
            return activeController.resolveFallbackBiomeSafely();
        }
        // The controller holds no disabled holders, or no enabled biome exists, so the delegate
        // result stands without calling the policy.
        if (!activeController.needsReplacement() || activeController.hasNoValidReplacement()) {
            return originalBiome;
        }
        BiomePerformanceMetrics.recordReplacementCall();
        var replacementBiome = activeController.replacementFor(originalBiome, quartX, quartY, quartZ, null);
        return replacementBiome != null ? replacementBiome : originalBiome;
    }

    private BiomeDisableController currentController() {
        return currentController(BiomeRemoverConfig.snapshot());
    }

    BiomeDisableController currentController(BiomeRemoverConfig.EffectiveConfig configuration) {
        ControllerState current = controllerState.get();
        // Using >= means a controller built for a newer snapshot is kept even if this caller holds
        // an older snapshot.
        if (current.version() >= configuration.version()) {
            return current.controller();
        }
        return refreshController(configuration, current);
    }

    // Installs a controller for the newer config version unless another thread already did.
    private BiomeDisableController refreshController(
        BiomeRemoverConfig.EffectiveConfig configuration,
        ControllerState current
    ) {
        // Built before the loop, so a thread that loses the race has done wasted work but still
        // returns the stored controller.
        ControllerState updated = new ControllerState(configuration.version(), createController(configuration));
        // Retries until the stored version catches up; if another thread installed the same or a
        // newer version, that controller is returned instead.
        while (current.version() < configuration.version()) {
            if (controllerState.compareAndSet(current, updated)) {
                return updated.controller();
            }
            current = controllerState.get();
        }
        return current.controller();
    }

    private BiomeDisableController createController(BiomeRemoverConfig.EffectiveConfig configuration) {
        return new BiomeDisableController(sourceBiomes, configuration);
    }

    private record ControllerState(long version, BiomeDisableController controller) {
    }
}
