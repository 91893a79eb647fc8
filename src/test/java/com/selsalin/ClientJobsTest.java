/*
 * Checks the client side of the event through the host's own entry points: client ticks, rendered
 * frames, the item tooltip and the sound engine. Most tests build a TestWorld joined to the shared
 * Minecraft client, cast, advance the server event with tickTo, and then inspect the client copy
 * of the event, the particle counts on the client level, or a frame from renderFrame, with its
 * world submissions grouped by render type and texture, HUD fills and blits, sky state and post
 * effects. Config is saved before each test and restored after it. The client's shift key and
 * weather volume are reset after each test too, because the Minecraft instance is one object
 * shared by all tests.
 */
package com.selsalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selsalin.client.EventTracker;
import com.selsalin.config.SelsaLinConfig;
import com.selsalin.config.SelsaLinConfig.ConvergenceVfxStyle;
import com.selsalin.entity.SelsaLinEventEntity;
import com.selsalin.registry.ItemRegistry;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Minecraft.Frame;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Fill;
import net.minecraft.client.renderer.SubmitNodeCollector.Submission;
import net.minecraft.client.renderer.SubmitNodeCollector.Vertex;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J5, J9–J14: the client jobs, reached through client ticks, frames, the tooltip and the sound engine. */
class ClientJobsTest {
    /**
     * Path prefix of the mod's effect textures; the helpers compare whole paths such as VFX +
     * "caster_circle.png".
     */
    private static final String VFX = "textures/vfx/";
    /**
     * The single client instance; state set on it carries across tests, which is why restore
     * resets it.
     */
    private final Minecraft mc = Minecraft.getInstance();
    private SelsaLinConfig saved;
    private TestWorld w;
    private SelsaLinEventEntity event;

    @BeforeEach
    void save() {
        saved = TestWorld.saveConfig();
    }

    @AfterEach
    void restore() {
        TestWorld.restoreConfig(saved);
        mc.setShiftDown(false);
        mc.options.setSoundSourceVolume(SoundSource.WEATHER, 1.0F);
    }

    /**
     * Builds a new world on each call, so a test that uses it starts from a fresh cast and
     * advances it to the given tick.
     */
    private void castAndTickTo(int tick) {
        w = new TestWorld().joinClient();
        event = w.cast();
        w.tickTo(event, tick);
    }

    /**
     * The server event is advanced first and the frame rendered afterward, so the frame shows the
     * state at that tick.
     */
    private Frame frameAt(int tick) {
        w.tickTo(event, tick);
        return mc.renderFrame();
    }

    /**
     * Collects the distinct texture paths of all submissions in one frame; order is dropped.
     */
    private static Set<String> textures(Frame frame) {
        return frame.submits().getSubmissions().stream().map(s -> s.renderType().texture().getPath()).collect(Collectors.toSet());
    }

    /**
     * Keeps both submission order and vertex order, so each run of four consecutive vertices is
     * one quad; the starburst check depends on this.
     */
    private static List<Vertex> vertices(Frame frame, String texture) {
        return frame.submits().getSubmissions().stream().filter(s -> s.renderType().texture().getPath().equals(VFX + texture))
                .flatMap(s -> s.vertices().stream()).toList();
    }

    /**
     * Builds a fresh stack on each call so the lines reflect the current config and shift state.
     */
    private static List<String> tooltip() {
        return new ItemStack(ItemRegistry.BLACK_SUN_STAFF).getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList();
    }

    /**
     * Puts the player the given distance along +x from the event, at the event's height, then
     * ticks once so the client side sees the new position.
     */
    private void movePlayer(double distance) {
        w.player.setPos(event.getX() + distance, event.getY(), event.getZ());
        w.tick(1);
    }

    @Test
    void tooltipShowsLoreAndPromptThenStatsWithShift() {
        // Without shift only the name, the lore and the prompt are shown.
        assertEquals(List.of("Staff of the Black Sun", "Calls down the Black Sun where you aim.", "Hold Shift for stats"), tooltip());

        mc.setShiftDown(true);
        // With shift, the stats follow a blank line and "Stats:". 21.0 s is the default
        // staffCooldown of 420 ticks divided by 20 ticks per second, and 128 is the default
        // castMaxRange checked in ConfigTest.
        assertEquals(List.of("Staff of the Black Sun", "Calls down the Black Sun where you aim.", "", "Stats:",
                "Cooldown: 21.0 s", "Range: 128 blocks", "Damage radius: 150 blocks", "Crater: on"), tooltip());
        // The lines are rebuilt from config on every call, so flipping the flag changes the eighth
        // line (index 7) at once.
        SelsaLinConfig.INSTANCE.enableBlockDestruction = false;
        assertEquals("Crater: off", tooltip().get(7));
    }

    @Test
    void clientCopyFollowsTheServerTickAndSpawnsEachPhasesParticles() {
        // After 300 ticks exactly one event copy exists on the client level, a different object
        // from the server's, at the same tick.
        castAndTickTo(300);
        List<SelsaLinEventEntity> copies = TestWorld.events(mc.level);
        assertEquals(1, copies.size());
        SelsaLinEventEntity copy = copies.get(0);
        assertNotSame(event, copy);
        assertEquals(300, copy.eventTick);

        // Pushed 10 ticks ahead, the copy is pulled back to the server's tick on the next tick.
        // Pushed 3 ahead, it is left alone, so small drift is kept and large drift is resynced.
        // The final -= 3 puts it back in step.
        copy.eventTick += 10;
        w.tick(1);
        assertEquals(event.eventTick, copy.eventTick);
        copy.eventTick += 3;
        w.tick(1);
        assertEquals(event.eventTick + 3, copy.eventTick);
        copy.eventTick -= 3;

        // The client level's particle counters are cleared before each window, so each assertion
        // covers only the ticks run after the clear.
        Map<?, Integer> counts = mc.level.particleCounts;
        // Ticks 396 to 405 show reverse-portal particles and no lava yet.
        w.tickTo(event, 395);
        counts.clear();
        w.tick(10);
        assertTrue(counts.getOrDefault(ParticleTypes.REVERSE_PORTAL, 0) > 0, counts.toString());
        assertEquals(0, counts.getOrDefault(ParticleTypes.LAVA, 0));
        // Tick 406 alone spawns 75 lava particles and 2 explosion emitters.
        counts.clear();
        w.tick(1);
        assertEquals(406, copy.eventTick);
        assertEquals(75, counts.get(ParticleTypes.LAVA));
        assertEquals(2, counts.get(ParticleTypes.EXPLOSION_EMITTER));
        // Skips to 410, then ticks 411 to 420 show electric sparks and no reverse portal.
        w.tick(4);
        counts.clear();
        w.tick(10);
        assertTrue(counts.getOrDefault(ParticleTypes.ELECTRIC_SPARK, 0) > 0, counts.toString());
        assertEquals(0, counts.getOrDefault(ParticleTypes.REVERSE_PORTAL, 0));
    }

    @Test
    void everyPhaseSubmitsQuadsForSeveralRenderTypesAndCloudsAreTinted() {
        castAndTickTo(0);
        // Ticks sampled across the event. At each one, at least four distinct render types must be
        // in use, and every submission's vertex count must be a multiple of four, because every
        // shape is built from quads.
        for (int tick : new int[] {5, 100, 150, 196, 300, 380, 406, 420, 500, 600}) {
            Frame frame = frameAt(tick);
            List<Submission> submissions = frame.submits().getSubmissions();
            assertTrue(submissions.stream().map(Submission::renderType).distinct().count() >= 4, "tick " + tick);
            for (Submission s : submissions) {
                assertEquals(0, s.vertices().size() % 4, tick + " " + s.renderType());
            }
            // At tick 300 the cloud colour is opaque (alpha byte 0xFF) with a red byte of 30, give
            // or take 1.
            if (tick == 300) {
                int cloud = frame.levelState().cloudColor;
                assertEquals(0xFF, cloud >>> 24);
                assertEquals(30, (cloud >> 16) & 0xFF, 1, Integer.toHexString(cloud));
            }
        }
    }

    @Test
    void reticleIsDrawnWhileTheStaffIsReadyEvenWithoutAnEvent() {
        // There is no cast here: the reticle comes from holding a ready staff alone.
        w = new TestWorld().joinClient();
        Frame ready = mc.renderFrame();
        assertTrue(textures(ready).contains(VFX + "caster_circle.png"), textures(ready).toString());
        // The averages of the reticle's vertices must be x 0, y 0.41 minus the eye height, and z
        // equal to the eye height.
        List<Vertex> lock = vertices(ready, "caster_circle.png");
        double eye = w.player.getEyeHeight();
        assertEquals(0.0, lock.stream().mapToDouble(Vertex::x).average().orElseThrow(), 1e-3);
        assertEquals(-eye + 0.41, lock.stream().mapToDouble(Vertex::y).average().orElseThrow(), 1e-3);
        assertEquals(eye, lock.stream().mapToDouble(Vertex::z).average().orElseThrow(), 1e-3);

        // Putting the held staff on a 100-tick cooldown and ticking once leaves a frame with no
        // submissions at all.
        w.player.getCooldowns().addCooldown(w.player.getMainHandItem(), 100);
        w.tick(1);
        assertTrue(mc.renderFrame().submits().getSubmissions().isEmpty());
    }

    @Test
    void starburstStarsFaceTheCameraLookingDown() {
        castAndTickTo(0);
        Frame frame = frameAt(300);
        Vec3 look = mc.player.getViewVector(1.0F);
        Vec3 eye = mc.player.getEyePosition(1.0F);
        List<Vertex> v = vertices(frame, "celestial_plasma_arm.png");
        int blades = 0;
        // Walks the quads four vertices at a time, taking the first vertex as the centre and the
        // third as the tip. A quad counts as a blade only when its first vertex lies 96 blocks
        // above the event position (taken relative to the eye) and it is longer than 1 block. Each
        // blade's direction must be perpendicular to the look vector, with a normalised dot
        // product of 0 within 0.001.
        for (int i = 0; i < v.size(); i += 4) {
            Vertex c = v.get(i), tip = v.get(i + 2);
            double dx = tip.x() - c.x(), dy = tip.y() - c.y(), dz = tip.z() - c.z(), length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (new Vec3(c.x(), c.y() - 96, c.z()).distanceTo(event.position().subtract(eye)) < 1e-3 && length > 1) {
                blades++;
                assertEquals(0.0, (dx * look.x + dy * look.y + dz * look.z) / length, 1e-3);
            }
        }
        // At least eight blades must match, so the perpendicular check cannot pass with nothing
        // found.
        assertTrue(blades >= 8, "blades " + blades);
    }

    @Test
    void verticalRailsStyleDrawsRunicWallsInsteadOfShockwaveRings() {
        castAndTickTo(300);
        // The same tick is rendered twice, once with the default style and once after switching
        // convergenceVfxStyle, with no tick between, so the style is read at render time.
        Set<String> rings = textures(mc.renderFrame());
        SelsaLinConfig.INSTANCE.convergenceVfxStyle = ConvergenceVfxStyle.VERTICAL_RAILS;
        Frame railsFrame = mc.renderFrame();
        Set<String> rails = textures(railsFrame);
        // Each style's band texture appears only in its own frame.
        assertTrue(rings.contains(VFX + "shockwave_wave_band.png") && !rings.contains(VFX + "runic_cylinder_band.png"), rings.toString());
        assertTrue(rails.contains(VFX + "runic_cylinder_band.png") && !rails.contains(VFX + "shockwave_wave_band.png"), rails.toString());
    }

    @Test
    void hudDarkensBlacksOutShowsImpactFramesAndFlashes() {
        castAndTickTo(0);
        // Sequence of HUD states: nothing at 300; one pure-black fill with partial alpha at 375;
        // one fully opaque black fill at 395; the first impact-frame texture at 402; and at 410
        // one fill with a full red channel and alpha above 2.
        GuiGraphicsExtractor quiet = hud(300);
        assertTrue(quiet.fills.isEmpty() && quiet.blits.isEmpty());
        List<Fill> dark = hud(375).fills;
        assertEquals(1, dark.size());
        int alpha = dark.get(0).argb() >>> 24;
        assertTrue(alpha > 0 && alpha < 255 && (dark.get(0).argb() & 0xFFFFFF) == 0, Integer.toHexString(dark.get(0).argb()));
        assertEquals(List.of(0xFF000000), hud(395).fills.stream().map(Fill::argb).toList());
        assertEquals("textures/vfx/impact_1.png", hud(402).blits.get(0).texture().getPath());
        List<Fill> flash = hud(410).fills;
        assertEquals(1, flash.size());
        assertTrue((flash.get(0).argb() >>> 24) > 2 && ((flash.get(0).argb() >> 16) & 0xFF) == 255);
    }

    /**
     * Advances to the tick and returns only the HUD part of that frame.
     */
    private GuiGraphicsExtractor hud(int tick) {
        return frameAt(tick).hud();
    }

    @Test
    void sunAndMoonHideDuringTheEventAndTheSkyTurnsRed() {
        castAndTickTo(0);
        // At 100 neither sun nor moon is drawn. At 300 the sky colour is (0.22, 0.015, 0.025). By
        // 420 both are drawn again, sun first.
        assertEquals(List.of(), frameAt(100).skyDrawn());
        Vector3fc sky = frameAt(300).sky().skyColor;
        assertEquals(0.22F, sky.x(), 1e-5);
        assertEquals(0.015F, sky.y(), 1e-5);
        assertEquals(0.025F, sky.z(), 1e-5);
        assertEquals(List.of("sun", "moon"), frameAt(420).skyDrawn());
    }

    @Test
    void weatherIsDuckedOverTheEventAndOtherSourcesAreNot() {
        // Weather volume is set to 0.8 so that ducking shows as a fraction of the player's own
        // setting.
        mc.options.setSoundSourceVolume(SoundSource.WEATHER, 0.8F);
        castAndTickTo(15);
        // At tick 15 the duck factor is halfway from 1 to 0.05: 1 - 0.5 × 0.95 = 0.525, and 0.8 ×
        // 0.525 = 0.42.
        assertEquals(0.8F * (1 - 0.5F * (1 - 0.05F)), volume(SoundSource.WEATHER), 1e-5);
        w.tickTo(event, 300);
        // At 300 the full duck applies, 0.8 × 0.05 = 0.04, while music at its default 1.0 is
        // untouched.
        assertEquals(0.8F * 0.05F, volume(SoundSource.WEATHER), 1e-5);
        assertEquals(1.0F, volume(SoundSource.MUSIC));
        // Turning ducking off takes effect at the next tick: the tracker's factor returns to 1 and
        // weather plays at 0.8.
        SelsaLinConfig.INSTANCE.enableWeatherDucking = false;
        w.tick(1);
        assertEquals(1.0F, EventTracker.weatherDuckFactor);
        assertEquals(0.8F, volume(SoundSource.WEATHER), 1e-6);
        SelsaLinConfig.INSTANCE.enableWeatherDucking = true;
        // With ducking back on, the factor has returned to 1 by tick 741.
        w.tickTo(event, 741);
        assertEquals(0.8F, volume(SoundSource.WEATHER), 1e-6);
    }

    private float volume(SoundSource source) {
        return mc.getSoundEngine().calculateVolume(1.0F, source);
    }

    @Test
    void postEffectIsActiveFromTick35To720Once() {
        // Id the post effect is matched on; count is how many times it appears in one frame's
        // post-effect list.
        Identifier shader = Identifier.fromNamespaceAndPath("selsalin", "shaders/post/black_sun_post.json");
        castAndTickTo(0);
        // Boundary ticks on both sides: inactive at 34, active once at 35 and at 720, inactive at
        // 721.
        for (int tick : new int[] {34, 35, 720, 721}) {
            long count = frameAt(tick).postEffects().stream().filter(shader::equals).count();
            assertEquals(tick == 35 || tick == 720 ? 1 : 0, count, "tick " + tick);
        }
    }

    @Test
    void atmosphereRisesHoldsAndFadesWithTimeAndDistance() {
        // Intensity is 0.25 at tick 40 and 0.75 at 120; both fit a linear rise of 1/160 per tick
        // from the cast (40/160, 120/160).
        castAndTickTo(40);
        SelsaLinEventEntity copy = EventTracker.getClosestEvent();
        assertEquals(0.25F, EventTracker.getAtmosphereIntensity(copy), 1e-5);
        w.tickTo(event, 120);
        assertEquals(0.75F, EventTracker.getAtmosphereIntensity(copy), 1e-5);
        // Distance fade around tick 300, since each move ticks once: full at 75 blocks, 0.5 at
        // 112.5, 0 at 150. This is linear between 75 and 150, since (150 - 112.5) / 75 = 0.5.
        w.tickTo(event, 299);
        movePlayer(75);
        assertEquals(1.0F, EventTracker.getAtmosphereIntensity(copy), 1e-5);
        movePlayer(112.5);
        assertEquals(0.5F, EventTracker.getAtmosphereIntensity(copy), 1e-5);
        movePlayer(150);
        assertEquals(0.0F, EventTracker.getAtmosphereIntensity(copy), 1e-5);
        movePlayer(0);
        // Back at the event, intensity has fallen to 0.25 by tick 590 and to 0 by 700.
        w.tickTo(event, 590);
        assertEquals(0.25F, EventTracker.getAtmosphereIntensity(copy), 1e-5);
        w.tickTo(event, 700);
        assertEquals(0.0F, EventTracker.getAtmosphereIntensity(copy));
    }

    @Test
    void shakeRunsFrom406To510ScaledByDistance() {
        castAndTickTo(300);
        SelsaLinEventEntity copy = EventTracker.getClosestEvent();
        // At 300, two consecutive frames give identical vertices for this texture, so nothing
        // jitters; at 380, two consecutive frames differ.
        List<Vertex> still = vertices(mc.renderFrame(), "circle_white_1.png");
        assertEquals(still, vertices(mc.renderFrame(), "circle_white_1.png"));
        w.tickTo(event, 380);
        assertNotEquals(vertices(mc.renderFrame(), "circle_white_1.png"), vertices(mc.renderFrame(), "circle_white_1.png"));
        // The shake intensity reads 0 at 405, the tick before impact.
        w.tickTo(event, 405);
        assertEquals(0.0F, EventTracker.getScreenShakeIntensity(copy));
        // At 457 and 50 blocks away, intensity is 0.25 and frames jitter; at 100 blocks it is 0.
        w.tickTo(event, 457);
        movePlayer(50);
        assertEquals(0.25F, EventTracker.getScreenShakeIntensity(copy), 1e-5);
        assertNotEquals(vertices(mc.renderFrame(), "circle_white_1.png"), vertices(mc.renderFrame(), "circle_white_1.png"));
        movePlayer(100);
        assertEquals(0.0F, EventTracker.getScreenShakeIntensity(copy));
        movePlayer(0);
        // It reads 0 again at 510 and 520, and by 520 consecutive frames are identical.
        w.tickTo(event, 510);
        assertEquals(0.0F, EventTracker.getScreenShakeIntensity(copy));
        w.tickTo(event, 520);
        assertEquals(0.0F, EventTracker.getScreenShakeIntensity(copy));
        assertEquals(vertices(mc.renderFrame(), "circle_white_1.png"), vertices(mc.renderFrame(), "circle_white_1.png"));
    }
}
