// Stand-in for FML's ModContainer.
package net.neoforged.fml;

import java.util.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.config.*;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }
    public IEventBus getEventBus() { return eventBus; }
    /**
     * Only stores the config, whereas NeoForge also hands it to its config tracker for loading.
     */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) { configs.add(new ModConfig(type, spec, fileName)); }
    public List<ModConfig> getConfigs() { return configs; }
}
