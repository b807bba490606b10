// Stand-in for Minecraft's checkerboard biome source, in squares of 32 quarts.
package net.minecraft.world.level.biome;

import java.util.*;
import java.util.stream.*;
import com.mojang.serialization.*;
import com.mojang.serialization.codecs.*;
import net.minecraft.core.*;

public class CheckerboardColumnBiomeSource extends BiomeSource {
    public static final MapCodec<CheckerboardColumnBiomeSource> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        Biome.CODEC.listOf().fieldOf("biomes").forGetter(source -> source.biomes)
    ).apply(instance, CheckerboardColumnBiomeSource::new));
    private final List<Holder<Biome>> biomes;

    public CheckerboardColumnBiomeSource(List<Holder<Biome>> biomes) { this.biomes = List.copyOf(biomes); }
    @Override protected MapCodec<? extends BiomeSource> codec() { return CODEC; }
    @Override protected Stream<Holder<Biome>> collectPossibleBiomes() { return biomes.stream(); }
    @Override public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        // The shift is fixed at 5, whereas Minecraft derives it from a scale field, which this
        // codec lacks.
        return biomes.get(Math.floorMod((quartX >> 5) + (quartZ >> 5), biomes.size()));
    }
}
