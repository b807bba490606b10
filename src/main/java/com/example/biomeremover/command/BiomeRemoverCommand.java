/*
 * Adds an operator-only /biomeremover metrics command that sends the current lookup counters back
 * to whoever ran it.
 */
package com.example.biomeremover.command;

import com.example.biomeremover.biome.BiomePerformanceMetrics;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class BiomeRemoverCommand {
    private BiomeRemoverCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("biomeremover")
            .requires(source -> source.hasPermission(2))
            .then(Commands.literal("metrics").executes(context -> {
                // false keeps the reply from being echoed to other operators.
                context.getSource().sendSuccess(() -> Component.literal(BiomePerformanceMetrics.counts().toString()), false);
                return 1;
            })));
    }
}
