package com.selsalin;

import com.selsalin.config.SelsaLinConfig;
import com.selsalin.entity.SelsaLinEventEntity;
import com.selsalin.registry.ItemRegistry;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Plays the host for the tests: loads the mod as Fabric does (once per JVM, with its config in a
 * temporary run folder), and builds a small world: a stone floor from Y -63 to 0 over bedrock at
 * -64, and an op player standing on it at (0.5, 1, -10.5) holding the staff and looking at the
 * floor 45 degrees down, towards +Z.
 */
final class TestWorld {
    static final int FLOOR_RADIUS = 26;

    static {
        try {
            FabricLoader.getInstance().setGameDir(Files.createTempDirectory("selsalin-run"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FabricLoader.getInstance().launchClient();
    }

    final MinecraftServer server;
    final ServerLevel level;
    final ServerPlayer player;

    TestWorld() {
        this(1000L);
    }

    TestWorld(long dayTime) {
        server = new MinecraftServer(dayTime);
        level = server.overworld();
        for (int x = -FLOOR_RADIUS; x <= FLOOR_RADIUS; x++) {
            for (int z = -FLOOR_RADIUS; z <= FLOOR_RADIUS; z++) {
                level.setBlock(new BlockPos(x, -64, z), Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_ALL);
                for (int y = -63; y <= 0; y++) level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        player = new ServerPlayer(level, "caster", 4);
        player.setPos(0.5, 1.0, -10.5);
        player.setXRot(45.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.BLACK_SUN_STAFF));
        server.getPlayerList().placeNewPlayer(player);
    }

    /** Loads the mod without building a world. */
    static void load() {
    }

    /** A copy of the config as it is now, for restoreConfig after a test has changed it. */
    static SelsaLinConfig saveConfig() {
        SelsaLinConfig saved = new SelsaLinConfig();
        copyConfig(SelsaLinConfig.INSTANCE, saved);
        return saved;
    }

    static void restoreConfig(SelsaLinConfig saved) {
        copyConfig(saved, SelsaLinConfig.INSTANCE);
    }

    private static void copyConfig(SelsaLinConfig from, SelsaLinConfig to) {
        try {
            for (Field f : SelsaLinConfig.class.getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) f.set(to, f.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    Mob addMob(double x, double z) {
        Mob mob = new Mob(EntityTypes.ZOMBIE, level);
        mob.setPos(x, 1.0, z);
        level.addFreshEntity(mob);
        return mob;
    }

    TestWorld joinClient() {
        Minecraft.getInstance().joinWorld(player);
        return this;
    }

    InteractionResult useStaff() {
        return player.getMainHandItem().getItem().use(level, player, InteractionHand.MAIN_HAND);
    }

    /** Uses the staff and returns the event it spawned. */
    SelsaLinEventEntity cast() {
        useStaff();
        List<SelsaLinEventEntity> events = events(level);
        return events.get(events.size() - 1);
    }

    static List<SelsaLinEventEntity> events(net.minecraft.world.level.Level level) {
        return level.getAllEntities().stream()
                .filter(SelsaLinEventEntity.class::isInstance).map(SelsaLinEventEntity.class::cast).toList();
    }

    /** Server ticks, each followed by a client tick once the client has joined. */
    void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
            if (Minecraft.getInstance().level != null) Minecraft.getInstance().tick();
        }
    }

    /** Ticks until the event has reached the given tick on the server. */
    void tickTo(SelsaLinEventEntity event, int eventTick) {
        tick(eventTick - event.eventTick);
    }
}
