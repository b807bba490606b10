// Stand-in for Minecraft's LevelStem.
package net.minecraft.world.level.dimension;

import net.minecraft.world.level.chunk.*;

/**
 * Carries no dimension type, unlike Minecraft's record.
 */
public record LevelStem(ChunkGenerator generator) {
}
