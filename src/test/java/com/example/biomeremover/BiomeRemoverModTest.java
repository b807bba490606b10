/*
 * Loads the mod once per run through the same loader as the server entry point, then checks its
 * registrations, config load and reload, and the metrics command. MOD, the temporary config folder
 * and the lookup counters are shared with every other test class. A test that depends on settings
 * therefore calls configure() first, and it compares counters against a snapshot taken before it
 * acts. BiomeFilteringTest also uses biome() and id() to build and name holders.
 */
package com.example.biomeremover;

import static org.junit.jupiter.api.Assertions.*;
import com.example.biomeremover.biome.*;
import com.example.biomeremover.config.*;
import com.mojang.brigadier.*;
import com.mojang.brigadier.exceptions.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;
import net.minecraft.commands.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.world.level.biome.*;
import net.neoforged.fml.*;
import net.neoforged.fml.config.*;
import net.neoforged.fml.event.config.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.*;
import net.neoforged.neoforge.network.event.*;
import org.junit.jupiter.api.*;

public class BiomeRemoverModTest {
    /** The mod, loaded once per run as the game loads it; the other tests go through it. */
    public static final ModContainer MOD = load();
    /**
     * This field is assigned inside load() while MOD is initialized. Static fields initialize in
     * textual order, so an initializer here would overwrite the folder afterwards.
     */
    private static Path configDir;

    private static ModContainer load() {
        try {
            configDir = Files.createTempDirectory("config");
            return Main.loadMod();
        } catch (Exception e) {
            // A failure here fails class initialization, so every test that touches MOD fails with
            // it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the one config file and re-reads all configs. Pass ModConfigEvent.Loading::new or
     * Reloading::new to choose which event the mod receives.
     */
    public static void configure(Function<ModConfig, ModConfigEvent> event, String toml) throws Exception {
        Files.writeString(configDir.resolve("biomeremover-common.toml"), toml);
        Main.loadConfigs(MOD, configDir, event);
    }

    public static Holder<Biome> biome(String name) {
        return Biome.CODEC.decode(name);
    }

    public static String id(Holder<Biome> biome) {
        // Keeps only the path, so minecraft:forest becomes "forest".
        return biome.unwrapKey().orElseThrow().location().path();
    }

    @Test
    void loadsTheModWithItsConfigBiomeSourceTypeAndNetwork() {
        // Loading refuses a mod whose @Mod value is not the id in neoforge.mods.toml.
        assertEquals(List.of(new ModConfig(ModConfig.Type.COMMON, BiomeRemoverConfig.SPEC, "biomeremover-common.toml")), MOD.getConfigs());
        assertSame(FilteringBiomeSource.CODEC, BuiltInRegistries.BIOME_SOURCE.get(ResourceLocation.parse("biomeremover:filtering")));
        // Passes as long as the network handler does not throw.
        MOD.getEventBus().post(new RegisterPayloadHandlersEvent());
    }

    @Test
    void loadsTheConfigFileAndReloadsItIntoRunningSources() throws Exception {
        configure(ModConfigEvent.Loading::new, """
            disabledBiomes = ["minecraft:desert", "Not An Id"]
            replacementBiomes = ["minecraft:desert=minecraft:forest"]
            fallbackBiomes = ["minecraft:plains"]
            """);
        BiomeRemoverConfig.EffectiveConfig loaded = BiomeRemoverConfig.snapshot();
        // The id that does not parse is left out.
        assertEquals(new BiomeRemoverConfig.EffectiveConfig(Set.of(ResourceLocation.parse("desert")),
            List.of("minecraft:desert=minecraft:forest"), List.of("minecraft:plains"), loaded.version()), loaded);
        FilteringBiomeSource source = new FilteringBiomeSource(new CheckerboardColumnBiomeSource(List.of(biome("plains"), biome("desert"), biome("forest"))));
        // x = 32 falls on desert, which is disabled and mapped to forest by the replacement entry.
        assertEquals("forest", id(source.getNoiseBiome(32, 0, 0, null)));

        configure(ModConfigEvent.Reloading::new, "disabledBiomes = []");
        assertEquals(loaded.version() + 1, BiomeRemoverConfig.snapshot().version());
        // The same source returns desert again, because the higher version makes it rebuild its
        // controller.
        assertEquals("desert", id(source.getNoiseBiome(32, 0, 0, null)));
    }

    @Test
    void metricsCommandReportsLookupsToOperatorsOnly() throws Exception {
        configure(ModConfigEvent.Loading::new, "disabledBiomes = [\"minecraft:desert\"]");
        FilteringBiomeSource source = new FilteringBiomeSource(new CheckerboardColumnBiomeSource(List.of(biome("plains"), biome("desert"))));
        BiomePerformanceMetrics.Counts before = BiomePerformanceMetrics.counts();
        source.getNoiseBiome(0, 0, 0, null);
        // x = 0 is plains and x = 32 is the disabled desert, so only the second lookup counts as
        // disabled, as the expected counts show.
        source.getNoiseBiome(32, 0, 0, null);
        CommandDispatcher<CommandSourceStack> dispatcher = NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(new CommandDispatcher<>())).getDispatcher();
        List<String> replies = new ArrayList<>();

        dispatcher.execute("biomeremover metrics", new CommandSourceStack(2, reply -> replies.add(reply.getString())));
        assertEquals(List.of(new BiomePerformanceMetrics.Counts(before.filteringLookups() + 2, before.delegateSamples() + 2,
            before.replacementCalls() + 2, before.disabledLookups() + 1).toString()), replies);
        // A level-1 source fails the requirement; its output may be null because the command never
        // runs.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("biomeremover metrics", new CommandSourceStack(1, null)));
    }
}
