/*
 * Keeps process-wide counters that the filtering code raises on each lookup and that the metrics
 * command reads. LongAdder keeps increments cheap when many threads record at once. counts() sums
 * each adder in turn, so a snapshot taken while lookups run may mix slightly different moments.
 */
package com.example.biomeremover.biome;

import java.util.concurrent.atomic.LongAdder;

/**
 * The counters never reset, so a reader measures activity by subtracting an earlier Counts from a
 * later one, as the mod test does.
 */
public final class BiomePerformanceMetrics {
    private static final LongAdder FILTERING_LOOKUPS = new LongAdder();
    private static final LongAdder DELEGATE_SAMPLES = new LongAdder();
    private static final LongAdder REPLACEMENT_CALLS = new LongAdder();
    private static final LongAdder DISABLED_LOOKUPS = new LongAdder();

    private BiomePerformanceMetrics() {
    }

    public static void recordFilteringLookup() {
        FILTERING_LOOKUPS.increment();
    }

    public static void recordDelegateSample() {
        DELEGATE_SAMPLES.increment();
    }

    public static void recordReplacementCall() {
        REPLACEMENT_CALLS.increment();
    }

    public static void recordDisabledLookup() {
        DISABLED_LOOKUPS.increment();
    }

    public static Counts counts() {
        return new Counts(FILTERING_LOOKUPS.sum(), DELEGATE_SAMPLES.sum(), REPLACEMENT_CALLS.sum(), DISABLED_LOOKUPS.sum());
    }

    public record Counts(long filteringLookups, long delegateSamples, long replacementCalls, long disabledLookups) {
        @Override
        public String toString() {
            return String.format(
                "Filtering lookups: %d, delegate samples: %d, replacement calls: %d, disabled lookups: %d",
                filteringLookups, delegateSamples, replacementCalls, disabledLookups
            );
        }
    }
}
