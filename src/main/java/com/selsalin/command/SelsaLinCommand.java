/*
 * Registers the /selsalin command for game-master permission level, whose cancel and stop
 * subcommands do the same thing: every SelsaLinEventEntity in every server level gets
 * restoreWorldState and is then discarded, and the source is told how many were removed.
 */
package com.selsalin.command;

import com.selsalin.entity.SelsaLinEventEntity;
import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class SelsaLinCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("selsalin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("cancel")
                        .executes(ctx -> cancelEvents(ctx.getSource())))
                .then(Commands.literal("stop")
                        .executes(ctx -> cancelEvents(ctx.getSource())))
        );
    }

    private static int cancelEvents(CommandSourceStack source) {
        int totalCancelled = 0;
        for (ServerLevel world : source.getServer().getAllLevels()) {
            // Events are gathered into a list first and discarded in a second loop, so discard
            // never runs while getAllEntities is being iterated.
            List<SelsaLinEventEntity> events = new ArrayList<>();
            for (Entity entity : world.getAllEntities()) {
                if (entity instanceof SelsaLinEventEntity selsaLinEvent) {
                    events.add(selsaLinEvent);
                }
            }

            for (SelsaLinEventEntity event : events) {
                event.restoreWorldState(); // Restore world before discarding
                event.discard();
                totalCancelled++;
            }
        }

        if (totalCancelled > 0) {
            // Copied into an effectively final local because the lambda given to sendSuccess
            // cannot capture the counter that the loop kept changing.
            final int count = totalCancelled;
            source.sendSuccess(() -> Component.translatable("commands.selsalin.cancel.success", count), true);
        } else {
            source.sendSuccess(() -> Component.translatable("commands.selsalin.cancel.none"), true);
        }

        // The count is the command result: 0 when no event exists, and for example 3 when the
        // overworld holds two events and the nether one.
        return totalCancelled;
    }
}
