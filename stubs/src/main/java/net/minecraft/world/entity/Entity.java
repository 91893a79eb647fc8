// Stand-in for Minecraft's Entity: position, look, motion, fire, synched data, removal and saving.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean noGravity;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    protected boolean noPhysics;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void tick() {
        tickCount++;
        // Fire only counts down here, while Minecraft's entity also takes fire damage while it
        // burns.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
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

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getEyeHeight() {
        return type.getHeight() * 0.85F;
    }

    public Vec3 getEyePosition(float partialTick) {
        // partialTick is ignored and the current position is used, while Minecraft interpolates
        // from the previous tick's position.
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /** The look direction from the pitch (xRot) and yaw (yRot), in degrees. */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20));
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public boolean isAlliedTo(Entity other) {
        // This is always false, while Minecraft's compares the entities' teams.
        return false;
    }

    public boolean hasPassenger(Entity passenger) {
        // This is always false, while Minecraft's checks the entity's passenger list.
        return false;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // This deals no damage and returns false for every entity, living ones included, while
        // Minecraft's LivingEntity applies the damage here.
        return false;
    }

    public boolean shouldRenderAtSqrDistance(double distance) {
        // The range is a fixed 64 blocks, while Minecraft scales it by the bounding box size and
        // the view scale.
        return distance < 64 * 64;
    }

    public boolean shouldRender(double x, double y, double z) {
        return shouldRenderAtSqrDistance(distanceToSqr(x, y, z));
    }

    private double distanceToSqr(double px, double py, double pz) {
        return (x - px) * (x - px) + (y - py) * (y - py) + (z - pz) * (z - pz);
    }

    public boolean isAlive() {
        return removalReason == null;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void kill(ServerLevel level) {
        remove(RemovalReason.KILLED);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        this.removalReason = reason;
        onRemoval(reason);
    }

    /** Called by the host on every removal, unloading included. */
    public void onRemoval(RemovalReason reason) {
    }

    /** Saves the entity as the host does: its UUID and position, then the entity's own data. */
    public void saveWithoutId(ValueOutput output) {
        // Only these four values are written, with the UUID as a string, while Minecraft writes
        // the UUID as an int array and the position as a Pos list, with motion, rotation, fire and
        // more.
        output.putString("UUID", uuid.toString());
        output.putDouble("X", x);
        output.putDouble("Y", y);
        output.putDouble("Z", z);
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        input.getString("UUID").ifPresent(s -> uuid = UUID.fromString(s));
        setPos(input.getDoubleOr("X", 0), input.getDoubleOr("Y", 0), input.getDoubleOr("Z", 0));
        readAdditionalSaveData(input);
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION
    }
}
