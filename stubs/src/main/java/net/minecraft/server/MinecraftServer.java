// Stand-in for Minecraft's server.
package net.minecraft.server;

import net.minecraft.core.*;

/**
 * A record here, whereas Minecraft's server is an abstract class.
 */
public record MinecraftServer(RegistryAccess registryAccess) {
}
