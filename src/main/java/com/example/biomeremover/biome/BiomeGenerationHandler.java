/*
 * Wraps the biome source of every dimension's chunk generator in a FilteringBiomeSource just
 * before the server starts, so every later biome lookup in that dimension goes through the filter.
 * The handler acts only once it is subscribed on the game event bus.
 */
package com.example.biomeremover.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

public final class BiomeGenerationHandler {
    private BiomeGenerationHandler() {
    }

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // registryOrThrow fails the start if the dimension registry is absent; every entry in it,
        // including added dimensions, is wrapped.
        for (LevelStem levelStem : event.getServer().registryAccess().registryOrThrow(Registries.LEVEL_STEM)) {
            ChunkGenerator generator = levelStem.generator();
            // The access transformer makes this field public and not final.
            generator.biomeSource = new FilteringBiomeSource(generator.getBiomeSource());
        }
    }
}
