// Stand-in for Minecraft's LivingEntity: health, hurting, dying and invulnerability.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();
    private boolean dead;
    private boolean permanentlyInvulnerable;
    private float fallDistance;
    public boolean syncVelocity;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float getMaxHealth() {
        // The value is a fixed 20, while Minecraft reads the entity's max health attribute.
        return 20.0F;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    public boolean isInvulnerable() {
        return permanentlyInvulnerable;
    }

    public void setPermanentlyInvulnerable(boolean invulnerable) {
        this.permanentlyInvulnerable = invulnerable;
    }

    /** Takes the damage unless invulnerable or already dead; dies when health runs out. */
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerable() || dead) return false;
        setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Dies once; the body is removed from the level. */
    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        // The body is removed at once, while Minecraft keeps a dying entity for a 20-tick death
        // animation before removing it.
        remove(RemovalReason.KILLED);
    }

    public void resetFallDistance() {
        fallDistance = 0.0F;
    }
}
