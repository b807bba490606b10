// Stand-in for NeoForge's PayloadRegistrar.
package net.neoforged.neoforge.network.registration;

/**
 * Has no handler registration methods, unlike NeoForge's registrar.
 */
public record PayloadRegistrar(String version, boolean isOptional) {
    public PayloadRegistrar optional() { return new PayloadRegistrar(version, true); }
}
