/*
 * Registers FilteringBiomeSource's codec in the biome source registry under the mod's id, which
 * gives the type biomeremover:filtering. BIOME_SOURCES must be registered on the mod event bus, or
 * the entry never reaches the registry and saved wrapped worlds cannot load.
 */
package com.example.biomeremover.biome;

import com.example.biomeremover.BiomeRemoverMod;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.BiomeSource;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BiomeRemoverBiomeSources {
    public static final DeferredRegister<MapCodec<? extends BiomeSource>> BIOME_SOURCES =
        DeferredRegister.create(Registries.BIOME_SOURCE, BiomeRemoverMod.MOD_ID);

    // Saved worlds name this type, so a wrapped dimension loads back as a filtering source.
    public static final DeferredHolder<MapCodec<? extends BiomeSource>, MapCodec<FilteringBiomeSource>> FILTERING =
        BIOME_SOURCES.register("filtering", () -> FilteringBiomeSource.CODEC);

    private BiomeRemoverBiomeSources() {
    }
}
