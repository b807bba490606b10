/*
 * Defines three string lists in the mod's common config and turns each load or reload into one
 * immutable EffectiveConfig, which lookup code reads without locks. Every define must run before
 * BUILDER.build(), so the field order here matters. SPEC must be registered with the mod and both
 * handlers added as listeners, or the snapshot keeps its defaults. The volatile field publishes
 * each new snapshot to other threads at once, and the synchronized refresh keeps two events from
 * publishing the same version.
 */
package com.example.biomeremover.config;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class BiomeRemoverConfig {
    /**
     * With this single entry as the fallback list, the filtering test shows disabled biomes spread
     * over all enabled ones.
     */
    private static final List<String> DEFAULT_FALLBACK_BIOMES = List.of("default:all_enabled");
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    private static final ModConfigSpec.ConfigValue<List<? extends String>> DISABLED_BIOMES =
        BUILDER.defineListAllowEmpty("disabledBiomes", List.of(), String.class::isInstance);
    private static final ModConfigSpec.ConfigValue<List<? extends String>> REPLACEMENT_BIOMES =
        BUILDER.defineListAllowEmpty("replacementBiomes", List.of(), String.class::isInstance);
    private static final ModConfigSpec.ConfigValue<List<? extends String>> FALLBACK_BIOMES =
        BUILDER.defineListAllowEmpty("fallbackBiomes", DEFAULT_FALLBACK_BIOMES, String.class::isInstance);

    public static final ModConfigSpec SPEC = BUILDER.build();

    // Until the file is loaded, the snapshot holds the defaults.
    private static volatile EffectiveConfig snapshot = new EffectiveConfig(Set.of(), List.of(), DEFAULT_FALLBACK_BIOMES, 0);

    private BiomeRemoverConfig() {
    }

    public static EffectiveConfig snapshot() {
        return snapshot;
    }

    public static void onConfigLoading(ModConfigEvent.Loading event) {
        refresh(event);
    }

    public static void onConfigReloading(ModConfigEvent.Reloading event) {
        refresh(event);
    }

    // Each refresh raises the version, so running filtering sources rebuild their controller on
    // their next lookup. Disabled ids that do not parse are left out; the controller parses the
    // other two lists.
    private static synchronized void refresh(ModConfigEvent event) {
        // Both events fire for each config of the mod, and only this spec's values may replace the
        // snapshot.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }
        // For disabledBiomes = ["minecraft:desert", "Not An Id"] the set becomes
        // {minecraft:desert}, and a first load turns version 0 into 1.
        snapshot = new EffectiveConfig(
            DISABLED_BIOMES.get().stream().map(ResourceLocation::tryParse).filter(Objects::nonNull).collect(Collectors.toUnmodifiableSet()),
            List.copyOf(REPLACEMENT_BIOMES.get()),
            List.copyOf(FALLBACK_BIOMES.get()),
            snapshot.version() + 1
        );
    }

    public record EffectiveConfig(
        Set<ResourceLocation> disabledBiomes,
        List<String> replacementBiomeEntries,
        List<String> fallbackBiomeEntries,
        long version
    ) {
    }
}
