// Stand-in for Minecraft's client: one JVM, as in single player. joinWorld links the client level
// and player to the server's; tick and renderFrame do what the game does each client tick and
// frame, and a frame returns what was drawn.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Options options = new Options();
    private final Window window = new Window(480, 270);
    private final SoundEngine soundEngine = new SoundEngine(options);
    private final SkyRenderer skyRenderer = new SkyRenderer();
    private ServerPlayer serverPlayer;
    private boolean shiftDown;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean hasShiftDown() {
        return shiftDown;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    public Window getWindow() {
        return window;
    }

    public SoundEngine getSoundEngine() {
        return soundEngine;
    }

    /** Joins the client to the server player's level. */
    public void joinWorld(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        level = new ClientLevel(serverPlayer.level());
        player = new LocalPlayer(level);
        player.mirror(serverPlayer);
        ((ServerLevel) serverPlayer.level()).linkClient(level);
    }

    /** One client tick: the player follows the server, the level's entities tick, then END_CLIENT_TICK. */
    public void tick() {
        if (level != null) {
            player.mirror(serverPlayer);
            level.tickEntities();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: the level-render events, the sky, the HUD elements and the player's post effects. */
    public Frame renderFrame() {
        gameRenderer.mainCamera().setup(player);
        LevelRenderContext context = new LevelRenderContext(new LevelRenderState(), new SubmitNodeCollector());
        LevelRenderEvents.START_MAIN.invoker().startMain(context);
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(context);

        SkyRenderState sky = new SkyRenderState();
        skyRenderer.drawn.clear();
        skyRenderer.extractRenderState(level, 1.0F, gameRenderer.mainCamera(), sky);
        skyRenderer.renderSun(sky);
        skyRenderer.renderMoon(sky);

        GuiGraphicsExtractor hud = new GuiGraphicsExtractor();
        for (HudElement element : HudElementRegistry.getElements().values()) {
            element.render(hud, DeltaTracker.ONE);
        }
        return new Frame(context.levelState(), context.submitNodeCollector(), sky, List.copyOf(skyRenderer.drawn), hud,
                player.getActivePostEffects());
    }

    public record Frame(LevelRenderState levelState, SubmitNodeCollector submits, SkyRenderState sky, List<String> skyDrawn,
                        GuiGraphicsExtractor hud, List<Identifier> postEffects) {
    }
}
