// Stand-in for Minecraft's LocalPlayer: the client's player, mirroring its server player.
package net.minecraft.client.player;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) {
        super(EntityTypes.PLAYER, level);
    }

    /** Takes the server player's position, look, hands and cooldowns, as the server tells them. */
    public void mirror(Player server) {
        setUUID(server.getUUID());
        setPos(server.getX(), server.getY(), server.getZ());
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        setCreative(server.isCreative());
        for (InteractionHand hand : InteractionHand.values()) setItemInHand(hand, server.getItemInHand(hand));
        getCooldowns().copyFrom(server.getCooldowns());
    }

    /** The post effects active for this player; none of the game's own here. */
    public List<Identifier> getActivePostEffects() {
        return List.of();
    }
}
