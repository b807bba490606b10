/*
 * Wires the mod into NeoForge at construction time. It registers the common TOML config, the mod's
 * biome source registry, the config load and reload listeners and network registration on the mod
 * bus. It then puts the biome generation handler and the command class on the game event bus.
 */
package com.example.biomeremover;

import com.example.biomeremover.biome.BiomeGenerationHandler;
import com.example.biomeremover.biome.BiomeRemoverBiomeSources;
import com.example.biomeremover.command.BiomeRemoverCommand;
import com.example.biomeremover.config.BiomeRemoverConfig;
import com.example.biomeremover.network.NetworkHandler;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(BiomeRemoverMod.MOD_ID)
public final class BiomeRemoverMod {
    public static final String MOD_ID = "biomeremover";

    public static final Logger LOGGER = LogUtils.getLogger();

    public BiomeRemoverMod(IEventBus modBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, BiomeRemoverConfig.SPEC, "biomeremover-common.toml");

        BiomeRemoverBiomeSources.BIOME_SOURCES.register(modBus);
        modBus.addListener(BiomeRemoverConfig::onConfigLoading);
        modBus.addListener(BiomeRemoverConfig::onConfigReloading);
        modBus.addListener(NetworkHandler::register);

        // Registering a Class object rather than an instance subscribes only its static event
        // handler methods.
        NeoForge.EVENT_BUS.register(BiomeGenerationHandler.class);
        NeoForge.EVENT_BUS.register(BiomeRemoverCommand.class);
    }
}
