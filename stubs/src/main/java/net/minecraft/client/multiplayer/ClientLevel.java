// Stand-in for Minecraft's ClientLevel: the client's copy of a level, whose entities are made from
// the server's add-entity packets and follow the server's synched data. Its blocks are the server
// level's, as if every chunk had been sent.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final BlockGetter chunks;

    public ClientLevel(BlockGetter chunks) {
        super(true);
        this.chunks = chunks;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return chunks.getBlockState(pos);
    }

    /** Makes the client's copy through the entity type's factory, with the server's data. */
    public void handleAddEntity(ClientboundAddEntityPacket packet, Map<Integer, Object> data) {
        Entity entity = packet.getType().create(this, EntitySpawnReason.LOAD);
        if (entity == null) return;
        entity.setId(packet.getId());
        entity.setUUID(packet.getUUID());
        entity.setPos(packet.getX(), packet.getY(), packet.getZ());
        entity.getEntityData().assignValues(data);
        entities.add(entity);
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) return entity;
        }
        return null;
    }

    public void handleEntityData(int id, Map<Integer, Object> data) {
        Entity entity = getEntity(id);
        if (entity != null && !data.isEmpty()) entity.getEntityData().assignValues(data);
    }

    public void removeEntity(int id) {
        entities.removeIf(entity -> entity.getId() == id);
    }

    public void tickEntities() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }
}
