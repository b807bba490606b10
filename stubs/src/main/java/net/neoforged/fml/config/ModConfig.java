// Stand-in for FML's ModConfig.
package net.neoforged.fml.config;

public record ModConfig(ModConfig.Type getType, IConfigSpec getSpec, String getFileName) {
    /**
     * Only COMMON here, whereas NeoForge also has CLIENT and SERVER.
     */
    public enum Type { COMMON }
}
