// Stand-in for Minecraft's EnderDragon: a mob whose body is made of parts.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob {
    private final EnderDragonPart[] subEntities;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        subEntities = new EnderDragonPart[] {new EnderDragonPart(this, "head"), new EnderDragonPart(this, "body"), new EnderDragonPart(this, "tail")};
    }

    @Override
    public float getMaxHealth() {
        return 200.0F;
    }

    public EnderDragonPart[] getSubEntities() {
        return subEntities;
    }

    /** Damage to a part hurts the dragon; the head takes it in full, other parts a quarter. */
    public boolean hurt(ServerLevel level, EnderDragonPart part, DamageSource source, float amount) {
        return hurt(source, part == subEntities[0] ? amount : amount / 4.0F + 1.0F);
    }
}
