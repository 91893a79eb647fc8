/*
 * Exercises the server side through the host's own calls: staff use, ticking, saving and reloading
 * the event entity, and the selsalin command. Config is loaded once, and a copy is saved before
 * and restored after each test, so edits to cfg stay within one test. Most tests build a
 * TestWorld, cast, advance the event with tickTo or tick, and then read blocks, entity state, the
 * clock, recorded sounds, explosions and command replies.
 */
package com.selsalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.selsalin.config.SelsaLinConfig;
import com.selsalin.entity.SelsaLinEventEntity;
import com.selsalin.registry.EntityRegistry;
import com.selsalin.registry.ItemRegistry;
import com.selsalin.registry.SoundRegistry;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueMap;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J3, J4, J6, J7, J8 and the rules they rest on, through the host's calls. */
class ServerJobsTest {
    /**
     * Same object as SelsaLinConfig.INSTANCE after load; tests change its fields directly.
     */
    private static SelsaLinConfig cfg;
    private SelsaLinConfig saved;

    @BeforeAll
    static void load() {
        TestWorld.load();
        cfg = SelsaLinConfig.INSTANCE;
    }

    @BeforeEach
    void saveConfig() {
        saved = TestWorld.saveConfig();
    }

    @AfterEach
    void restoreConfig() {
        TestWorld.restoreConfig(saved);
    }

    /**
     * Reads the shipped English lang file and fills its placeholders with String.format, so
     * expected messages come from the real text.
     */
    private static String lang(String key, Object... args) {
        try (Reader r = new InputStreamReader(ServerJobsTest.class.getResourceAsStream("/assets/selsalin/lang/en_us.json"), StandardCharsets.UTF_8)) {
            return String.format(JsonParser.parseReader(r).getAsJsonObject().get(key).getAsString(), args);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Counts recorded cast sounds in the PLAYERS source at exactly this volume: 1.0 is the one
     * played on use, 32.0 the one the running event plays.
     */
    private static long castSounds(Level level, float volume) {
        return level.sounds.stream().filter(s -> s.sound() == SoundRegistry.BLACK_SUN_CAST && s.volume() == volume
                && s.source() == SoundSource.PLAYERS).count();
    }

    private static Block block(TestWorld w, int x, int y, int z) {
        return w.level.getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    private static Mob mobAt(TestWorld w, Mob mob, double x, double z) {
        mob.setPos(x, 1.0, z);
        w.level.addFreshEntity(mob);
        return mob;
    }

    private static long clock(TestWorld w) {
        return w.level.getDefaultClockTime();
    }

    @Test
    void creativeTabListsTheStaffWithItsIconAndTitle() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.fromNamespaceAndPath("selsalin", "general"));
        // The tab lists only the staff, uses it as its icon, and takes its title from the lang
        // file.
        assertEquals(List.of(ItemRegistry.BLACK_SUN_STAFF), tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertSame(ItemRegistry.BLACK_SUN_STAFF, tab.getIconItem().getItem());
        assertEquals(lang("itemGroup.selsalin.general"), tab.getDisplayName().getString());
    }

    @Test
    void castOnTheServerSpawnsTheEventAtTheHitWithSoundCooldownAndSwing() {
        TestWorld w = new TestWorld();
        // Use returns SUCCESS and spawns exactly one event at (0.5, 1.0, -8.88). The event records
        // the caster and its position, and the use plays one cast sound at volume 1.0, starts a
        // 420-tick cooldown (the default staffCooldown) and swings.
        assertEquals(InteractionResult.SUCCESS, w.useStaff());
        List<SelsaLinEventEntity> events = TestWorld.events(w.level);
        assertEquals(1, events.size());
        SelsaLinEventEntity ev = events.get(0);
        assertEquals(0.5, ev.getX(), 1e-6);
        assertEquals(1.0, ev.getY(), 1e-6);
        assertEquals(-8.88, ev.getZ(), 1e-4);
        assertSame(w.player, ev.getCasterEntity());
        assertEquals(-10.5f, ev.getCasterPos().z(), 1e-5f);
        assertEquals(1.0f, ev.getCasterPos().y(), 1e-5f);
        assertEquals(1, castSounds(w.level, 1.0f));
        assertEquals(420, w.player.getCooldowns().getRemainingTicks(w.player.getMainHandItem()));
        assertTrue(w.player.swinging);
    }

    @Test
    void castOnTheClientOnlySwings() {
        TestWorld w = new TestWorld().joinClient();
        Minecraft mc = Minecraft.getInstance();
        try {
            ItemStack staff = mc.player.getMainHandItem();
            // On the client the staff returns CONSUME and only swings: no event, no sound and no
            // cooldown on either side.
            assertEquals(InteractionResult.CONSUME, staff.getItem().use(mc.level, mc.player, InteractionHand.MAIN_HAND));
            assertTrue(mc.player.swinging);
            assertTrue(TestWorld.events(mc.level).isEmpty() && TestWorld.events(w.level).isEmpty());
            assertTrue(mc.level.sounds.isEmpty() && w.level.sounds.isEmpty());
            assertEquals(0, w.player.getCooldowns().getRemainingTicks(staff));
        } finally {
            // The client singleton is shared, so its level and player are cleared even when an
            // assertion fails.
            mc.level = null;
            mc.player = null;
        }
    }

    @Test
    void castRayStopsAtWaterAndEndsAtCastMaxRange() {
        TestWorld w = new TestWorld();
        // A water column at x 0, y 1 along z -12 to -5 stops the ray at its top, y 2.0, one block
        // above a bare-ground hit at 1.0.
        for (int z = -12; z <= -5; z++) w.level.setBlock(new BlockPos(0, 1, z), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(2.0, w.cast().getY(), 1e-6);

        // Looking level, the cast ends 40 blocks along z from the caster's -10.5, at y 2.62 (feet
        // 1.0 plus 1.62); the stone wall at z 118 lies beyond that point.
        w.player.setXRot(0.0F);
        for (int x = -2; x <= 2; x++) {
            for (int y = 0; y <= 5; y++) w.level.setBlock(new BlockPos(x, y, 118), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        SelsaLinEventEntity ev = w.cast();
        assertEquals(-10.5 + 40.0, ev.getZ(), 1e-6);
        assertEquals(2.62, ev.getY(), 1e-4);
    }

    @Test
    void eventRunsItsTimelineOnTheServer() {
        cfg.enableCataclysmDamage = false; // the impact would kill the bolts before they could be counted
        TestWorld w = new TestWorld();
        Mob mob = w.addMob(5.5, -8.88);
        SelsaLinEventEntity ev = w.cast();
        // Per-tick records for ticks 1 to 801, indexed by tick, so the timeline can be checked
        // after the loop.
        long[] clock = new long[802];
        boolean[] invulnerable = new boolean[802];
        boolean[] present = new boolean[802];
        Map<Integer, Integer> bolts = new TreeMap<>();
        Set<Entity> seen = new HashSet<>();
        for (int t = 1; t <= 801; t++) {
            w.tick(1);
            clock[t] = clock(w);
            invulnerable[t] = w.player.isInvulnerable();
            present[t] = !TestWorld.events(w.level).isEmpty();
            for (Entity e : w.level.getAllEntities()) {
                // seen ensures each bolt is counted once, on the tick it first appears.
                if (e instanceof LightningBolt bolt && seen.add(bolt)) {
                    assertTrue(bolt.isVisualOnly());
                    bolts.merge(t, 1, Integer::sum);
                }
            }
            // No explosion happens before the impact tick 406.
            if (t == 405) assertTrue(w.level.explosions.isEmpty());
        }
        assertEquals(1, castSounds(w.level, 32.0f));
        // The clock reads 1001 after the first tick. It eases up to 18000 by tick 130, holds there
        // through 510, and from 590 on reads 1001 plus the event tick, e.g. 1591 at 590.
        assertEquals(1001, clock[1]);
        assertTrue(clock[60] > 1001 && clock[60] < clock[120] && clock[120] < 18000, "a day start eases in over 130 ticks");
        assertTrue(IntStream.rangeClosed(130, 510).allMatch(t -> clock[t] == 18000));
        assertEquals(1001 + 590, clock[590]);
        assertEquals(1001 + 591, clock[591]);
        assertEquals(1001 + 800, clock[800]);
        // Visual-only bolts: one at 90 and then every 60 ticks through 330, one each at 370 and
        // 395, and four at impact on 406.
        assertEquals(Map.of(90, 1, 150, 1, 210, 1, 270, 1, 330, 1, 370, 1, 395, 1, 406, 4), bolts);
        // Exactly one explosion, at the event's x and z, with interaction NONE, so the explosion
        // itself breaks no blocks.
        assertEquals(1, w.level.explosions.size());
        Level.Explosion boom = w.level.explosions.get(0);
        assertEquals(Level.ExplosionInteraction.NONE, boom.interaction());
        assertEquals(ev.getX(), boom.x(), 1e-9);
        assertEquals(ev.getZ(), boom.z(), 1e-9);
        // The caster is invulnerable from 406 through 590 inclusive and not on either side of that
        // span.
        assertFalse(invulnerable[405] || invulnerable[591]);
        assertTrue(invulnerable[406] && invulnerable[590]);
        // The event is present at 800 and gone at 801; with cataclysm damage off, the mob 5 blocks
        // away survives.
        assertTrue(present[800]);
        assertFalse(present[801]);
        assertTrue(mob.isAlive());
    }

    @Test
    void impactKillsThrowsAndSparesThenTheBeamBurnsAndTheShaftIsDrilled() {
        TestWorld w = new TestWorld();
        SelsaLinEventEntity ev = w.cast();
        double cx = ev.getX(), cz = ev.getZ();
        Mob mob = w.addMob(cx + 10, cz);
        Mob shielded = w.addMob(cx - 10, cz);
        shielded.setPermanentlyInvulnerable(true);
        // Anonymous subclasses: one mob allied to the caster and one that the caster rides, each 3
        // blocks from the centre.
        Mob ally = mobAt(w, new Mob(EntityTypes.ZOMBIE, w.level) {
            @Override
            public boolean isAlliedTo(Entity other) {
                return other == w.player;
            }
        }, cx + 3, cz);
        Mob mount = mobAt(w, new Mob(EntityTypes.ZOMBIE, w.level) {
            @Override
            public boolean hasPassenger(Entity passenger) {
                return passenger == w.player;
            }
        }, cx - 3, cz);
        ServerPlayer other = new ServerPlayer(w.level, "other", 0);
        other.setPos(cx + 5, 1.0, cz + 5);
        w.server.getPlayerList().placeNewPlayer(other);

        // Nothing dies and the ground stays until tick 405; at 406 the mob, the permanently
        // invulnerable mob and the other player all die.
        w.tickTo(ev, 405);
        assertTrue(mob.isAlive() && other.isAlive());
        assertSame(Blocks.STONE, block(w, 0, 0, -9));
        w.tickTo(ev, 406);
        assertFalse(mob.isAlive() || shielded.isAlive() || other.isAlive());
        assertTrue(mob.isOnFire());
        // The mob 10 blocks out is set on fire and thrown with velocity (5.5, 3.8, 0), away from
        // the centre along x and upward; the other player's velocity is exactly Vec3.ZERO.
        Vec3 thrown = mob.getDeltaMovement();
        assertEquals(5.5, thrown.x, 1e-6);
        assertEquals(3.8, thrown.y, 1e-6);
        assertEquals(0.0, thrown.z, 1e-6);
        assertSame(Vec3.ZERO, other.getDeltaMovement());
        // Caster, ally and mount are spared; the surface block at the centre is air while y -10 is
        // still stone.
        assertTrue(w.player.isAlive() && ally.isAlive() && mount.isAlive());
        assertSame(Blocks.AIR, block(w, 0, 0, -9));
        assertSame(Blocks.STONE, block(w, 0, -10, -9));

        // Mobs added after impact: the one 20 blocks out survives the next tick and dies on the
        // one after, while the one at (25, 25) off the centre is outside.
        Mob inBeam = w.addMob(cx + 20, cz);
        Mob outside = w.addMob(cx + 25, cz + 25);
        w.tick(1);
        assertTrue(inBeam.isAlive());
        w.tick(1);
        assertFalse(inBeam.isAlive());
        // By tick 430 the centre column is cleared from y 0 down to -61; -62 and the bedrock at
        // -64 remain.
        w.tickTo(ev, 430);
        for (int y = 0; y >= -61; y--) assertSame(Blocks.AIR, block(w, 0, y, -9), "y " + y);
        assertSame(Blocks.STONE, block(w, 0, -62, -9));
        assertSame(Blocks.BEDROCK, block(w, 0, -64, -9));
        // A mob added at 508 is still alive at 600, along with everyone spared earlier.
        w.tickTo(ev, 508);
        Mob late = w.addMob(cx + 10, cz);
        w.tickTo(ev, 600);
        assertTrue(late.isAlive() && outside.isAlive() && ally.isAlive() && mount.isAlive() && w.player.isAlive());
    }

    @Test
    void noBlockChangesWithoutBlockDestruction() {
        // With destruction off, every block in the sampled box, including a stone placed at y 10,
        // is unchanged through tick 431.
        cfg.enableBlockDestruction = false;
        TestWorld w = new TestWorld();
        w.level.setBlock(new BlockPos(5, 10, -9), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        List<Block> before = blocks(w);
        w.tickTo(w.cast(), 431);
        assertEquals(before, blocks(w));
    }

    /**
     * Samples x -30..30, z -40..22, y -64..12 in a fixed order, so two lists compare block by
     * block.
     */
    private static List<Block> blocks(TestWorld w) {
        List<Block> all = new ArrayList<>();
        for (int x = -30; x <= 30; x++) {
            for (int z = -40; z <= 22; z++) {
                for (int y = -64; y <= 12; y++) all.add(block(w, x, y, z));
            }
        }
        return all;
    }

    @Test
    void savedEventGoesOnAfterReloadWithItsCasterAndCapturedTime() {
        TestWorld w = new TestWorld();
        SelsaLinEventEntity old = w.cast();
        w.tick(1);
        // Saves the event after its first tick, discards it, lets 100 ticks pass, then loads the
        // saved data into a new entity.
        ValueMap saved = new ValueMap();
        old.saveWithoutId(saved);
        old.discard();
        w.tick(100); // unloaded for a while: the clock runs on
        SelsaLinEventEntity ev = new SelsaLinEventEntity(EntityRegistry.BLACK_SUN_EVENT, w.level);
        ev.load(saved);
        w.level.addFreshEntity(ev);
        // The reloaded event resumes at tick 2 without playing the 32.0 sound again, finds its
        // caster, and keeps the saved caster position and z.
        w.tick(1);
        assertEquals(2, ev.eventTick);
        assertEquals(1, castSounds(w.level, 32.0f));
        assertSame(w.player, ev.getCasterEntity());
        assertEquals(old.getCasterPos(), ev.getCasterPos());
        assertEquals(old.position().z, ev.getZ(), 1e-9);
        // After the hold at 18000, the clock returns to 1001 plus the event tick, leaving out the
        // 100 ticks the event was unloaded.
        w.tickTo(ev, 300);
        assertEquals(18000, clock(w));
        w.tickTo(ev, 590);
        assertEquals(1001 + 590, clock(w));
        w.tickTo(ev, 591);
        assertEquals(1001 + 591, clock(w));
    }

    @Test
    void cancelAndStopRemoveEveryEventAndRestoreOnlyForOps() throws CommandSyntaxException {
        TestWorld w = new TestWorld();
        SelsaLinEventEntity ev = w.cast();
        // A second event sits in the nether, so the commands must reach events in more than one
        // dimension.
        SelsaLinEventEntity inNether = new SelsaLinEventEntity(EntityRegistry.BLACK_SUN_EVENT, w.server.nether());
        w.server.nether().addFreshEntity(inNether);
        w.tickTo(ev, 420);
        assertTrue(w.player.isInvulnerable());
        CommandDispatcher<CommandSourceStack> commands = w.server.getCommands().getDispatcher();

        // A source with permission level 0 is refused with an exception, and the event stays.
        assertThrows(CommandSyntaxException.class, () -> commands.execute("selsalin stop", new CommandSourceStack(w.server, null, 0)));
        assertFalse(ev.isRemoved());

        CommandSourceStack op = w.player.createCommandSourceStack();
        // stop returns the number of events removed, 2, and reports it with the lang text. The
        // clock is set back to 1001 + 420 and invulnerability is cleared at once, but both
        // entities are gone only after the next tick.
        assertEquals(2, commands.execute("selsalin stop", op));
        assertEquals(lang("commands.selsalin.cancel.success", 2), op.messages.get(0).getString());
        assertEquals(1001 + 420, clock(w));
        assertFalse(w.player.isInvulnerable());
        w.tick(1);
        assertTrue(TestWorld.events(w.level).isEmpty() && TestWorld.events(w.server.nether()).isEmpty());
        assertEquals(1001 + 421, clock(w));

        // cancel with nothing running returns 0 and sends the "none" message.
        assertEquals(0, commands.execute("selsalin cancel", op));
        assertEquals(lang("commands.selsalin.cancel.none"), op.messages.get(1).getString());
    }

    @Test
    void lateNightStartEasesInOver60TicksThenForwardIntoTheNextDay() {
        // Starts three days in at 23450 ticks into the day, so the cast falls late at night.
        long day = 3 * 24000;
        TestWorld w = new TestWorld(day + 23450);
        SelsaLinEventEntity ev = w.cast();
        // Clock after the first tick: 72,000 + 23,451 = 95,451.
        long c0 = day + 23451;
        // The clock eases back to the same day's 18000 (90,000) over 60 ticks, so at tick 30 it
        // lies between the two.
        w.tickTo(ev, 30);
        assertTrue(clock(w) > day + 18000 && clock(w) < c0, "still easing: " + clock(w));
        w.tickTo(ev, 60);
        assertEquals(day + 18000, clock(w));
        w.tickTo(ev, 510);
        assertEquals(day + 18000, clock(w));
        // After the hold the clock may only move forward; at 590 it reads c0 + 590 = 96,041, which
        // is in the next day.
        for (long last = clock(w); ev.eventTick < 590; last = clock(w)) {
            w.tick(1);
            assertTrue(clock(w) >= last, "the clock runs back at " + ev.eventTick);
        }
        assertEquals(c0 + 590, clock(w));
        w.tickTo(ev, 591);
        assertEquals(c0 + 591, clock(w));
    }

    @Test
    void craterTapersFromTheRimToAShaftClearsTheSkyAndKeepsUnbreakableBlocks() {
        TestWorld w = new TestWorld();
        // Stones at x 19 and 20 on y 10 and bedrock at (3, -20) are placed before the cast.
        for (int x : new int[] {19, 20}) w.level.setBlock(new BlockPos(x, 10, -9), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        w.level.setBlock(new BlockPos(3, -20, -9), Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_ALL);
        w.tickTo(w.cast(), 430);
        // The crater narrows with depth, measured along x at z -9. At y 10, x 19 is cleared and 20
        // kept; at y 0, 18 is cleared and 19 kept; at y -40, 13 is cleared and 14 kept. The
        // bedrock inside the crater stays.
        assertSame(Blocks.AIR, block(w, 19, 10, -9));
        assertSame(Blocks.STONE, block(w, 20, 10, -9));
        assertSame(Blocks.AIR, block(w, 18, 0, -9));
        assertSame(Blocks.STONE, block(w, 19, 0, -9));
        assertSame(Blocks.AIR, block(w, 13, -40, -9));
        assertSame(Blocks.STONE, block(w, 14, -40, -9));
        assertSame(Blocks.BEDROCK, block(w, 3, -20, -9));
        int fires = 0;
        // Fire on y 1 appears only in the ring where the squared distance d from (0, -9) satisfies
        // 19² < d ≤ 22², i.e. 361 < d ≤ 484.
        for (int x = -26; x <= 26; x++) {
            for (int z = -26; z <= 26; z++) {
                if (block(w, x, 1, z) != Blocks.FIRE) continue;
                int d = x * x + (z + 9) * (z + 9);
                assertTrue(d > 19 * 19 && d <= 22 * 22, "fire outside the rim ring at " + x + "," + z);
                fires++;
            }
        }
        assertTrue(fires > 0);
    }

    @Test
    void damageReachesAHorizontalCircleNotTheBoxCorners() {
        // With radius 10, the corner mob offset (8, 8) is √128 ≈ 11.3 away, inside the square but
        // outside the circle, and survives; the edge mob at 9 is inside and dies.
        cfg.cataclysmDamageRadius = 10;
        TestWorld w = new TestWorld();
        SelsaLinEventEntity ev = w.cast();
        Mob corner = w.addMob(ev.getX() + 8, ev.getZ() + 8);
        Mob edge = w.addMob(ev.getX() + 9, ev.getZ());
        w.tickTo(ev, 406);
        assertTrue(corner.isAlive());
        assertFalse(edge.isAlive());
    }

    @Test
    void dragonDiesWhateverTheDamage() {
        // With damage 1.0 the dragon is still killed at impact, while the ordinary mob ends at
        // 19.0 health.
        cfg.cataclysmDamageAmount = 1.0f;
        TestWorld w = new TestWorld();
        SelsaLinEventEntity ev = w.cast();
        EnderDragon dragon = new EnderDragon(EntityTypes.ENDER_DRAGON, w.level);
        dragon.setPos(ev.getX() + 5, 1.0, ev.getZ());
        w.level.addFreshEntity(dragon);
        Mob mob = w.addMob(ev.getX() - 5, ev.getZ());
        w.tickTo(ev, 406);
        assertFalse(dragon.isAlive());
        assertEquals(19.0f, mob.getHealth());
    }
}
