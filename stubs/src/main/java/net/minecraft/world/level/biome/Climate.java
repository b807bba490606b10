// Stand-in for Minecraft's Climate.
package net.minecraft.world.level.biome;

public final class Climate {
    /**
     * Holds no noise functions, unlike Minecraft's sampler.
     */
    public record Sampler() {}
}
