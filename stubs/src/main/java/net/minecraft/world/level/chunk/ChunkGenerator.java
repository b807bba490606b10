// Stand-in for Minecraft's ChunkGenerator, biomeSource opened as the access transformer does.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.biome.*;

/**
 * Concrete here, whereas Minecraft's ChunkGenerator is abstract.
 */
public class ChunkGenerator {
    public BiomeSource biomeSource;

    public ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }
    public BiomeSource getBiomeSource() { return biomeSource; }
}
