// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import com.mojang.serialization.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.biome.*;

public final class BuiltInRegistries {
    public static final Registry<MapCodec<? extends BiomeSource>> BIOME_SOURCE = new Registry<>(Registries.BIOME_SOURCE);

    static { Registry.register(BIOME_SOURCE, ResourceLocation.parse("checkerboard"), CheckerboardColumnBiomeSource.CODEC); }
}
