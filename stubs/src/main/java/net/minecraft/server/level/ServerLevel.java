// Stand-in for Minecraft's ServerLevel: a server level that ticks its entities, drops removed ones,
// and keeps its linked client level's copies in step (add-entity packets, changed synched data,
// removal).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Holder<DimensionType> dimensionType;
    private ClientLevel clientLevel;

    public ServerLevel(MinecraftServer server, DimensionType dimensionType) {
        super(false);
        this.server = server;
        this.dimensionType = Holder.direct(dimensionType);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Holder<DimensionType> dimensionTypeRegistration() {
        return dimensionType;
    }

    public long getDefaultClockTime() {
        return dimensionType.value().defaultClock().map(server.clockManager()::getTotalTicks).orElse(0L);
    }

    public Entity getEntityInAnyDimension(UUID uuid) {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.entities) {
                if (entity.getUUID().equals(uuid)) return entity;
            }
        }
        return null;
    }

    @Override
    public Player getPlayerInAnyDimension(UUID uuid) {
        return server.getPlayerList().getPlayer(uuid);
    }

    /** Links the client's level, which gets a copy of every entity but the players. */
    public void linkClient(ClientLevel clientLevel) {
        this.clientLevel = clientLevel;
        entities.forEach(this::sendToClient);
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        sendToClient(entity);
        // This is true even for an entity that was already added, while Minecraft's returns false
        // when the level already has an entity with that UUID.
        return true;
    }

    private void sendToClient(Entity entity) {
        // Players are never sent here, while Minecraft's tracking also sends other players'
        // entities to each client.
        if (clientLevel == null || entity instanceof Player) return;
        clientLevel.handleAddEntity((ClientboundAddEntityPacket) entity.getAddEntityPacket(new ServerEntity(this, entity)),
                entity.getEntityData().getAll());
    }

    public void tick() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        for (Entity entity : entities) {
            if (clientLevel != null) clientLevel.handleEntityData(entity.getId(), entity.getEntityData().packDirty());
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.isRemoved()) {
                entities.remove(entity);
                if (clientLevel != null) clientLevel.removeEntity(entity.getId());
            }
        }
    }
}
