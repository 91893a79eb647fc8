// Stand-in for Minecraft's Level: blocks in a map (absent = air) from Y -64 to 319, entities in a
// list, and a record of the sounds, explosions and particles the code asked for.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Works without chunks or a server: setBlock ignores its update flags and only refuses a Y outside
 * -64 to 319, and every Heightmap type gives the same height.
 */
public abstract class Level implements BlockGetter {
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    public final Map<ParticleType<?>, Integer> particleCounts = new HashMap<>();

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public int getMinY() {
        return -64;
    }

    public int getMaxY() {
        return 319;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < getMinY() || pos.getY() > getMaxY()) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    /** The Y above the highest non-air block of the column, or the bottom when it is empty. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= getMinY(); y--) {
            if (blocks.containsKey(new BlockPos(x, y, z))) return y + 1;
        }
        return getMinY();
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /** Walks the segment block by block and stops where it enters the first block that stops it. */
    public HitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 delta = context.getTo().subtract(from);
        // Steps cell by cell along the segment; only ClipContext.stopsAt decides the stop, and it
        // ignores block shapes, so a block that is not a full solid cube never stops the ray,
        // unlike Minecraft's shape-based clip.
        int[] cell = {(int) Math.floor(from.x), (int) Math.floor(from.y), (int) Math.floor(from.z)};
        double[] start = {from.x, from.y, from.z};
        double[] d = {delta.x, delta.y, delta.z};
        int[] step = new int[3];
        double[] next = new double[3];
        double[] stride = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = d[i] > 0 ? 1 : -1;
            stride[i] = d[i] == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(d[i]);
            double toEdge = d[i] > 0 ? cell[i] + 1 - start[i] : start[i] - cell[i];
            next[i] = d[i] == 0 ? Double.POSITIVE_INFINITY : toEdge * stride[i];
        }
        double t = 0;
        while (t <= 1) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (context.stopsAt(getBlockState(pos))) {
                return new BlockHitResult(from.add(delta.scale(t)), pos, HitResult.Type.BLOCK);
            }
            // Picks the axis whose next cell boundary comes first: from (0.5, 0.5, 0.5) to (2.5,
            // 1.5, 0.5) the x stride is 0.5 and the y stride is 1, so next x is 0.25 and next y is
            // 0.5, and x steps first at t = 0.25.
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[axis];
            next[axis] += stride[axis];
            cell[axis] += step[axis];
        }
        return new BlockHitResult(context.getTo(), BlockPos.containing(context.getTo().x, context.getTo().y, context.getTo().z), HitResult.Type.MISS);
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && entity.getBoundingBox().intersects(box) && predicate.test(entity)) found.add(entity);
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    public Player getPlayerInAnyDimension(UUID uuid) {
        for (Entity entity : entities) {
            if (entity instanceof Player player && player.getUUID().equals(uuid)) return player;
        }
        return null;
    }

    /**
     * The excluded entity is ignored and nothing is heard; the sound is only added to the list.
     */
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }

    /** Records the explosion; NONE breaks no block, and no other kind is used here. */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explosions.add(new Explosion(x, y, z, radius, interaction));
    }

    /** Counts the particle on the client; the server shows none. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz) {
        if (clientSide) particleCounts.merge(particle.getType(), 1, Integer::sum);
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    public record Explosion(double x, double y, double z, float radius, ExplosionInteraction interaction) {
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }
}
