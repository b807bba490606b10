// Stand-in for Minecraft's command source.
package net.minecraft.commands;

import java.util.function.*;
import net.minecraft.network.chat.*;

public record CommandSourceStack(int permissionLevel, Consumer<Component> output) {
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    /**
     * Ignores allowLogging, which Minecraft uses for operator broadcasts.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) { output.accept(message.get()); }
    public void sendFailure(Component message) { output.accept(message); }
}
