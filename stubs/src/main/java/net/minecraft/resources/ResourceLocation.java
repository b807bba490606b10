// Stand-in for Minecraft's ResourceLocation.
package net.minecraft.resources;

import javax.annotation.*;

public record ResourceLocation(String namespace, String path) {
    @Nullable
    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        String namespace = colon > 0 ? id.substring(0, colon) : "minecraft", path = id.substring(colon + 1);
        // Empty paths give null here; Minecraft accepts them.
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+") ? new ResourceLocation(namespace, path) : null;
    }
    public static ResourceLocation parse(String id) {
        ResourceLocation location = tryParse(id);
        // Minecraft throws ResourceLocationException here.
        if (location == null) throw new IllegalArgumentException("Invalid resource location: " + id);
        return location;
    }
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return parse(namespace + ":" + path); }
    @Override public String toString() { return namespace + ":" + path; }
}
