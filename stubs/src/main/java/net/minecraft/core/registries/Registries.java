// Stand-in for Minecraft's Registries.
package net.minecraft.core.registries;

import com.mojang.serialization.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.dimension.*;

public final class Registries {
    public static final ResourceKey<Registry<Biome>> BIOME = ResourceKey.createRegistryKey(ResourceLocation.parse("worldgen/biome"));
    public static final ResourceKey<Registry<MapCodec<? extends BiomeSource>>> BIOME_SOURCE =
        ResourceKey.createRegistryKey(ResourceLocation.parse("worldgen/biome_source"));
    public static final ResourceKey<Registry<LevelStem>> LEVEL_STEM = ResourceKey.createRegistryKey(ResourceLocation.parse("dimension"));
}
