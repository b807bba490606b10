// Stand-in for the game's server start, loading the mod as NeoForge would.
package net.minecraft.server;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;
import java.util.stream.*;
import com.electronwill.nightconfig.core.*;
import com.electronwill.nightconfig.core.file.*;
import com.electronwill.nightconfig.toml.*;
import com.mojang.brigadier.*;
import com.mojang.brigadier.exceptions.*;
import net.minecraft.commands.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.dimension.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.*;
import net.neoforged.fml.common.*;
import net.neoforged.fml.config.*;
import net.neoforged.fml.event.config.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.*;
import net.neoforged.neoforge.event.server.*;
import net.neoforged.neoforge.network.event.*;
import net.neoforged.neoforge.registries.*;

public final class Main {
    /**
     * Runs the mod in one process with a single checkerboard overworld and a console loop, unlike
     * the game's Main, which starts a full dedicated server.
     */
    public static void main(String[] args) throws Exception {
        Path configDir = Path.of(args.length > 0 ? args[0] : "run", "config");
        ModContainer mod = loadMod();
        long stamp = stamp(mod, configDir);
        loadConfigs(mod, configDir, ModConfigEvent.Loading::new);
        mod.getEventBus().post(new RegisterPayloadHandlersEvent());
        CommandDispatcher<CommandSourceStack> dispatcher = NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(new CommandDispatcher<>())).getDispatcher();
        ChunkGenerator overworld = new ChunkGenerator(new CheckerboardColumnBiomeSource(
            Stream.of("plains", "desert", "forest", "taiga", "jungle", "savanna").map(Biome.CODEC::decode).toList()));
        Registry<LevelStem> levelStems = new Registry<>(Registries.LEVEL_STEM);
        Registry.register(levelStems, ResourceLocation.parse("overworld"), new LevelStem(overworld));
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(new MinecraftServer(new RegistryAccess(List.of(levelStems)))));
        System.out.println("Possible biomes: " + overworld.getBiomeSource().possibleBiomes().stream().map(Main::id).toList());
        printMap(overworld.getBiomeSource());

        CommandSourceStack console = new CommandSourceStack(4, message -> System.out.println(message.getString()));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("stop"); ) {
            // Reloads are detected here by polling file times once per console line; NeoForge
            // instead watches the config file and reloads when it changes.
            if (stamp != (stamp = stamp(mod, configDir))) {
                loadConfigs(mod, configDir, ModConfigEvent.Reloading::new);
                printMap(overworld.getBiomeSource());
            }
            try {
                dispatcher.execute(line, console);
            } catch (CommandSyntaxException e) {
                console.sendFailure(Component.literal(e.getMessage()));
            }
        }
        Object saved = BiomeSource.CODEC.encode(overworld.getBiomeSource());
        BiomeSource loaded = BiomeSource.CODEC.decode(saved);
        System.out.println("Saved: " + saved + "\nLoaded: " + loaded.getClass().getName());
        printMap(loaded);
    }

    // Constructs the @Mod class for the id in META-INF/neoforge.mods.toml and fills the biome source registry.
    public static ModContainer loadMod() throws Exception {
        IEventBus modBus = BusBuilder.builder().build();
        URL modsToml = Main.class.getResource("/META-INF/neoforge.mods.toml");
        // Only the first mods entry is read, whereas FML loads every entry in the file.
        String modId = new TomlParser().parse(modsToml).<List<Config>>get("mods").get(0).get("modId");
        Path root = Path.of(modsToml.toURI()).resolve("../..").normalize();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.map(root::relativize).filter(path -> path.toString().endsWith(".class"))::iterator) {
                Class<?> type = Class.forName(file.toString().replace(".class", "").replace(File.separator, "."), false, Main.class.getClassLoader());
                Mod annotation = type.getAnnotation(Mod.class);
                if (annotation == null) continue;
                if (!annotation.value().equals(modId)) throw new IllegalStateException(type + " is not mod " + modId);
                ModContainer mod = new ModContainer(modId, modBus);
                // Only a constructor taking (IEventBus, ModContainer) is tried; FML also accepts
                // other combinations of those parameter types.
                type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, mod);
                modBus.post(new RegisterEvent(BuiltInRegistries.BIOME_SOURCE));
                return mod;
            }
        }
        throw new IllegalStateException("No @Mod class for " + modId);
    }

    // Reads the mod's config files, hands the values to their specs and posts the event.
    public static void loadConfigs(ModContainer mod, Path configDir, Function<ModConfig, ModConfigEvent> event) {
        for (ModConfig config : mod.getConfigs()) {
            // A missing file reads as empty here; NeoForge first writes a file holding the
            // defaults.
            config.getSpec().acceptConfig(new TomlParser().parse(configDir.resolve(config.getFileName()), FileNotFoundAction.READ_NOTHING));
            mod.getEventBus().post(event.apply(config));
        }
    }

    private static long stamp(ModContainer mod, Path configDir) {
        return mod.getConfigs().stream().mapToLong(config -> configDir.resolve(config.getFileName()).toFile().lastModified()).sum();
    }

    private static String id(Holder<Biome> biome) {
        return biome.unwrapKey().orElseThrow().location().toString();
    }

    // 8x8 samples over 4x4 cells.
    private static void printMap(BiomeSource source) {
        for (int z = 0; z < 256; z += 32) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < 256; x += 32) row.append(String.format("%-18s", id(source.getNoiseBiome(x, 16, z, null))));
            System.out.println(row.toString().stripTrailing());
        }
    }
}
