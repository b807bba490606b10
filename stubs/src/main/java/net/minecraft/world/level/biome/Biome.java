// Stand-in for Minecraft's Biome.
package net.minecraft.world.level.biome;

import com.mojang.serialization.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;

public final class Biome {
    /**
     * Builds a new Biome for any id without a registry lookup, unlike Minecraft's registry-backed
     * codec.
     */
    public static final Codec<Holder<Biome>> CODEC = Codec.of(holder -> holder.unwrapKey().orElseThrow().location().toString(),
        id -> new Holder.Reference<>(ResourceKey.create(Registries.BIOME, ResourceLocation.parse((String) id)), new Biome()));
}
