// Stand-in for Minecraft's ServerEntity: the server's tracker of one entity for the clients.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

public class ServerEntity {
    private final ServerLevel level;
    private final Entity entity;

    public ServerEntity(ServerLevel level, Entity entity) {
        this.level = level;
        this.entity = entity;
    }
}
