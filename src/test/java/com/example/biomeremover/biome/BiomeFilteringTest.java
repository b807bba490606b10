/*
 * Checks the filtering itself: wrapping at server start, the controller's choice of replacement
 * for a disabled biome, and saving and loading a wrapped source. Controllers here are built
 * straight from an EffectiveConfig with version 1. Only the server-start test depends on the
 * config file, and it writes that file itself. Lookups walk a five-biome checkerboard along x and
 * pass null as the last argument.
 */
package com.example.biomeremover.biome;

import static com.example.biomeremover.BiomeRemoverModTest.biome;
import static com.example.biomeremover.BiomeRemoverModTest.id;
import static org.junit.jupiter.api.Assertions.*;
import com.example.biomeremover.*;
import com.example.biomeremover.config.*;
import java.util.*;
import java.util.stream.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.dimension.*;
import net.neoforged.fml.event.config.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.server.*;
import org.junit.jupiter.api.*;

class BiomeFilteringTest {
    // The checkerboard turns to the next biome every 32 quarts along x.
    private final List<Holder<Biome>> biomes = List.of(biome("plains"), biome("desert"), biome("forest"), biome("jungle"), biome("taiga"));

    /**
     * ResourceLocation.parse gives bare names the minecraft namespace. A name that does not parse
     * throws here instead of being dropped as the config does.
     */
    private BiomeDisableController controller(Set<String> disabled, List<String> replacements, List<String> fallbacks) {
        return new BiomeDisableController(biomes, new BiomeRemoverConfig.EffectiveConfig(
            disabled.stream().map(ResourceLocation::parse).collect(Collectors.toSet()), replacements, fallbacks, 1));
    }

    @Test
    void serverStartWrapsEachDimensionAndReplacesDisabledBiomes() throws Exception {
        BiomeRemoverModTest.configure(ModConfigEvent.Loading::new, """
            disabledBiomes = ["minecraft:desert", "minecraft:jungle"]
            replacementBiomes = ["minecraft:jungle=minecraft:forest"]
            fallbackBiomes = ["minecraft:taiga"]
            """);
        ChunkGenerator generator = new ChunkGenerator(new CheckerboardColumnBiomeSource(biomes));
        Registry<LevelStem> levelStems = new Registry<>(Registries.LEVEL_STEM);
        Registry.register(levelStems, ResourceLocation.parse("overworld"), new LevelStem(generator));
        // Posting the event runs BiomeGenerationHandler, which must be subscribed on the game bus
        // for the generator to be wrapped.
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(new MinecraftServer(new RegistryAccess(List.of(levelStems)))));

        BiomeSource source = assertInstanceOf(FilteringBiomeSource.class, generator.getBiomeSource());
        // Traced: plains stays; desert has no replacement entry and takes the fallback taiga;
        // forest stays; jungle goes to forest by its entry; taiga stays.
        assertEquals(List.of("plains", "taiga", "forest", "forest", "taiga"),
            Stream.of(0, 32, 64, 96, 128).map(x -> id(source.getNoiseBiome(x, 0, 0, null))).toList());
        // The disabled desert and jungle are left out of possibleBiomes.
        assertEquals(Set.of("plains", "forest", "taiga"), source.possibleBiomes().stream().map(BiomeRemoverModTest::id).collect(Collectors.toSet()));
    }

    @Test
    void withoutATargetDisabledBiomesSpreadOverEnabledOnesByCell() {
        BiomeDisableController controller = controller(Set.of("desert"), List.of(), List.of("default:all_enabled"));
        Set<String> chosen = new HashSet<>();
        for (int cell = 0; cell < 16; cell++) {
            // Stepping x by 64 puts each iteration in a new cell.
            Holder<Biome> replacement = controller.replacementFor(biomes.get(1), cell * 64, 0, 0, null);
            // Every quart of a 64 by 8 by 64 cell gets the same biome.
            assertSame(replacement, controller.replacementFor(biomes.get(1), cell * 64 + 63, 7, 63, null));
            chosen.add(id(replacement));
        }
        assertTrue(chosen.size() > 1 && !chosen.contains("desert"));
    }

    @Test
    void targetsThatAreDisabledOrAbsentAreSkippedAndNothingEnabledKeepsTheOriginal() {
        // desert=jungle is skipped because jungle is disabled, and mushroom_fields is absent from
        // the list. In the fallbacks, jungle is disabled and ice_spikes is absent, so both biomes
        // land on taiga.
        BiomeDisableController controller = controller(Set.of("desert", "jungle"),
            List.of("desert=jungle", "jungle=mushroom_fields"), List.of("jungle", "ice_spikes", "taiga"));
        assertEquals("taiga", id(controller.replacementFor(biomes.get(1))));
        assertEquals("taiga", id(controller.replacementFor(biomes.get(3))));

        // With every biome disabled and no entries, nothing is left to choose, so the original
        // comes back and is its only possible replacement.
        controller = controller(Set.of("plains", "desert", "forest", "jungle", "taiga"), List.of(), List.of());
        assertSame(biomes.get(1), controller.replacementFor(biomes.get(1)));
        assertEquals(List.of(biomes.get(1)), controller.possibleReplacements(biomes.get(1)));
    }

    @Test
    @SuppressWarnings("unchecked")
    void savesAndLoadsAsAFilteringSourceAroundItsDelegate() {
        Map<String, Object> saved = (Map<String, Object>) BiomeSource.CODEC.encode(new FilteringBiomeSource(new CheckerboardColumnBiomeSource(biomes)));
        assertEquals("biomeremover:filtering", saved.get("type"));
        // The delegate is saved nested under its own type, which the checkerboard's registration
        // makes readable.
        assertEquals("minecraft:checkerboard", ((Map<?, ?>) saved.get("delegate")).get("type"));

        FilteringBiomeSource loaded = assertInstanceOf(FilteringBiomeSource.class, BiomeSource.CODEC.decode(saved));
        // Encoding the loaded source again yields an equal map, so a save and load round trip
        // loses nothing.
        assertEquals(saved, BiomeSource.CODEC.encode(loaded));
        // Wrapping a loaded source again keeps its delegate instead of filtering twice.
        assertSame(loaded.delegate(), new FilteringBiomeSource(loaded).delegate());
    }
}
