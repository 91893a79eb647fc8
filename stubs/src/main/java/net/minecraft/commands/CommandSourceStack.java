// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission level; the
// replies it gets are kept.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;
    public final List<Component> messages = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * Only keeps the message; broadcastToOps is ignored, unlike Minecraft, which may also send it
     * to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        messages.add(message.get());
    }
}
