/*
 * Registers the mod's network channel at version "1" with no payload types.
 */
package com.example.biomeremover.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class NetworkHandler {
    private NetworkHandler() {
    }

    // The mod changes only the server's generation, so the registrar is optional and clients
    // without the mod may join. No payload is defined.
    public static void register(RegisterPayloadHandlersEvent event) {
        // A client that does have the mod must register the same version string.
        event.registrar("1").optional();
    }
}
