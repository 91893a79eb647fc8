// Stand-in for Minecraft's EntityTypes: the vanilla entity types the mod and a test world use.
package net.minecraft.world.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EntityTypes {
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = build("lightning_bolt",
            EntityType.Builder.of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    /**
     * This creates a plain Mob, while Minecraft's zombie type creates a Zombie with its own
     * behaviour.
     */
    public static final EntityType<Mob> ZOMBIE = build("zombie",
            EntityType.Builder.of(Mob::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<EnderDragon> ENDER_DRAGON = build("ender_dragon",
            EntityType.Builder.of(EnderDragon::new, MobCategory.MONSTER).sized(16.0F, 8.0F));
    public static final EntityType<Player> PLAYER = build("player",
            EntityType.Builder.<Player>of((type, level) -> null, MobCategory.MISC).sized(0.6F, 1.8F));

    private static <T extends Entity> EntityType<T> build(String name, EntityType.Builder<T> builder) {
        return builder.build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name)));
    }
}
