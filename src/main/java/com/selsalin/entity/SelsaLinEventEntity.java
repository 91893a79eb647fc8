/*
 * Runs a timed spell event, driven by a tick counter that the server advances and the client
 * mirrors through synced data. On the server it plays the cast sound and captures the world clock
 * at tick 1. It then eases the dimension's clock toward midnight and restores it after tick 590,
 * and strikes visual-only lightning. At tick 406 it clears a crater and damages everything in a
 * vertical cylinder, keeps hitting a narrower beam on even ticks until 509, and removes itself
 * after tick 800. The client draws the particle phases for each window and can read the same sky
 * curve through getSmoothSkyAngle. State is saved and reloaded, and restoreWorldState runs both
 * when the time window ends and on every removal.
 */
package com.selsalin.entity;

import com.selsalin.config.SelsaLinConfig;
import com.selsalin.registry.SoundRegistry;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.EnderDragonPart;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Timeline by eventTick: 1 sound and time capture; 10–405 charge-up particles; 406 impact, crater
 * and blast; 407–430 crater drilling; 407–509 beam damage; 591 time restored; above 800 removal.
 */
public class SelsaLinEventEntity extends Entity {

    /**
     * Caster position, synced so the client can draw the ward around it. The default Y of -999 is
     * a sentinel that spawnCasterSacredWard tests with y <= -900.
     */
    private static final EntityDataAccessor<Vector3fc> CASTER_POS = SynchedEntityData.defineId(SelsaLinEventEntity.class, EntityDataSerializers.VECTOR3);
    /**
     * Written by the server every tick and read by the client to correct its own locally advanced
     * counter.
     */
    private static final EntityDataAccessor<Integer> EVENT_TICK = SynchedEntityData.defineId(SelsaLinEventEntity.class, EntityDataSerializers.INT);
    /**
     * Day-cycle position (0–23999) captured at tick 1. It is read by getSmoothCycle on both sides
     * so the client sky and the server clock follow one curve. It stays 6000 until tick 1 runs
     * with time shift enabled.
     */
    private static final EntityDataAccessor<Integer> INITIAL_TIME_CYCLE = SynchedEntityData.defineId(SelsaLinEventEntity.class, EntityDataSerializers.INT);
    /**
     * Chooses the ease-in length in getSmoothCycle: 60 ticks when it was already night, 130 ticks
     * otherwise.
     */
    private static final EntityDataAccessor<Boolean> WAS_NIGHT = SynchedEntityData.defineId(SelsaLinEventEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Phase counter for the whole event. The server increments it exactly once per tick. The
     * client increments it too but snaps to EVENT_TICK when it drifts.
     */
    public int eventTick = 0;
    /**
     * Absolute clock time captured at tick 1. A value of -1 means none was captured, and both
     * updateSmoothTimeOfDay and restoreWorldState then leave the clock alone.
     */
    private long originalTimeOfDay = -1;
    /**
     * True from tick 1 (when time shift is enabled) until restoreWorldState clears it. This flag
     * is what keeps the clock restore from running twice.
     */
    private boolean timeManipulated = false;
    private boolean wasNightInitially = false;
    /**
     * Set only by setCaster or loaded from save; it is not part of synced data. Used for immunity
     * checks and caster lookup.
     */
    private UUID casterUuid = null;

    /**
     * Keeps the cast sound from being played more than once, and is saved so a reloaded entity
     * does not repeat it.
     */
    public boolean soundPlayed = false;

    /**
     * No physics and no gravity, so the entity stays where it was spawned for the whole event.
     */
    public SelsaLinEventEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Always rendered regardless of distance, because the effects reach up to 160 blocks
     * horizontally from the entity.
     */
    @Override
    public boolean shouldRenderAtSqrDistance(double pDistance) {
        return true;
    }

    /**
     * Returns true for any camera position, for the same reason as the distance check above.
     */
    @Override
    public boolean shouldRender(double pX, double pY, double pZ) {
        return true;
    }

    /**
     * Returns false for every damage source, so the entity cannot be hurt, including by its own
     * blast.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // A caster Y of -999 marks "no caster position known"
        builder.define(CASTER_POS, new Vector3f(0, -999.0f, 0));
        builder.define(EVENT_TICK, 0);
        // Day-cycle default of 6000 is what getSmoothCycle uses if tick 1 never captured a real
        // value.
        builder.define(INITIAL_TIME_CYCLE, 6000);
        builder.define(WAS_NIGHT, false);
    }

    /**
     * A null caster is ignored, leaving the UUID null and the position at the -999 sentinel. The
     * position is copied once at this call; nothing in the shown code updates it as the caster
     * moves.
     */
    public void setCaster(LivingEntity caster) {
        if (caster != null) {
            this.casterUuid = caster.getUUID();
            this.setCasterPos(new Vector3f((float)caster.getX(), (float)caster.getY(), (float)caster.getZ()));
        }
    }

    public UUID getCasterUuid() {
        return this.casterUuid;
    }

    public void setCasterPos(Vector3fc pos) {
        this.entityData.set(CASTER_POS, pos);
    }

    public Vector3fc getCasterPos() {
        return this.entityData.get(CASTER_POS);
    }

    /**
     * On the server it tries online players first, then any entity in any dimension, and returns
     * it only if it is living. Returns null when no UUID was recorded.
     */
    public LivingEntity getCasterEntity() {
        if (this.casterUuid == null) return null;
        if (this.level() instanceof ServerLevel sw) {
            net.minecraft.server.level.ServerPlayer player = sw.getServer().getPlayerList().getPlayer(this.casterUuid);
            if (player != null) return player;
            Entity ent = sw.getEntityInAnyDimension(this.casterUuid);
            if (ent instanceof LivingEntity le) return le;
        }
        // Reached on the client, and on the server when the UUID matched nothing living in the
        // earlier lookups.
        return this.level().getPlayerInAnyDimension(this.casterUuid);
    }

    @Override
    public void tick() {
        super.tick();

        // The server is authoritative: it counts and publishes the tick that all later phase
        // checks use.
        if (!this.level().isClientSide()) {
            this.eventTick++;
            this.entityData.set(EVENT_TICK, eventTick);
        } else {
            // The client advances its own counter and resyncs when it drifts from the server
            int syncedTick = this.entityData.get(EVENT_TICK);
            // Example: client at 100, server at 108; the gap is 8, which is more than 6, so the
            // client snaps to 108. A gap of 3 just increments the local count. A tick that snaps
            // does not also increment.
            if (eventTick == 0 && syncedTick > 0) {
                eventTick = syncedTick;
            } else if (syncedTick > 0 && Math.abs(eventTick - syncedTick) > 6) {
                eventTick = syncedTick;
            } else {
                eventTick++;
            }
        }

        // Everything in this branch changes the world and runs only on the server.
        if (!this.level().isClientSide()) {
            if (this.level() instanceof ServerLevel serverLevel) {
                // Tick 1 happens once per event. A reloaded entity resumes from its saved
                // eventTick, so it does not repeat this step.
                if (eventTick == 1) {
                    if (!soundPlayed) {
                        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundRegistry.BLACK_SUN_CAST, SoundSource.PLAYERS, SelsaLinConfig.INSTANCE.castSoundVolume, 1.0f);
                        soundPlayed = true;
                    }

                    if (SelsaLinConfig.INSTANCE.enableTimeShift) {
                        // Raw clock time is kept so restoreWorldState can later put the clock back
                        // on its natural track.
                        originalTimeOfDay = serverLevel.getDefaultClockTime();
                        timeManipulated = true;

                        // Java's % keeps the sign, so negatives are folded up. For example, -1000
                        // % 24000 is -1000, and adding 24000 gives 23000.
                        long cycle = originalTimeOfDay % 24000;
                        if (cycle < 0) cycle += 24000;

                        // Inclusive window 12500–23500. For example, a cycle of 13000 counts as
                        // night and gets the 60-tick ease, while 6000 gets 130 ticks.
                        wasNightInitially = (cycle >= 12500 && cycle <= 23500);

                        // Published so client-side getSmoothCycle and getSmoothSkyAngle compute
                        // the same curve as the server.
                        this.entityData.set(INITIAL_TIME_CYCLE, (int) cycle);
                        this.entityData.set(WAS_NIGHT, wasNightInitially);
                    }
                }

                // Clock is driven through tick 590, which is 510 plus the 80-tick ease-out. At
                // tick 591 it is restored once, because restoreWorldState clears timeManipulated.
                if (timeManipulated && eventTick <= 590) {
                    updateSmoothTimeOfDay(serverLevel);
                } else if (eventTick > 590 && timeManipulated) {
                    restoreWorldState();
                }

                if (SelsaLinConfig.INSTANCE.enableAtmosphericLightning) {
                    // One visual bolt at each of these fixed build-up ticks, then four at the
                    // impact tick.
                    if (eventTick == 90 || eventTick == 150 || eventTick == 210 || eventTick == 270 || eventTick == 330 || eventTick == 370 || eventTick == 395) {
                        spawnAtmosphericLightning(serverLevel, 1);
                    } else if (eventTick == 406) {
                        spawnAtmosphericLightning(serverLevel, 4);
                    }
                }
            }

            if (eventTick == 406) {
                // Zero-power explosion with no block interaction. It breaks no blocks; the crater
                // and damage come from the code below.
                this.level().explode(this, this.getX(), this.getY(), this.getZ(), 0.0F, Level.ExplosionInteraction.NONE);
                // First drill call at 406 also clears the column above the centre and scatters rim
                // fire before drilling step 0.
                progressiveLaserCraterDrill(eventTick);

                LivingEntity casterEntity = getCasterEntity();
                // Invulnerability granted here stays until restoreWorldState turns it off
                // (creative players keep theirs).
                if (casterEntity != null && SelsaLinConfig.INSTANCE.casterImmunity) {
                    casterEntity.setPermanentlyInvulnerable(true);
                    casterEntity.resetFallDistance();
                    casterEntity.clearFire();
                }

                if (SelsaLinConfig.INSTANCE.enableCataclysmDamage) {
                    // Box runs from the world's minimum build height up to Y 320, so a target's
                    // height does not matter. The distance test below then trims it to a cylinder.
                    int bottomY = this.level().getMinY();
                    int topY = 320;
                    double blastRadius = SelsaLinConfig.INSTANCE.cataclysmDamageRadius;
                    float blastDamage = SelsaLinConfig.INSTANCE.cataclysmDamageAmount;

                    AABB fullDamageAABB = new AABB(this.getX() - blastRadius, bottomY, this.getZ() - blastRadius, this.getX() + blastRadius, topY, this.getZ() + blastRadius);
                    // getEntities excludes this entity itself; the isAlive filter drops entities
                    // already dead or removed.
                    List<Entity> targets = this.level().getEntities(this, fullDamageAABB, Entity::isAlive);

                    for (Entity target : targets) {

                        // Caster is skipped by UUID even if the lookup returned null. When the
                        // caster is found, its allies and any entity carrying it as a passenger
                        // are also spared.
                        if (SelsaLinConfig.INSTANCE.casterImmunity) {
                            if ((this.casterUuid != null && target.getUUID().equals(this.casterUuid)) ||
                                    (casterEntity != null && (target == casterEntity || target.isAlliedTo(casterEntity) || target.hasPassenger(casterEntity)))) {
                                continue;
                            }
                        }

                        double dx = target.getX() - this.getX();
                        double dz = target.getZ() - this.getZ();
                        double horizontalDist = Math.sqrt(dx * dx + dz * dz);

                        // The AABB is square, so corners are trimmed here. With radius 10, a
                        // target at dx 8, dz 8 is 11.3 away and is skipped.
                        if (horizontalDist > blastRadius) {
                            continue;
                        }

                        // Dragon is hit through each of its parts and then through the dragon
                        // itself, and its health is forced to zero either way.
                        if (SelsaLinConfig.INSTANCE.killEnderDragonDirectly && target instanceof EnderDragon dragon) {
                            if (this.level() instanceof ServerLevel sw) {
                                for (EnderDragonPart part : dragon.getSubEntities()) {
                                    dragon.hurt(sw, part, this.damageSources().fellOutOfWorld(), blastDamage);
                                }
                            }
                            dragon.hurt(this.damageSources().fellOutOfWorld(), blastDamage);
                            dragon.setHealth(0.0F);
                        } else if (SelsaLinConfig.INSTANCE.killEnderDragonDirectly && target instanceof EnderDragonPart part) {
                            if (part.parentMob != null && this.level() instanceof ServerLevel sw) {
                                for (EnderDragonPart p : part.parentMob.getSubEntities()) {
                                    part.parentMob.hurt(sw, p, this.damageSources().fellOutOfWorld(), blastDamage);
                                }
                                part.parentMob.hurt(this.damageSources().fellOutOfWorld(), blastDamage);
                                part.parentMob.setHealth(0.0F);
                            }
                        } else if (target instanceof LivingEntity living) {
                            if (SelsaLinConfig.INSTANCE.igniteTargets) {
                                living.igniteForSeconds(SelsaLinConfig.INSTANCE.igniteDurationSeconds);
                            }
                            // Out-of-world damage is used for every hit in this method.
                            living.hurt(this.damageSources().fellOutOfWorld(), blastDamage);
                            // At 10000 or more configured damage, death is forced even if the hurt
                            // call was absorbed.
                            if (blastDamage >= 10000.0F) {
                                living.setHealth(0.0F);
                                living.die(this.damageSources().fellOutOfWorld());
                            }

                            if (!(living instanceof Player) && SelsaLinConfig.INSTANCE.knockbackMultiplier > 0.0f) {
                                // The minimum length of 0.1 keeps the direction finite for a
                                // target standing on the centre. Example with kb 1: dx 3, dz 4
                                // gives len 5 and a push of (3.3, 3.8, 4.4).
                                double len = Math.max(0.1, horizontalDist);
                                float kb = SelsaLinConfig.INSTANCE.knockbackMultiplier;
                                Vec3 knock = new Vec3((dx / len) * 5.5 * kb, 3.8 * kb, (dz / len) * 5.5 * kb);
                                living.setDeltaMovement(knock);
                                living.syncVelocity = true;
                            }
                        } else {
                            // Non-living targets, such as items or projectiles, are removed
                            // outright rather than damaged.
                            if (this.level() instanceof ServerLevel sw) {
                                target.kill(sw);
                            } else {
                                target.discard();
                            }
                        }
                    }
                }
            } else if (eventTick > 406 && eventTick < 510) {
                // Ticks 407–430 are drill steps 1–24; step 0 ran at the impact tick, completing
                // the 25-step schedule.
                if (eventTick <= 430) {
                    progressiveLaserCraterDrill(eventTick);
                }

                // Immunity is re-applied every 5 ticks during the beam, for example if something
                // else cleared the invulnerable flag.
                if (eventTick % 5 == 0) {
                    LivingEntity casterEntity = getCasterEntity();
                    if (casterEntity != null && SelsaLinConfig.INSTANCE.casterImmunity) {
                        casterEntity.setPermanentlyInvulnerable(true);
                        casterEntity.resetFallDistance();
                        casterEntity.clearFire();
                    }
                }

                // Even ticks only: 408, 410 … 508, which is 51 beam hits. Unlike the impact blast,
                // the beam applies no ignition or knockback.
                if (SelsaLinConfig.INSTANCE.enableCataclysmDamage && eventTick % 2 == 0) {
                    int bottomY = this.level().getMinY();
                    int topY = 320;
                    double beamRadius = SelsaLinConfig.INSTANCE.beamDamageRadius;
                    float beamDamage = SelsaLinConfig.INSTANCE.beamDamageAmount;

                    AABB beamAABB = new AABB(this.getX() - beamRadius, bottomY, this.getZ() - beamRadius, this.getX() + beamRadius, topY, this.getZ() + beamRadius);
                    List<Entity> beamTargets = this.level().getEntities(this, beamAABB, Entity::isAlive);
                    LivingEntity casterEntity = getCasterEntity();

                    for (Entity target : beamTargets) {

                        if (SelsaLinConfig.INSTANCE.casterImmunity) {
                            if ((this.casterUuid != null && target.getUUID().equals(this.casterUuid)) ||
                                    (casterEntity != null && (target == casterEntity || target.isAlliedTo(casterEntity) || target.hasPassenger(casterEntity)))) {
                                continue;
                            }
                        }

                        double dx = target.getX() - this.getX();
                        double dz = target.getZ() - this.getZ();
                        // Compares squared distances, so no square root is needed for the circle
                        // test.
                        if (dx * dx + dz * dz <= beamRadius * beamRadius) {
                            if (SelsaLinConfig.INSTANCE.killEnderDragonDirectly && target instanceof EnderDragon dragon) {
                                if (this.level() instanceof ServerLevel sw) {
                                    for (EnderDragonPart part : dragon.getSubEntities()) {
                                        dragon.hurt(sw, part, this.damageSources().fellOutOfWorld(), beamDamage);
                                    }
                                }
                                dragon.hurt(this.damageSources().fellOutOfWorld(), beamDamage);
                                dragon.setHealth(0.0F);
                            } else if (SelsaLinConfig.INSTANCE.killEnderDragonDirectly && target instanceof EnderDragonPart part) {
                                if (part.parentMob != null && this.level() instanceof ServerLevel sw) {
                                    for (EnderDragonPart p : part.parentMob.getSubEntities()) {
                                        part.parentMob.hurt(sw, p, this.damageSources().fellOutOfWorld(), beamDamage);
                                    }
                                    part.parentMob.hurt(this.damageSources().fellOutOfWorld(), beamDamage);
                                    part.parentMob.setHealth(0.0F);
                                }
                            } else if (target instanceof LivingEntity living) {
                                living.hurt(this.damageSources().fellOutOfWorld(), beamDamage);
                                if (beamDamage >= 10000.0F) {
                                    living.setHealth(0.0F);
                                    living.die(this.damageSources().fellOutOfWorld());
                                }
                            } else {
                                if (this.level() instanceof ServerLevel sw) {
                                    target.kill(sw);
                                } else {
                                    target.discard();
                                }
                            }
                        }
                    }
                }
            }

            // Removal after tick 800 goes through onRemoval, which restores time and caster state.
            if (eventTick > 800) {
                this.discard();
            }

        } else {
            // Client-only visuals. addParticle here only spawns particles locally; each helper
            // checks its own tick window.
            Vector3fc caster = this.getCasterPos();
            spawnCasterSacredWard(caster);
            spawnRunetracerCircumference();
            spawnFibonacciVortex();
            spawnVioletLaserRailSparks();

            if (eventTick >= 75 && eventTick <= 186) {
                spawnRibbonStardustComets();
            }

            if (eventTick >= 160 && eventTick <= 405) {
                spawnFallingStarParticles();
            }

            if (eventTick == 406) {
                spawnCataclysmShockwaveAndPlume();
                spawnHorizonCleaveFlash();
            } else if (eventTick > 406 && eventTick < 505) {
                // Descending helix around the beam
                for (int yStep = -64; yStep < 112; yStep += 8) {
                    // 22 points from 64 below to 104 above the entity, on a 7.5-block helix. The
                    // helix turns 0.4 rad per tick and 0.16 rad per 8-block step, and its
                    // particles drift downward.
                    double yPos = this.getY() + yStep;
                    double helixAngle = yStep * 0.16 + eventTick * 0.4;
                    double hx = this.getX() + Math.cos(helixAngle) * 7.5;
                    double hz = this.getZ() + Math.sin(helixAngle) * 7.5;

                    level().addParticle(WHITE_TO_CYAN, hx, yPos, hz, 0.0, -0.22, 0.0);
                    if (random.nextFloat() < 0.4f) {
                        level().addParticle(net.minecraft.core.particles.ParticleTypes.ELECTRIC_SPARK, hx, yPos, hz, 0.0, 0.05, 0.0);
                    }
                }
            }

            // Fallout window 480–720; its density fades out inside spawnLingeringStardustFallout.
            if (eventTick >= 480 && eventTick <= 720) {
                spawnLingeringStardustFallout();
            }
        }
    }

    /**
     * Dust that shifts colour from the first RGB value to the second. The float is the particle
     * scale.
     */
    private static final net.minecraft.core.particles.DustColorTransitionOptions VIOLET_TO_CRIMSON =
            new net.minecraft.core.particles.DustColorTransitionOptions(0xEA33E5, 0xA50C59, 1.15f);
    private static final net.minecraft.core.particles.DustColorTransitionOptions GOLD_TO_EMBER =
            new net.minecraft.core.particles.DustColorTransitionOptions(0xFFE566, 0xFF5919, 1.25f);
    private static final net.minecraft.core.particles.DustColorTransitionOptions WHITE_TO_CYAN =
            new net.minecraft.core.particles.DustColorTransitionOptions(0xFFFFFF, 0x59D8FF, 1.3f);
    /**
     * Single-colour dust used by the rail sparks and the horizon flash line.
     */
    private static final net.minecraft.core.particles.DustParticleOptions NEON_PINK =
            new net.minecraft.core.particles.DustParticleOptions(0xFF3FBF, 1.2f);

    /**
     * Skipped when no caster position is known (the -999 sentinel) and from tick 490 on. Every 8th
     * tick it spawns a 12-point ring, 30° apart at radius 1.8, drifting outward. On each tick
     * there is also a 40% chance of one glow 0.4–2.6 blocks from the caster.
     */
    private void spawnCasterSacredWard(Vector3fc caster) {
        if (caster.y() <= -900.0f || eventTick >= 490) return;
        Level level = this.level();

        if (eventTick % 8 == 0) {
            int count = 12;
            for (int i = 0; i < count; i++) {
                double angle = i * (Math.PI * 2 / count);
                double rx = Math.cos(angle) * 1.8;
                double rz = Math.sin(angle) * 1.8;
                level.addParticle(VIOLET_TO_CRIMSON, caster.x() + rx, caster.y() + 0.15, caster.z() + rz,
                        Math.cos(angle) * 0.04, 0.01, Math.sin(angle) * 0.04);
            }
        }

        if (random.nextFloat() < 0.4f) {
            double cAngle = random.nextDouble() * Math.PI * 2;
            double cDist = 0.4 + random.nextDouble() * 2.2;
            level.addParticle(net.minecraft.core.particles.ParticleTypes.GLOW,
                    caster.x() + Math.cos(cAngle) * cDist,
                    caster.y() + 0.2,
                    caster.z() + Math.sin(cAngle) * cDist,
                    0, 0.03, 0);
        }
    }

    /**
     * Active for ticks 10–405. Four outer tracers 90° apart orbit at radius 26, advancing 0.032
     * rad per tick. Three inner tracers 120° apart orbit at radius 16 in the opposite direction at
     * 0.048 rad per tick. The glow and end-rod velocities are tangent to each circle, and are
     * spawned on even ticks only.
     */
    private void spawnRunetracerCircumference() {
        if (eventTick < 10 || eventTick >= 406) return;
        Level level = this.level();
        double ox = this.getX();
        double oy = this.getY();
        double oz = this.getZ();

        int outerTracers = 4;
        for (int k = 0; k < outerTracers; k++) {
            double angle = eventTick * 0.032 + k * (Math.PI * 2 / outerTracers);
            double tx = ox + Math.cos(angle) * 26.0;
            double tz = oz + Math.sin(angle) * 26.0;
            level.addParticle(VIOLET_TO_CRIMSON, tx, oy + 0.58, tz, 0, 0.01, 0);

            if (eventTick % 2 == 0) {
                level.addParticle(net.minecraft.core.particles.ParticleTypes.GLOW,
                        tx, oy + 0.6, tz,
                        -Math.sin(angle) * 0.04, 0.02, Math.cos(angle) * 0.04);
            }
        }

        int innerTracers = 3;
        for (int k = 0; k < innerTracers; k++) {
            double angle = -eventTick * 0.048 + k * (Math.PI * 2 / innerTracers);
            double tx = ox + Math.cos(angle) * 16.0;
            double tz = oz + Math.sin(angle) * 16.0;
            level.addParticle(GOLD_TO_EMBER, tx, oy + 0.54, tz, 0, 0.01, 0);

            if (eventTick % 2 == 0) {
                level.addParticle(net.minecraft.core.particles.ParticleTypes.END_ROD,
                        tx, oy + 0.56, tz,
                        Math.sin(angle) * 0.03, 0.015, -Math.cos(angle) * 0.03);
            }
        }
    }

    /**
     * Active for ticks 60–405, with 6 motes per tick, rising to 10 from tick 350. The motes spiral
     * in toward a point 96 blocks above the entity.
     */
    private void spawnFibonacciVortex() {
        if (eventTick < 60 || eventTick >= 406) return;
        Level level = this.level();
        double ox = this.getX();
        double riftY = this.getY() + 96.0;
        double oz = this.getZ();

        int motes = eventTick >= 350 ? 10 : 6;
        for (int m = 0; m < motes; m++) {
            // p runs from 0 (outer edge) to 1 (rift centre) along the spiral
            double p = (eventTick * 0.016 + m * (1.0 / motes) + random.nextDouble() * 0.04) % 1.0;

            // Radius shrinks nonlinearly as p grows. p = 0 gives 160 and p = 0.5 gives about 63.
            // Since p advances 0.016 per tick, each mote's phase wraps about every 62 ticks.
            double r = 160.0 * Math.pow(1.0 - p, 1.35);
            double theta = m * (Math.PI / 3.0) + p * 4.20 + eventTick * 0.025;

            double sx = ox + Math.cos(theta) * r;
            double sz = oz + Math.sin(theta) * r;
            // Motes start 14 blocks below the rift at the outer edge and rise to rift height at
            // the centre.
            double sy = riftY - (1.0 - p) * 14.0;

            // Velocity pulls 6% of the offset toward the centre, plus a fixed 0.15 tangential
            // component, giving the swirl.
            double vx = (ox - sx) * 0.06 - Math.sin(theta) * 0.15;
            double vz = (oz - sz) * 0.06 + Math.cos(theta) * 0.15;
            double vy = (riftY - sy) * 0.06;

            if (m % 2 == 0) {
                level.addParticle(VIOLET_TO_CRIMSON, sx, sy, sz, vx, vy, vz);
            } else {
                level.addParticle(net.minecraft.core.particles.ParticleTypes.REVERSE_PORTAL, sx, sy, sz, vx, vy, vz);
            }
            if (random.nextFloat() < 0.35f) {
                level.addParticle(net.minecraft.core.particles.ParticleTypes.END_ROD, sx, sy, sz, vx * 0.4, vy * 0.4, vz * 0.4);
            }
        }
    }

    /**
     * Called for ticks 75–186. Six comets 60° apart rotate 0.05 rad per tick at a random 14–52
     * blocks out and 0.8–26.8 blocks up, each drifting inward by 3% of its offset.
     */
    private void spawnRibbonStardustComets() {
        Level level = this.level();
        double ox = this.getX();
        double oy = this.getY();
        double oz = this.getZ();

        for (int k = 0; k < 6; k++) {
            double angle = eventTick * 0.05 + k * (Math.PI / 3.0);
            double dist = 14.0 + random.nextDouble() * 38.0;
            double rx = ox + Math.cos(angle) * dist;
            double rz = oz + Math.sin(angle) * dist;
            double ry = oy + 0.8 + random.nextDouble() * 26.0;

            level.addParticle(GOLD_TO_EMBER, rx, ry, rz, (ox - rx) * 0.03, 0.03, (oz - rz) * 0.03);

            if (random.nextFloat() < 0.35f) {
                level.addParticle(net.minecraft.core.particles.ParticleTypes.END_ROD, rx, ry, rz,
                        (ox - rx) * 0.015, 0.02, (oz - rz) * 0.015);
            }
        }
    }

    /**
     * Called for ticks 160–405. Three stars per tick appear 4–42 blocks out and 35–90 blocks up,
     * falling at 0.42–0.70 blocks per tick.
     */
    private void spawnFallingStarParticles() {
        Level level = this.level();
        double ox = this.getX();
        double oy = this.getY();
        double oz = this.getZ();

        for (int i = 0; i < 3; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double dist = 4.0 + random.nextDouble() * 38.0;
            double px = ox + Math.cos(angle) * dist;
            double pz = oz + Math.sin(angle) * dist;
            double py = oy + 35.0 + random.nextDouble() * 55.0;

            level.addParticle(net.minecraft.core.particles.ParticleTypes.END_ROD, px, py, pz, 0, -0.42 - random.nextDouble() * 0.28, 0);
            level.addParticle(GOLD_TO_EMBER, px, py, pz, (random.nextDouble() - 0.5) * 0.04, -0.32, (random.nextDouble() - 0.5) * 0.04);

            if (random.nextFloat() < 0.25f) {
                level.addParticle(net.minecraft.core.particles.ParticleTypes.FIREWORK, px, py, pz, 0, -0.15, 0);
            }
        }
    }

    /**
     * Spawned once, at the impact tick: flashes at ground and rift height, a sonic boom at the
     * rift, and a 320-block line of sparks.
     */
    private void spawnHorizonCleaveFlash() {
        Level level = this.level();
        double ox = this.getX();
        double riftY = this.getY() + 96.0;
        double oz = this.getZ();

        level.addParticle(net.minecraft.core.particles.ColorParticleOption.create(net.minecraft.core.particles.ParticleTypes.FLASH, 0xFFFFFF),
                ox, this.getY() + 3.0, oz, 0, 0, 0);
        level.addParticle(net.minecraft.core.particles.ColorParticleOption.create(net.minecraft.core.particles.ParticleTypes.FLASH, 0xFFFFFF),
                ox, riftY, oz, 0, 0, 0);

        level.addParticle(net.minecraft.core.particles.ParticleTypes.SONIC_BOOM, ox, riftY, oz, 0, 0, 0);

        // A straight line of sparks across the sky, rotated 28 degrees
        double yaw = Math.toRadians(28.0);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        int sparkCount = 64;

        for (int i = 0; i < sparkCount; i++) {
            // 64 points evenly spaced from -160 to 160, about 5.08 apart. With the 28° rotation,
            // the first point lands about 141.3 toward negative X and 75.1 toward positive Z from
            // the centre.
            double localX = -160.0 + ((double) i / (sparkCount - 1)) * 320.0;
            double wx = ox + localX * cosYaw;
            double wz = oz - localX * sinYaw;
            double wy = riftY + (random.nextDouble() - 0.5) * 4.0;

            level.addParticle(net.minecraft.core.particles.ParticleTypes.ELECTRIC_SPARK, wx, wy, wz, 0.0, -0.05, 0.0);
            level.addParticle(NEON_PINK, wx, wy, wz, (random.nextDouble() - 0.5) * 0.1, 0.0, (random.nextDouble() - 0.5) * 0.1);
        }
    }

    /**
     * Active for ticks 70–405. Three neon sparks per tick, spread 120° apart plus jitter, ring the
     * rift at radius 8–15.5 and move tangentially at 0.35.
     */
    private void spawnVioletLaserRailSparks() {
        if (eventTick < 70 || eventTick >= 406) return;

        Level level = this.level();
        double ox = this.getX();
        double riftY = this.getY() + 96.0;
        double oz = this.getZ();

        int count = 3;
        for (int i = 0; i < count; i++) {
            double angle = eventTick * 0.08 + i * Math.PI * 2 / count + (random.nextDouble() - 0.5) * 0.2;
            double r = 8.0 + random.nextDouble() * 7.5;
            double wx = ox + Math.cos(angle) * r;
            double wz = oz + Math.sin(angle) * r;
            double wy = riftY + (random.nextDouble() - 0.5) * 0.8;

            double vx = -Math.sin(angle) * 0.35;
            double vz = Math.cos(angle) * 0.35;
            level.addParticle(NEON_PINK, wx, wy, wz, vx, 0.0, vz);

            if (random.nextFloat() < 0.35f) {
                level.addParticle(net.minecraft.core.particles.ParticleTypes.ELECTRIC_SPARK, wx, wy, wz, vx * 0.5, 0.02, vz * 0.5);
            }
        }
    }

    /**
     * Impact burst: 72 outward rays 5° apart at speed 2.4–3.6, 60 plume points up to 120 blocks
     * high within radius 12, and 75 lava droplets.
     */
    private void spawnCataclysmShockwaveAndPlume() {
        Level level = this.level();
        double ox = this.getX();
        double oy = this.getY();
        double oz = this.getZ();

        level.addParticle(net.minecraft.core.particles.ParticleTypes.SONIC_BOOM, ox, oy + 1.5, oz, 0, 0, 0);
        level.addParticle(net.minecraft.core.particles.ParticleTypes.EXPLOSION_EMITTER, ox, oy + 2.0, oz, 0, 0, 0);
        level.addParticle(net.minecraft.core.particles.ParticleTypes.EXPLOSION_EMITTER, ox, oy + 18.0, oz, 0, 0, 0);

        int waveCount = 72;
        for (int i = 0; i < waveCount; i++) {
            double angle = i * (Math.PI * 2 / waveCount);
            double speed = 2.4 + random.nextDouble() * 1.2;
            double vx = Math.cos(angle) * speed;
            double vz = Math.sin(angle) * speed;

            level.addParticle(WHITE_TO_CYAN, ox, oy + 0.8, oz, vx, 0.08, vz);
            level.addParticle(VIOLET_TO_CRIMSON, ox, oy + 0.5, oz, vx * 0.75, 0.05, vz * 0.75);
        }

        for (int p = 0; p < 60; p++) {
            double h = random.nextDouble() * 120.0;
            double r = random.nextDouble() * 12.0;
            double a = random.nextDouble() * Math.PI * 2;

            level.addParticle(net.minecraft.core.particles.ParticleTypes.END_ROD, ox + Math.cos(a) * r, oy + h, oz + Math.sin(a) * r, 0, 0.35, 0);
            level.addParticle(GOLD_TO_EMBER, ox + Math.cos(a) * r, oy + h, oz + Math.sin(a) * r, 0, 0.2, 0);
        }

        for (int lv = 0; lv < 75; lv++) {
            double lx = (random.nextDouble() - 0.5) * 4.0;
            double lz = (random.nextDouble() - 0.5) * 4.0;
            double ly = 0.9 + random.nextDouble() * 2.2;
            level.addParticle(net.minecraft.core.particles.ParticleTypes.LAVA, ox, oy + 1.5, oz, lx, ly, lz);
        }
    }

    private void spawnLingeringStardustFallout() {
        Level level = this.level();
        double ox = this.getX();
        double oy = this.getY();
        double oz = this.getZ();

        // aftProg rises linearly from 0 at tick 480 to 1 at tick 720, and the fade is its inverse
        // squared. At tick 600, progress is 0.5 and the fade is 0.25. At 720 the fade reaches 0
        // and the method returns early.
        float aftProg = net.minecraft.util.Mth.clamp((eventTick - 480) / 240.0f, 0.0f, 1.0f);
        float aftFade = (1.0f - aftProg) * (1.0f - aftProg);
        if (aftFade <= 0.001f) return;

        for (int sm = 0; sm < 4; sm++) {
            // Slot 0 always spawns while the fade is above 0.001; slots 1–3 each need a random
            // roll below the fade.
            if (random.nextFloat() <= aftFade || sm <= 0) {
                double smR = random.nextDouble() * 28.0;
                double smAng = random.nextDouble() * Math.PI * 2.0;
                double smX = ox + Math.cos(smAng) * smR;
                double smZ = oz + Math.sin(smAng) * smR;
                double smY = oy + 0.3 + random.nextDouble() * 14.0;

                level.addParticle(GOLD_TO_EMBER, smX, smY, smZ, (random.nextDouble() - 0.5) * 0.02, -0.04 * aftFade, (random.nextDouble() - 0.5) * 0.02);

                if (random.nextFloat() < 0.4f) {
                    level.addParticle(net.minecraft.core.particles.ParticleTypes.GLOW, smX, smY, smZ, 0, -0.02 * aftFade, 0);
                }

                if (random.nextFloat() < 0.3f * aftFade) {
                    level.addParticle(net.minecraft.core.particles.ParticleTypes.CAMPFIRE_COSY_SMOKE, smX, oy + 0.3, smZ, 0, 0.08 * aftFade, 0);
                }
            }
        }
    }

    /**
     * Does nothing when block destruction is disabled. At tick 406 it clears everything above the
     * centre within maxRadius and scatters rim fire. On ticks 406–430 it then drills one band of
     * layers per tick, over 25 steps.
     */
    private void progressiveLaserCraterDrill(int tick) {
        if (!SelsaLinConfig.INSTANCE.enableBlockDestruction) return;
        Level level = this.level();
        BlockPos center = this.blockPosition();

        int maxRadius = SelsaLinConfig.INSTANCE.craterMaxRadius;
        int bottomY = level.getMinY();
        // Drilling stops craterBedrockBuffer layers above the minimum height, but the depth is
        // never less than 20. Example: centre Y 64, min Y -64, buffer 5 gives a target of -59 and
        // a depth of 123.
        int targetBottomY = bottomY + SelsaLinConfig.INSTANCE.craterBedrockBuffer;
        int totalDepth = Math.max(20, center.getY() - targetBottomY);

        if (tick == 406) {
            // Clear everything above the center inside the crater radius
            int skyStartY = Math.min(center.getY() + 120, 319);
            int rSq = maxRadius * maxRadius;

            for (int dx = -maxRadius; dx <= maxRadius; dx++) {
                for (int dz = -maxRadius; dz <= maxRadius; dz++) {
                    if (dx * dx + dz * dz <= rSq) {
                        // Only columns whose motion-blocking top is above the centre are scanned,
                        // and each is cleared from its top (capped) down to just above the centre.
                        int topY = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, center.getX() + dx, center.getZ() + dz);
                        if (topY > center.getY()) {
                            int startY = Math.min(topY, skyStartY);
                            for (int py = startY; py > center.getY(); py--) {
                                BlockPos pos = new BlockPos(center.getX() + dx, py, center.getZ() + dz);
                                BlockState state = level.getBlockState(pos);

                                // Blocks with negative destroy speed are unbreakable ones and are
                                // left in place. UPDATE_ALL updates neighbours and sends the change to
                                // clients.
                                if (!state.isAir() && state.getDestroySpeed(level, pos) >= 0.0f) {
                                    level.setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                                }
                            }
                        }
                    }
                }
            }

            // Fire ring between maxRadius and maxRadius + 3. Each surface air block over a
            // solid-rendering block has a 25% chance to ignite.
            if (SelsaLinConfig.INSTANCE.scatterRimFire) {
                for (int dx = -maxRadius - 3; dx <= maxRadius + 3; dx++) {
                    for (int dz = -maxRadius - 3; dz <= maxRadius + 3; dz++) {
                        double distSq = dx * dx + dz * dz;
                        if (distSq > rSq && distSq <= (maxRadius + 3) * (maxRadius + 3)) {
                            BlockPos surfacePos = level.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, center.offset(dx, 0, dz));
                            if (level.getBlockState(surfacePos).isAir() && level.getBlockState(surfacePos.below()).isSolidRender()) {
                                if (random.nextFloat() < 0.25f) {
                                    level.setBlock(surfacePos, net.minecraft.world.level.block.Blocks.FIRE.defaultBlockState(), Block.UPDATE_ALL);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Drill downwards over 25 ticks, a band of layers per tick
        int totalSteps = 25;
        int step = tick - 406;
        if (step >= 0 && step < totalSteps) {
            // With depth 123 there are ceil(123/25) = 5 layers per step. Step 0 covers dy 0 to -5,
            // step 1 covers -5 to -10, and step 24 covers -120 to -123. Adjacent bands share one
            // boundary layer, which is already air by then.
            int layersPerStep = (int) Math.ceil((double) totalDepth / totalSteps);
            int startDy = -(step * layersPerStep);
            int endDy = -Math.min(totalDepth, (step + 1) * layersPerStep);

            for (int dy = startDy; dy >= endDy; dy--) {
                int currentY = center.getY() + dy;
                // Layers at or below one above the minimum height are never touched.
                if (currentY <= bottomY + 1) continue;

                float r;
                float depthProg = (float)(-dy) / totalDepth;
                // Radius narrows from maxRadius to 72% over the top 15% of the depth, then holds
                // near 70% with a ±0.5 sine wobble. Example with maxRadius 20: 20 at the top, 14.4
                // at 15% depth, then about 14 below that.
                if (depthProg < 0.15f) {
                    r = Mth.lerp(depthProg / 0.15f, maxRadius, Math.max(1.0f, maxRadius * 0.72f));
                } else {
                    r = (maxRadius * 0.7f) + (float)Math.sin(dy * 0.25) * 0.5f;
                }

                float rSq = r * r;
                int rInt = (int) Math.ceil(r);

                for (int dx = -rInt; dx <= rInt; dx++) {
                    for (int dz = -rInt; dz <= rInt; dz++) {
                        float distSq = dx * dx + dz * dz;
                        if (distSq <= rSq) {
                            BlockPos pos = center.offset(dx, dy, dz);
                            BlockState state = level.getBlockState(pos);

                            if (!state.isAir() && state.getDestroySpeed(level, pos) >= 0.0f) {
                                level.setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Places count visual-only bolts, which cause no fire or damage, at random points 32–77 blocks
     * away horizontally. Each is set on the motion-blocking surface at the block centre. The Y of
     * 0 in the lookup position is replaced by the heightmap height.
     */
    private void spawnAtmosphericLightning(ServerLevel serverLevel, int count) {
        if (!SelsaLinConfig.INSTANCE.enableAtmosphericLightning) return;
        for (int i = 0; i < count; i++) {
            double angle = Math.random() * Math.PI * 2;
            double dist = 32.0 + Math.random() * 45.0;
            double lx = this.getX() + Math.cos(angle) * dist;
            double lz = this.getZ() + Math.sin(angle) * dist;

            net.minecraft.core.BlockPos topPos = serverLevel.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, new net.minecraft.core.BlockPos((int) lx, 0, (int) lz));
            net.minecraft.world.entity.LightningBolt lightning = EntityTypes.LIGHTNING_BOLT.create(serverLevel, net.minecraft.world.entity.EntitySpawnReason.EVENT);

            if (lightning != null) {
                lightning.setPos(topPos.getX() + 0.5, topPos.getY(), topPos.getZ() + 0.5);
                lightning.setVisualOnly(true);
                serverLevel.addFreshEntity(lightning);
            }
        }
    }

    /**
     * Day-cycle value for event tick t: eases into midnight (18000), holds it,
     * then eases back to where the natural cycle would have been.
     */
    public double getSmoothCycle(float t) {
        // Synced values are read here, not the private fields, so this works identically on client
        // and server.
        double c0 = this.entityData.get(INITIAL_TIME_CYCLE);
        boolean night = this.entityData.get(WAS_NIGHT);

        // Example, day start: c0 = 6000 uses the 130-tick ease, and t = 65 gives smoothStep(0.5) =
        // 0.5, so the cycle is 12000. Ease-out runs over ticks 510–590 toward c0 + t, reaching
        // 6590 at t = 590.
        if (night) {
            if (t <= 60.0f) {
                float p = smoothStep(t / 60.0f);
                return Mth.lerp(p, c0, 18000.0);
            }
            else if (t <= 510.0f) {
                return 18000.0;
            }
            else {
                float p = smoothStep((t - 510.0f) / 80.0f);
                double naturalTarget = c0 + t;
                return Mth.lerp(p, 18000.0, naturalTarget);
            }
        } else {
            if (t <= 130.0f) {
                float p = smoothStep(t / 130.0f);
                return Mth.lerp(p, c0, 18000.0);
            }
            else if (t <= 510.0f) {
                return 18000.0;
            }
            else {
                float p = smoothStep((t - 510.0f) / 80.0f);
                double naturalTarget = c0 + t;
                return Mth.lerp(p, 18000.0, naturalTarget);
            }
        }
    }

    /**
     * Returns -1 outside ticks 1–590 to mean no sky override. The gate uses the field eventTick,
     * while the curve uses the t passed in.
     */
    public float getSmoothSkyAngle(float t) {
        if (eventTick <= 0 || eventTick > 590) return -1.0f;

        double targetCycle = getSmoothCycle(t);

        // Maps the cycle to a 0–1 sky angle. Example: cycle 18000 gives d = 0.5 and e = 0.5, so
        // the angle is (1 + 0.5) / 3 = 0.5.
        double d = Mth.frac(targetCycle / 24000.0 - 0.25);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float)((d * 2.0 + e) / 3.0);
    }

    /**
     * Quintic 6t⁵ − 15t⁴ + 10t³ with the input clamped to 0–1. The slope and curvature are zero at
     * both ends, and 0.5 maps to 0.5.
     */
    private static float smoothStep(float t) {
        t = Mth.clamp(t, 0.0F, 1.0F);
        return t * t * t * (t * (t * 6.0F - 15.0F) + 10.0F);
    }

    private void updateSmoothTimeOfDay(ServerLevel serverLevel) {
        if (originalTimeOfDay < 0) return;

        // Start of the captured day; the double modulo keeps the result non-negative for negative
        // times. Example: original 30000 gives dayZero 24000, and a target of 18000 sets the clock
        // to 42000.
        long dayZero = originalTimeOfDay - ((originalTimeOfDay % 24000 + 24000) % 24000);
        double targetCycle = getSmoothCycle(this.eventTick);

        long calculatedTime = dayZero + (long)targetCycle;

        // Sets the dimension's default clock and broadcasts a full clock sync to all players on
        // every call, which is every tick through 590. Nothing happens if the dimension has no
        // default clock.
        serverLevel.dimensionTypeRegistration().value().defaultClock().ifPresent(clock -> {
            serverLevel.getServer().clockManager().setTotalTicks(clock, calculatedTime);
            serverLevel.getServer().getPlayerList().broadcastAll(serverLevel.getServer().clockManager().createFullSyncPacket());
        });
    }

    /**
     * Clock goes to original + eventTick, so time resumes as if it had run normally. Example:
     * 30000 captured, restored at tick 591, gives 30591. Clearing timeManipulated makes a second
     * call, such as from onRemoval, skip the clock. The caster part runs on every call, and
     * creative players keep their invulnerability.
     */
    public void restoreWorldState() {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;
        if (timeManipulated) {
            if (originalTimeOfDay >= 0) {
                long finalTime = originalTimeOfDay + eventTick;
                serverLevel.dimensionTypeRegistration().value().defaultClock().ifPresent(clock -> {
                    serverLevel.getServer().clockManager().setTotalTicks(clock, finalTime);
                    serverLevel.getServer().getPlayerList().broadcastAll(serverLevel.getServer().clockManager().createFullSyncPacket());
                });
            }
            timeManipulated = false;
        }
        LivingEntity caster = getCasterEntity();
        if (caster != null) {
            caster.resetFallDistance();
            caster.clearFire();
            if (!(caster instanceof Player p) || !p.isCreative()) {
                caster.setPermanentlyInvulnerable(false);
            }
        }
    }

    @Override
    public void onRemoval(RemovalReason reason) {
        // The host calls this on every removal path, including the tick-800 discard and
        // unloading.
        restoreWorldState();
        super.onRemoval(reason);
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        // Defaults match defineSynchedData, so a save without these keys leaves no caster position
        // and tick 0. EVENT_TICK itself is republished on the next server tick.
        this.eventTick = input.getIntOr("EventTick", 0);

        float cx = input.getFloatOr("CasterX", 0.0f);
        float cy = input.getFloatOr("CasterY", -999.0f);
        float cz = input.getFloatOr("CasterZ", 0.0f);
        this.setCasterPos(new Vector3f(cx, cy, cz));

        // A malformed UUID string is ignored and casterUuid stays null.
        input.getString("CasterUuid").ifPresent(s -> {
            try {
                this.casterUuid = UUID.fromString(s);
            } catch (Exception ignored) {}
        });

        // Time fields are restored only when OriginalTimeOfDay is present. The synced cycle and
        // night flag are also reset here so clients rebuild the same curve.
        input.getLong("OriginalTimeOfDay").ifPresent(t -> {
            this.originalTimeOfDay = t;
            this.timeManipulated = input.getBooleanOr("TimeManipulated", false);
            this.wasNightInitially = input.getBooleanOr("WasNightInitially", false);
            int initCycle = input.getIntOr("InitialTimeCycle", 6000);
            this.entityData.set(INITIAL_TIME_CYCLE, initCycle);
            this.entityData.set(WAS_NIGHT, this.wasNightInitially);
        });

        this.soundPlayed = input.getBooleanOr("SoundPlayed", false);
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        output.putInt("EventTick", this.eventTick);

        Vector3fc pos = this.getCasterPos();
        output.putFloat("CasterX", pos.x());
        output.putFloat("CasterY", pos.y());
        output.putFloat("CasterZ", pos.z());

        if (this.casterUuid != null) {
            output.putString("CasterUuid", this.casterUuid.toString());
        }

        // Always written, including -1, so a reload keeps the not-captured state.
        output.putLong("OriginalTimeOfDay", this.originalTimeOfDay);
        output.putBoolean("TimeManipulated", this.timeManipulated);
        output.putBoolean("WasNightInitially", this.wasNightInitially);
        output.putInt("InitialTimeCycle", this.entityData.get(INITIAL_TIME_CYCLE));
        output.putBoolean("SoundPlayed", this.soundPlayed);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        // Standard spawn packet. The event's state reaches clients afterwards through synced data.
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}
