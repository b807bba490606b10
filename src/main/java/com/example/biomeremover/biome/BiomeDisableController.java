/*
 * Maps biome holders coming out of a delegate biome source to replacements when their ids are
 * disabled in config. The constructor takes a config snapshot and indexes each distinct holder by
 * its registry id once, noting which holders are disabled. It also parses direct "source=target"
 * replacement entries and fallback entries, then hands the ids to a BiomeReplacementPolicy that
 * makes the actual choice. After construction the instance does not change, so lookups are
 * identity-map reads plus a policy call. Warnings are deduplicated through static flags and sets
 * shared by all instances, so each message logs once per process even when a new controller is
 * built after a config reload.
 */
package com.example.biomeremover.biome;

import com.example.biomeremover.BiomeRemoverMod;
import com.example.biomeremover.config.BiomeRemoverConfig;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeDisableController {
    /**
     * One-shot flags: compareAndSet(false, true) lets exactly one caller log, across threads and
     * across controller instances.
     */
    private static final AtomicBoolean NULL_BIOME_HOLDER_WARNING_LOGGED = new AtomicBoolean();
    private static final AtomicBoolean UNRESOLVED_BIOME_HOLDER_WARNING_LOGGED = new AtomicBoolean();
    /**
     * Ids already warned about, one set per warning kind; Set.add returning true marks the first
     * occurrence.
     */
    private static final Set<ResourceLocation> INVALID_FALLBACK_WARNINGS = ConcurrentHashMap.newKeySet();
    private static final Set<ResourceLocation> INVALID_DIRECT_REPLACEMENT_WARNINGS = ConcurrentHashMap.newKeySet();
    private static final Set<ResourceLocation> MISSING_REPLACEMENT_WARNINGS = ConcurrentHashMap.newKeySet();

    private final Set<ResourceLocation> disabledBiomes;
    private final Map<ResourceLocation, Holder<Biome>> availableBiomeHolders;
    private final Map<ResourceLocation, ResourceLocation> directReplacements;
    private final List<ResourceLocation> configuredFallbackCandidates;
    private final BiomeReplacementPolicy replacementPolicy;
    /**
     * Holder to id for every distinct holder seen, including a null id for holders without a
     * registry key; keyed by identity, so only the exact holder objects from the source match.
     */
    private final Map<Holder<Biome>, ResourceLocation> sourceBiomeIds;
    /**
     * Only the holders whose id is disabled; when empty, replacement can be skipped entirely.
     */
    private final Map<Holder<Biome>, ResourceLocation> disabledHolders;
    /**
     * Holder for the policy's safe fallback id, or null when the policy has no enabled biome.
     */
    @Nullable
    private final Holder<Biome> safeFallback;

    public BiomeDisableController(Collection<Holder<Biome>> availableBiomes) {
        this(availableBiomes, BiomeRemoverConfig.snapshot());
    }

    BiomeDisableController(
        Collection<Holder<Biome>> availableBiomes,
        BiomeRemoverConfig.EffectiveConfig configuration
    ) {
        this.disabledBiomes = configuration.disabledBiomes();

        // IdentityHashMap compares holders with ==, so two distinct holder objects for one id are
        // both indexed here, while the id-to-holder map keeps a single one.
        Map<Holder<Biome>, ResourceLocation> ids = new IdentityHashMap<>();
        Map<ResourceLocation, Holder<Biome>> holders = new LinkedHashMap<>();
        Map<Holder<Biome>, ResourceLocation> disabled = new IdentityHashMap<>();
        for (Holder<Biome> holder : availableBiomes) {
            // Skips repeated holder objects so readBiomeId, and any warning it logs, runs once per
            // holder.
            if (ids.containsKey(holder)) {
                continue;
            }

            ResourceLocation id = readBiomeId(holder);
            ids.put(holder, id);
            if (id == null) {
                continue;
            }

            // putIfAbsent keeps the first holder seen for an id, so every replacement for that id
            // returns that first holder.
            holders.putIfAbsent(id, holder);
            if (disabledBiomes.contains(id)) {
                disabled.put(holder, id);
            }
        }
        this.sourceBiomeIds = Collections.unmodifiableMap(ids);
        this.disabledHolders = Collections.unmodifiableMap(disabled);
        // Map.copyOf rejects null keys and values, which is why null ids were skipped above;
        // iteration order of the copy is not the insertion order.
        this.availableBiomeHolders = Map.copyOf(holders);

        this.directReplacements = parseDirectReplacements(configuration.replacementBiomeEntries());
        this.configuredFallbackCandidates = determineConfiguredFallbackCandidates(configuration.fallbackBiomeEntries());
        // The policy only sees ids present in this source, so disabled ids and replacement targets
        // outside it are filtered out there.
        this.replacementPolicy = new BiomeReplacementPolicy(
            availableBiomeHolders.keySet(),
            disabledBiomes,
            directReplacements,
            configuredFallbackCandidates
        );
        // The policy draws its fallback from the available ids passed in above, so the map lookup
        // finds a holder for it.
        this.safeFallback = replacementPolicy.safeFallback()
            .map(availableBiomeHolders::get)
            .orElse(null);

        // This state means no enabled biome exists in the source at all, so every disabled biome
        // is reported; the map values are the ids.
        if (replacementPolicy.state() == BiomeReplacementPolicy.State.NO_VALID_REPLACEMENT) {
            disabledHolders.values().forEach(this::warnMissingReplacement);
        }
        warnInvalidConfiguredCandidates();

        BiomeRemoverMod.LOGGER.info(
            "Biome source replacement policy resolved {} enabled candidates and {} configured fallback candidates.",
            countEnabledAvailableBiomes(),
            configuredFallbackCandidates.size()
        );
    }

    public boolean hasDisabledBiomes() {
        return !disabledBiomes.isEmpty();
    }

    public boolean needsReplacement() {
        return !disabledHolders.isEmpty();
    }

    boolean hasNoValidReplacement() {
        return replacementPolicy.state() == BiomeReplacementPolicy.State.NO_VALID_REPLACEMENT;
    }

    @Nullable
    public Holder<Biome> resolveFallbackBiomeSafely() {
        return safeFallback;
    }

    /**
     * Translates the policy's possible output ids back to holders. A keyless or unindexed holder
     * yields itself, and null yields an empty list. Example: a disabled id with neither a direct
     * replacement nor a configured fallback yields every enabled holder, in id-string order.
     */
    public List<Holder<Biome>> possibleReplacements(@Nullable Holder<Biome> originalBiome) {
        ResourceLocation biomeId = resolveBiomeId(originalBiome);
        if (biomeId == null) {
            return originalBiome == null ? List.of() : List.of(originalBiome);
        }

        return replacementPolicy.possibleOutputs(biomeId).stream()
            .map(availableBiomeHolders::get)
            .filter(Objects::nonNull)
            .distinct()
            .toList();
    }

    @Nullable
    public Holder<Biome> replacementFor(@Nullable Holder<Biome> originalBiome) {
        // Zero coordinates put the lookup in grid cell (0,0,0), so a positional fallback pick is
        // the same on every call.
        return replacementFor(originalBiome, 0, 0, 0, null);
    }

    @Nullable
    public Holder<Biome> replacementFor(
        @Nullable Holder<Biome> originalBiome,
        int quartX,
        int quartY,
        int quartZ,
        @Nullable BiomeReplacementPolicy.DelegateSampler sampler
    ) {
        // A null holder cannot be looked up, so the fallback holder is returned, itself null when
        // nothing is enabled.
        if (originalBiome == null) {
            warnNullBiomeHolder();
            return resolveFallbackBiomeSafely();
        }

        // Identity lookup: any holder not indexed as disabled, including holders from outside this
        // source, passes through unchanged.
        ResourceLocation biomeId = disabledHolders.get(originalBiome);
        if (biomeId == null) {
            return originalBiome;
        }

        BiomePerformanceMetrics.recordDisabledLookup();
        // The policy returns null only when no enabled biome exists, and the original holder is
        // then kept.
        ResourceLocation replacementId = replacementPolicy.selectId(biomeId, quartX, quartY, quartZ);

        return replacementId == null ? originalBiome : availableBiomeHolders.get(replacementId);
    }

    /**
     * The literal "default:all_enabled" is dropped and entries tryParse rejects are discarded;
     * config order is kept, and the policy uses the earliest enabled one.
     */
    private List<ResourceLocation> determineConfiguredFallbackCandidates(List<String> fallbackEntries) {
        return fallbackEntries.stream()
            .filter(entry -> !"default:all_enabled".equals(entry))
            .map(ResourceLocation::tryParse)
            .filter(Objects::nonNull)
            .toList();
    }

    /**
     * Example: " minecraft:desert = minecraft:plains " splits at the first '=' and trims both
     * sides, mapping desert to plains. Entries without '=' or with an unparsable side are skipped,
     * and a later entry for the same source overwrites an earlier one.
     */
    private Map<ResourceLocation, ResourceLocation> parseDirectReplacements(List<String> replacementEntries) {
        Map<ResourceLocation, ResourceLocation> replacements = new LinkedHashMap<>();
        for (String replacementEntry : replacementEntries) {
            String[] parts = replacementEntry.split("=", 2);
            if (parts.length != 2) {
                continue;
            }
            ResourceLocation sourceId = ResourceLocation.tryParse(parts[0].trim());
            ResourceLocation replacementId = ResourceLocation.tryParse(parts[1].trim());
            if (sourceId != null && replacementId != null) {
                replacements.put(sourceId, replacementId);
            }
        }
        return Map.copyOf(replacements);
    }

    @Nullable
    ResourceLocation resolveBiomeId(@Nullable Holder<Biome> holder) {
        return sourceBiomeIds.get(holder);
    }

    @Nullable
    private ResourceLocation readBiomeId(@Nullable Holder<Biome> holder) {
        if (holder == null) {
            warnNullBiomeHolder();
            return null;
        }
        // Holders without a registry key, such as direct holders, resolve to null and are later
        // passed through unchanged.
        return holder.unwrapKey()
            .map(key -> key.location())
            .orElseGet(() -> {
                if (UNRESOLVED_BIOME_HOLDER_WARNING_LOGGED.compareAndSet(false, true)) {
                    BiomeRemoverMod.LOGGER.warn(
                        "Biome holder could not be resolved to a ResourceLocation. Keeping the delegate result."
                    );
                }
                return null;
            });
    }

    /**
     * Counts ids in this source that are not disabled; used only for the log line.
     */
    private long countEnabledAvailableBiomes() {
        return availableBiomeHolders.keySet().stream()
            .filter(biomeId -> !disabledBiomes.contains(biomeId))
            .count();
    }

    /**
     * Reports entries the policy will ignore: fallbacks or direct targets that are disabled or
     * absent from this source. A direct entry whose source is not disabled is not checked here.
     */
    private void warnInvalidConfiguredCandidates() {
        for (ResourceLocation fallbackId : configuredFallbackCandidates) {
            if (disabledBiomes.contains(fallbackId) || !availableBiomeHolders.containsKey(fallbackId)) {
                warnInvalidFallback(fallbackId);
            }
        }
        for (ResourceLocation replacementId : directReplacements.values()) {
            if (disabledBiomes.contains(replacementId) || !availableBiomeHolders.containsKey(replacementId)) {
                warnInvalidDirectReplacement(replacementId);
            }
        }
    }

    private void warnInvalidFallback(ResourceLocation fallbackId) {
        if (INVALID_FALLBACK_WARNINGS.add(fallbackId)) {
            BiomeRemoverMod.LOGGER.warn(
                "Configured fallback biome {} is outside the active biome source, disabled, or missing and will be skipped.",
                fallbackId
            );
        }
    }

    private void warnInvalidDirectReplacement(ResourceLocation replacementId) {
        if (INVALID_DIRECT_REPLACEMENT_WARNINGS.add(replacementId)) {
            BiomeRemoverMod.LOGGER.warn(
                "Configured replacement biome {} is outside the active biome source, disabled, or missing and will be skipped.",
                replacementId
            );
        }
    }

    private void warnNullBiomeHolder() {
        if (NULL_BIOME_HOLDER_WARNING_LOGGED.compareAndSet(false, true)) {
            BiomeRemoverMod.LOGGER.warn(
                "Received null biome holder while resolving biome replacement. Keeping the delegate result when possible."
            );
        }
    }

    private void warnMissingReplacement(ResourceLocation biomeId) {
        if (MISSING_REPLACEMENT_WARNINGS.add(biomeId)) {
            BiomeRemoverMod.LOGGER.warn(
                "Disabled biome {} has no enabled candidate in the active biome source. Keeping the delegate result for world stability.",
                biomeId
            );
        }
    }

}
