// Stand-in for Minecraft's BiomeSource.
package net.minecraft.world.level.biome;

import java.util.*;
import java.util.function.*;
import java.util.stream.*;
import com.mojang.serialization.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;

public abstract class BiomeSource {
    public static final Codec<BiomeSource> CODEC = BuiltInRegistries.BIOME_SOURCE.byNameCodec().dispatchStable(BiomeSource::codec, Function.identity());

    protected abstract MapCodec<? extends BiomeSource> codec();
    protected abstract Stream<Holder<Biome>> collectPossibleBiomes();
    /**
     * Builds a new mutable set on every call, whereas Minecraft caches one immutable set.
     */
    public Set<Holder<Biome>> possibleBiomes() { return collectPossibleBiomes().collect(Collectors.toCollection(LinkedHashSet::new)); }
    public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler);
}
