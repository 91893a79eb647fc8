// Stand-in for Minecraft's ServerPlayer: a player on the server, with its permission level.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final String name;
    private final int permissionLevel;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public String getName() {
        return name;
    }

    public CommandSourceStack createCommandSourceStack() {
        // The permission level is the one given at construction, while Minecraft reads it from the
        // server's operator list.
        return new CommandSourceStack(((ServerLevel) level()).getServer(), this, permissionLevel);
    }
}
