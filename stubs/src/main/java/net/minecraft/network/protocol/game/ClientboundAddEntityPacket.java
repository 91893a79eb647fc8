// Stand-in for Minecraft's ClientboundAddEntityPacket: what the client needs to make its copy of a
// new entity.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final UUID uuid;
    private final EntityType<?> type;
    private final double x;
    private final double y;
    private final double z;

    /**
     * serverEntity is ignored; unlike Minecraft's packet, no rotation, velocity or extra data is
     * carried.
     */
    public ClientboundAddEntityPacket(Entity entity, ServerEntity serverEntity) {
        this.id = entity.getId();
        this.uuid = entity.getUUID();
        this.type = entity.getType();
        this.x = entity.getX();
        this.y = entity.getY();
        this.z = entity.getZ();
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
