// The start: plays the host's part (Minecraft with Fabric, here the stand-in in stubs/) for one
// run of the mod. Loads it as Fabric does, builds a small world, casts the Black Sun and follows
// the event to its end, opens the config screen through Mod Menu's entrypoint, then casts again
// and cancels with /selsalin cancel. Everything printed is what the mod's code computed.
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.selsalin.entity.SelsaLinEventEntity;
import com.selsalin.registry.ItemRegistry;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.List;
import java.util.Set;

import me.shedaniel.autoconfig.gui.ConfigScreen;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Drives one full run from main in a fixed order: load the mod, build the world, cast and tick the
 * event to its end, open the config screen, then cast again and cancel by command.
 */
public class BlackSunExample {
    /**
     * Half-width of the square that is built and counted: x and z both run from -24 to 24, giving
     * 49 by 49 columns.
     */
    private static final int RADIUS = 24;
    /**
     * Event ticks at which a status line is printed; every other tick runs silently.
     */
    private static final Set<Integer> REPORTED = Set.of(1, 100, 300, 375, 395, 402, 406, 420, 500, 600, 700, 800);

    public static void main(String[] args) throws CommandSyntaxException {
        // The mod is loaded through the loader first so that its registries, entrypoints and
        // config exist before the staff item or the modmenu entrypoints are touched below.
        FabricLoader.getInstance().launchClient();
        System.out.println("Config: " + FabricLoader.getInstance().getConfigDir().resolve("selsalin.json"));

        // The server clock starts at 1000; the later clock column shows how the event moves it
        // away from and back toward that start.
        MinecraftServer server = new MinecraftServer(1000L);
        ServerLevel level = server.overworld();
        // Lays bedrock at y -64 and stone from -63 to 0 in each column, 65 layers in all: 49 × 49
        // × 65 = 156,065 solid blocks, which countBlocks should report before the cast.
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int z = -RADIUS; z <= RADIUS; z++) {
                level.setBlock(new BlockPos(x, -64, z), Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_ALL);
                for (int y = -63; y <= 0; y++) level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // Baseline for the "blocks removed" column; each report prints this minus the current
        // count.
        int blocksBefore = countBlocks(level);
        ServerPlayer player = new ServerPlayer(level, "Caster", 4);
        // The caster stands on the stone top (feet at 1.0) south of the origin and pitches 40
        // degrees down, so the staff's ray meets the ground some way ahead.
        player.setPos(0.5, 1.0, -12.5);
        player.setXRot(40.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.BLACK_SUN_STAFF));
        server.getPlayerList().placeNewPlayer(player);
        for (int i = 0; i < 4; i++) {
            Mob mob = new Mob(EntityTypes.ZOMBIE, level);
            // Places the four zombies at 0, 90, 180 and 270 degrees on a radius-20 circle round
            // the origin, roughly (20, 0), (0, 20), (-20, 0) and (0, -20); cos and sin of the
            // right angles leave tiny remainders rather than exact zeros.
            mob.setPos(20.0 * Math.cos(i * Math.PI / 2), 1.0, 20.0 * Math.sin(i * Math.PI / 2));
            level.addFreshEntity(mob);
        }
        Minecraft client = Minecraft.getInstance();
        // Joins the client to the player's world, so client ticks and frames have a level and a
        // player to work on.
        client.joinWorld(player);

        // The staff is used against the server level, the side that spawns the event; get(0) on
        // the next line relies on this cast having added one.
        System.out.println("Staff used: " + player.getMainHandItem().getItem().use(level, player, InteractionHand.MAIN_HAND));
        SelsaLinEventEntity event = events(level).get(0);
        System.out.printf("Event at %s, caster %s%n", event.position(), event.getCasterEntity() == player ? "set" : "missing");
        // Each pass runs one server tick, then one client tick, then renders one frame, so every
        // frame comes after that tick's work; the loop ends once the server entity is removed.
        while (!event.isRemoved()) {
            server.tick();
            client.tick();
            Minecraft.Frame frame = client.renderFrame();
            if (REPORTED.contains(event.eventTick)) {
                // Only living Mob instances count toward mobs left.
                System.out.printf("tick %3d | clock %5d | sun drawn %-5s | HUD fills %d blits %d | weather volume %.3f | post %s | blocks removed %d | mobs left %d%n",
                        event.eventTick, level.getDefaultClockTime(), frame.skyDrawn().contains("sun"),
                        frame.hud().fills.size(), frame.hud().blits.size(),
                        client.getSoundEngine().calculateVolume(1.0F, SoundSource.WEATHER), frame.postEffects(),
                        blocksBefore - countBlocks(level), level.getAllEntities().stream().filter(e -> e instanceof Mob && e.isAlive()).count());
            }
        }
        System.out.println("Event gone after tick " + event.eventTick + "; clock " + level.getDefaultClockTime());

        // Each modmenu entrypoint builds its screen with a null parent, since no screen opened it
        // here.
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            ConfigScreen screen = (ConfigScreen) api.getModConfigScreenFactory().create(null);
            System.out.println("Config screen: \"" + screen.getTitle().getString() + "\", " + screen.getEntries().size() + " options");
        }

        // The second cast is followed by five ticks so the event is running when cancel is issued.
        player.getMainHandItem().getItem().use(level, player, InteractionHand.MAIN_HAND);
        for (int i = 0; i < 5; i++) {
            server.tick();
            client.tick();
        }
        CommandSourceStack source = player.createCommandSourceStack();
        server.getCommands().getDispatcher().execute("selsalin cancel", source);
        // One more tick runs after the command before the events are counted; the source collects
        // its reply in messages, read with get(0) below.
        server.tick();
        System.out.println("/selsalin cancel: " + source.messages.get(0).getString() + " (events left: " + events(level).size() + ")");
    }

    /**
     * Gathers every event entity in the level, in the level's entity order.
     */
    private static List<SelsaLinEventEntity> events(ServerLevel level) {
        return level.getAllEntities().stream().filter(SelsaLinEventEntity.class::isInstance).map(SelsaLinEventEntity.class::cast).toList();
    }

    /**
     * Counts non-air blocks over the same x/z box as the build and the built height -64 to 0;
     * blocks above y 0 are not counted.
     */
    private static int countBlocks(ServerLevel level) {
        int count = 0;
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int z = -RADIUS; z <= RADIUS; z++) {
                for (int y = -64; y <= 0; y++) {
                    if (!level.getBlockState(new BlockPos(x, y, z)).isAir()) count++;
                }
            }
        }
        return count;
    }
}
