/*
 * Draws a tick-driven sequence of world effects around the nearest tracked event entity, plus an
 * aiming reticle while the local player holds the staff item. Each frame, the submit callback in
 * register builds a fresh PoseStack and BSBufferSource. renderAfterTranslucent then picks which
 * phase routines run from the event's tick, and each routine writes camera-relative vertices
 * through BSVertexConsumer into per-render-type BSVertexList arrays. flush replays every non-empty
 * list into the frame's SubmitNodeCollector with an identity pose, because positions were already
 * transformed when recorded. A separate start-of-frame callback tints the cloud colour by the
 * atmosphere intensity, and every timing except the reticle's comes from the event tick.
 */
package com.selsalin.client.render;

import com.selsalin.client.EventTracker;
import com.selsalin.config.SelsaLinConfig;
import com.selsalin.entity.SelsaLinEventEntity;
import com.selsalin.item.SelsaLinStaffItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3fc;

/**
 * Client-side renderer for the Black Sun Event.
 * <p>
 * Draws the event as a sequence of phases driven by the event tick:
 * 1. Target Marking (1-406t)
 * 2. Ground Sigil Ritual Mapping (10-560t)
 * 3. Contracting Cosmic Energy Convergence (40-365t)
 * 4. Sky Vortex and Grand Magic Circle Formation (50-580t)
 * 5. Strike: Horizon Cleave, Apocalyptic Beam and Detonation (406-550t)
 * 6. Lingering Aftermath (480-720t)
 */
public class SelsaLinRenderer {

    /**
     * Texture identifiers in the "selsalin" namespace; passing one to
     * RenderTypes.entityTranslucentEmissive and then getBuffer gives it its own recorded vertex
     * list.
     */
    private static final Identifier CIRCLE_1 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/circle_1.png");
    private static final Identifier CIRCLE_2 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/circle_2.png");
    private static final Identifier CIRCLE_3 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/circle_3.png");
    private static final Identifier CIRCLE_4 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/circle_4.png");
    private static final Identifier CIRCLE_5 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/circle_5.png");
    
    private static final Identifier MAGIC_CIRCLE_TIER1 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/magic_circle_tier1.png");
    private static final Identifier MAGIC_CIRCLE_TIER2 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/magic_circle_tier2.png");
    private static final Identifier MAGIC_CIRCLE_TIER3 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/magic_circle_tier3.png");
    private static final Identifier MAGIC_CIRCLE_GRAND_APEX = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/magic_circle_grand_apex.png");
    /**
     * Used as the widest ground-bed disc in renderLingeringAftermath.
     */
    private static final Identifier MAGIC_CIRCLE_GROUND = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/magic_circle_ground.png");
    
    /**
     * RUNIC_CYLINDER wraps the vertical-rails convergence walls and the counter-rotating third
     * layer of the strike beam; SHOCKWAVE_WAVE_BAND textures the flat contracting rings, with U
     * running around the ring and V across its width.
     */
    private static final Identifier RUNIC_CYLINDER = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/runic_cylinder_band.png");
    private static final Identifier SHOCKWAVE_WAVE_BAND = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/shockwave_wave_band.png");
    
    // Circle textures used by the satellite rings and the ground ritual array
    private static final Identifier CIRCLE_WHITE_1 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/circle_white_1.png");
    /**
     * These white textures are tinted by vertex colour; white4, white5 and white1 form the three
     * ground ritual layers, and all five are handed out one per satellite plate in the grand
     * formation.
     */
    private static final Identifier CIRCLE_WHITE_2 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/circle_white_2.png");
    private static final Identifier CIRCLE_WHITE_3 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/circle_white_3.png");
    private static final Identifier CIRCLE_WHITE_4 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/circle_white_4.png");
    private static final Identifier CIRCLE_WHITE_5 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/circle_white_5.png");
    
    // Sky circle textures for the grand celestial formation
    private static final Identifier SKY_CIRCLE_TIER1 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/sky_circle_tier1_starlight.png");
    /**
     * The four sky tiers are drawn at heights 38, 44, 68 and 76 above the event centre by
     * renderGrandCelestialFormation.
     */
    private static final Identifier SKY_CIRCLE_TIER2 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/sky_circle_tier2_zodiac.png");
    private static final Identifier SKY_CIRCLE_TIER3 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/sky_circle_tier3_pentagram.png");
    private static final Identifier SKY_CIRCLE_TIER4 = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/sky_circle_tier4_metatron.png");
    
    // Caster-specific & secondary VFX textures
    private static final Identifier CASTER_CIRCLE = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/caster_circle.png");
    /**
     * The caster circle is reused as the innermost reticle ring, and the beam texture forms the
     * reticle's vertical guide column.
     */
    private static final Identifier BEAM_TEXTURE = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/beam.png");
    private static final Identifier BLACK_SUN_TEXTURE = Identifier.fromNamespaceAndPath("selsalin", "textures/environment/black_sun.png");
    
    // Glowing ribbon band for the connected energy streams
    private static final Identifier RIBBON_CRIMSON_BLACK = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/ribbon_crimson_black.png");
    
    // Dedicated VFX textures for beams, plasma arms, slashes and shockwaves
    private static final Identifier ORBITAL_LASER_STREAK = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/orbital_laser_streak.png");
    /**
     * The plasma arm texture is shared by the whole sky vortex (dome, spiral arms, starfield,
     * singularity, starburst), the strike beam's outer aura and the storm tendrils; the cleave
     * slash and supernova shockwave feed the strike slash, flash discs and ground rings.
     */
    private static final Identifier CELESTIAL_PLASMA_ARM = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/celestial_plasma_arm.png");
    private static final Identifier HORIZON_CLEAVE_SLASH = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/horizon_cleave_slash.png");
    private static final Identifier SUPERNOVA_SHOCKWAVE = Identifier.fromNamespaceAndPath("selsalin", "textures/vfx/supernova_shockwave.png");

    // Full lighting value (Max Block & Sky Light = 15)
    private static final int FULL_LIGHT = 15728880;
    /**
     * Every vertex in this renderer is written with this overlay and FULL_LIGHT, so the effects
     * never pick up world light or an overlay tint.
     */
    private static final int OVERLAY = OverlayTexture.NO_OVERLAY;

    /**
     * Registers client-side Fabric events to capture the rendering cycle.
     */
    public static void register() {
        // Tint the cloud color while the event atmosphere is active
        LevelRenderEvents.START_MAIN.register(context -> {
            // Runs before the main level pass and rewrites the cloud colour held in this frame's
            // LevelRenderState.
            Minecraft client = Minecraft.getInstance();
            // Without a loaded level there is no event to look up, so the tint is skipped.
            if (client.level == null) return;

            // The nearest event drives the tint; with none, the clouds keep their colour.
            SelsaLinEventEntity event = EventTracker.getClosestEvent();
            if (event != null) {
                // Intensity is used as the lerp weight, so 0 leaves the clouds untouched (and is
                // skipped below) and 1 replaces each channel with the target value.
                float progress = EventTracker.getAtmosphereIntensity(event);
                if (progress > 0.0f) {
                    LevelRenderState state = context.levelState();
                    // Map the cloud color towards blood-red and deep shadow
                    int orig = state.cloudColor;
                    // Unpack the ARGB int into four 0–255 channels; alpha is carried through
                    // unchanged and only red, green and blue are blended.
                    int a = (orig >> 24) & 0xFF;
                    int r = (orig >> 16) & 0xFF;
                    int g = (orig >> 8) & 0xFF;
                    int b = orig & 0xFF;
                    
                    // Blend the original cloud color towards a ritual crimson / black dominance
                    int nr = (int) Mth.lerp(progress, r, 30.599998f);
                    // Mth.lerp(delta, start, end) moves each channel toward a dark red target and
                    // the cast truncates; for an opaque white cloud at progress 0.5 this gives red
                    // 142, green 128, blue 129, and at progress 1 it gives 30, 2, 3.
                    int ng = (int) Mth.lerp(progress, g, 2.55f);
                    int nb = (int) Mth.lerp(progress, b, 3.8249998f);
                    
                    // Repack in the same ARGB layout; for progress up to 1 each channel stays
                    // between its original value and a target below 31, so it remains within 0–255
                    // without masking.
                    state.cloudColor = (a << 24) | (nr << 16) | (ng << 8) | nb;
                }
            }
        });

        // Collect the event's geometry and submit it each frame
        LevelRenderEvents.COLLECT_SUBMITS.register(context -> {
            // Builds this frame's effect geometry from scratch and hands it to the frame's
            // collector.
            Minecraft client = Minecraft.getInstance();
            if (client.level == null) return;

            // The camera position is subtracted from every world anchor below, so without a camera
            // nothing can be placed.
            Camera camera = client.gameRenderer.mainCamera();
            if (camera == null) return;

            // A new identity PoseStack each frame means the only transforms applied are the
            // camera-relative translations, the shake and the per-effect rotations pushed inside
            // renderAfterTranslucent.
            PoseStack matrices = new PoseStack();
            // A fresh buffer source per frame keeps vertex lists from piling up across frames; the
            // lists captured by flush belong to this frame only.
            BSBufferSource consumers = new BSBufferSource();

            renderAfterTranslucent(matrices, consumers, camera);
            // Flushing after all drawing submits one custom-geometry node per non-empty render
            // type, in the order each type was first requested.
            consumers.flush(context.submitNodeCollector());
        });
    }

    /**
     * Main rendering dispatch for the event's visual effects.
     *
     * @param matrices PoseStack matrices
     * @param consumers Buffered Source Consumer
     * @param camera    Active Camera instance
     */
    public static void renderAfterTranslucent(PoseStack matrices, BSBufferSource consumers, Camera camera) {
        // Dispatches by event tick: the reticle first, then screen shake, the caster circle, and
        // every phase whose tick window contains the current tick, all inside one push for the
        // event anchor. Windows overlap, so several phases draw in one frame, and the call order
        // also fixes the first-request order of render types and so the order in which flush
        // submits them.
        Minecraft client = Minecraft.getInstance();
        
        // 1. Render interactive hologram aiming reticle while holding the staff
        if (client.player != null && client.level != null) {
            // Either hand counts; renderLiveAimingHologram later reads the cooldown from whichever
            // hand holds the staff, preferring the main hand.
            boolean holdingStaff = client.player.getMainHandItem().getItem() instanceof SelsaLinStaffItem
                                || client.player.getOffhandItem().getItem() instanceof SelsaLinStaffItem;
            if (holdingStaff) {
                renderLiveAimingHologram(matrices, consumers, camera, client.player);
            }
        }

        // The reticle does not depend on any event, so it is drawn before this early return.
        SelsaLinEventEntity event = EventTracker.getClosestEvent();
        if (event == null) return;

        // eventTick is the single clock for every phase below; all windows compare against it.
        int tick = event.eventTick;
        // Shake intensity comes from the tracker; during ticks 365–405 it is ignored because the
        // pre-strike tremor branch takes precedence.
        float shake = EventTracker.getScreenShakeIntensity(event);

        // Apply world screen shake to the PoseStack matrices
        if (tick >= 365 && tick <= 405) {
            // Pre-strike vibration building up over the 40 ticks before the strike
            float preTremor = ((tick - 365) / 40f) * 0.14f; // Gently increases to 0.14 blocks of intensity
            // Uniform random offset of up to ±preTremor/2 per axis; at tick 385 preTremor is 0.07,
            // so each axis jitters by up to 0.035 blocks. The translation is applied before any
            // anchor push, so it moves everything drawn after it, while the already recorded
            // reticle is unaffected.
            float shakeX = (float) ((Math.random() - 0.5) * preTremor);
            float shakeY = (float) ((Math.random() - 0.5) * preTremor);
            matrices.translate(shakeX, shakeY, 0.0f);
        } else if (shake > 0.0f) {
            // A sine and a cosine at different rates give a steady wobble, plus up to ±0.175 of
            // random jitter, all scaled by shake; with shake 1 each axis can move up to 0.625
            // blocks.
            float shakeX = (float) ((Math.sin(tick * 2.5) * 0.45 + (Math.random() - 0.5) * 0.35) * shake);
            float shakeY = (float) ((Math.cos(tick * 2.9) * 0.45 + (Math.random() - 0.5) * 0.35) * shake);
            matrices.translate(shakeX, shakeY, 0.0f);
        }

        // ------------------------------------------------------------------------
        // PHASE 0: CASTER SPELL ARRAY
        // ------------------------------------------------------------------------
        Vector3fc casterPos = event.getCasterPos();
        // The caster array is drawn only while the caster's Y exceeds -900 and before tick 500; it
        // gets its own push so the caster translation is undone before the event anchor is
        // applied.
        if (casterPos.y() > -900.0f && tick < 500) {
            matrices.pushPose();
            
            // Translate relative to camera to the caster position
            matrices.translate(
                casterPos.x() - camera.position().x,
                casterPos.y() - camera.position().y,
                casterPos.z() - camera.position().z
            );
            
            // Render the summoning ritual circle around the caster
            renderCasterSummoningCircle(matrices, consumers, tick);
            
            matrices.popPose();
        }

        // Offset relative to the ground center position where phases are anchored
        matrices.pushPose();
        // From here the origin is the event position relative to the camera; every phase routine
        // draws in this space, and all heights below are offsets from the event's Y.
        matrices.translate(
                event.getX() - camera.position().x,
                event.getY() - camera.position().y,
                event.getZ() - camera.position().z
        );

        // ------------------------------------------------------------------------
        // PHASE 1: TARGET MARKING PHASE (1-406t)
        // ------------------------------------------------------------------------
        if (tick >= 1 && tick < 406) {
            // The marker is called for ticks 1–405 and fades in over its first 40 ticks.
            renderTargetAimingMarker(matrices, consumers, tick);
        }

        // ------------------------------------------------------------------------
        // PHASE 2: GROUND SIGIL RITUAL MAPPING (10-560t)
        // ------------------------------------------------------------------------
        if (tick >= 10 && tick < 560) {
            // The ground array's own fade ends at tick 555, inside this 10–559 window.
            renderGroundRitualArray(matrices, consumers, tick);
        }

        // ------------------------------------------------------------------------
        // PHASE 3: CONTRACTING ENERGY RING CONVERGENCE (40-365t)
        // ------------------------------------------------------------------------
        if (tick >= 40 && tick <= 365) {
            // The config chooses between two drawings of the same five-wave contraction schedule;
            // both use identical start ticks, durations and radius curve.
            if (SelsaLinConfig.INSTANCE.convergenceVfxStyle == SelsaLinConfig.ConvergenceVfxStyle.VERTICAL_RAILS) {
                renderContractingVerticalRails(matrices, consumers, event, tick);
            } else {
                renderContractingRailgunRings(matrices, consumers, event, tick);
            }
        }

        // ------------------------------------------------------------------------
        // PHASE 4: ATMOSPHERIC SKY VORTEX (50-580t)
        // ------------------------------------------------------------------------
        if (tick >= 50 && tick < 580) {
            // The sky vortex takes the camera because its starfield and starburst billboards turn
            // to face it.
            renderAtmosphericSkyVortex(matrices, consumers, camera, tick);
        }

        // ------------------------------------------------------------------------
        // PHASE 4: SKY ROTATING GRAND MAGIC CIRCLE FORMATION (100-540t)
        // ------------------------------------------------------------------------
        if (tick >= 100 && tick < 540) {
            // The grand formation's own fade ends at tick 540, matching the end of this window.
            renderGrandCelestialFormation(matrices, consumers, tick);
        }

        // ------------------------------------------------------------------------
        // PHASE 3.5: COSMIC TRANSFORMATION RIBBONS (60-188t)
        // ------------------------------------------------------------------------
        if (tick >= 60 && tick < 188) {
            // The inward ribbons (60–187), the pulse (188–204) and the tentacles (204–405) run
            // back to back; tick 204 draws both the pulse and the tentacles.
            renderInwardEnergyRibbons(matrices, consumers, camera, event, tick);
        }

        if (tick >= 188 && tick <= 204) {
            renderSingularityTransformationPulse(matrices, consumers, tick);
        }

        // Tentacle Erupting Ribbons (204 - 406)
        if (tick >= 204 && tick < 406) {
            renderEruptingTentacleRibbons(matrices, consumers, camera, event, tick);
        }

        // Celestial Falling Stars before the strike
        if (tick >= 160 && tick < 406) {
            // Falling stars span 160–405, overlapping the tentacles and the pre-strike charge.
            renderFallingCelestialStars(matrices, consumers, camera, event, tick);
        }

        // ------------------------------------------------------------------------
        // PRE-STRIKE CHARGE BUILDUP (350-406t)
        // ------------------------------------------------------------------------
        if (tick >= 350 && tick < 406) {
            // The charge ends at 405, the tick before the strike routines take over.
            renderPreStrikeCharge(matrices, consumers, tick);
        }

        // ------------------------------------------------------------------------
        // PHASE 5: STRIKE AND DETONATION (406-550t)
        // ------------------------------------------------------------------------
        if (tick >= 406 && tick < 550) {
            // All five strike routines are called for the whole 406–549 window; each applies its
            // own shorter window or fade and returns early once done.
            renderHorizonCleaveBeam(matrices, consumers, tick);
            renderApocalypticBeam(matrices, consumers, tick);
            renderGroundCataclysm(matrices, consumers, tick);
            renderCosmicStormTendrils(matrices, consumers, tick);
            renderDetonationFlashBurst(matrices, consumers, tick);
        }

        // ------------------------------------------------------------------------
        // PHASE 6: AFTERMATH GROUND RUINS & SPACE DECAY (480-720t)
        // ------------------------------------------------------------------------
        if (tick >= 480 && tick < 720) {
            // The aftermath overlaps the end of the strike from 480 to 549 and continues alone
            // until 719.
            renderLingeringAftermath(matrices, consumers, tick);
        }

        // Pops the event-anchor push; the shake translation applied before it stays on this
        // per-frame stack, which is then discarded.
        matrices.popPose();
    }

    // ------------------------------------------------------------------------
    // HOLOGRAPHIC AIMING RETICLE (WHILE HOLDING STAFF)
    // ------------------------------------------------------------------------

    private static void renderLiveAimingHologram(PoseStack matrices, BSBufferSource consumers, Camera camera, LocalPlayer player) {
        // Do not show if staff is cooling down
        boolean onCooldown = player.getCooldowns().isOnCooldown(player.getMainHandItem().getItem() instanceof SelsaLinStaffItem
                          ? player.getMainHandItem() : player.getOffhandItem());
        // Checks the staff's own stack, in whichever hand holds it.
        if (onCooldown) return;

        // Trace raycast view to find where the player is pointing
        Vec3 eyePos = player.getEyePosition(1.0f);
        // The cooldown check above reads the stack in the hand holding the staff. From here the
        // reticle ray-traces up to 128 blocks along the view and anchors three counter-rotating
        // discs plus a guide column at the hit point, or 40 blocks ahead when nothing is hit.
        Vec3 lookVec = player.getViewVector(1.0f);
        Vec3 traceEnd = eyePos.add(lookVec.scale(128.0));

        // COLLIDER blocks with Fluid.ANY stop the ray at any fluid surface as well as at solid
        // collision shapes, with the player passed as the context entity.
        HitResult hit = player.level().clip(
                new ClipContext(
                        eyePos,
                        traceEnd,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.ANY,
                        player
                )
        );

        Vec3 targetPos;
        if (hit.getType() == HitResult.Type.BLOCK) {
            targetPos = hit.getLocation();
        } else {
            // If no block is hit, place the targeting circle 40 blocks in front of the player
            targetPos = eyePos.add(lookVec.scale(40.0));
        }

        matrices.pushPose();
        // Lifts the reticle 0.35 blocks so its lowest disc sits above the surface the ray hit.
        matrices.translate(
                targetPos.x - camera.position().x,
                targetPos.y - camera.position().y + 0.35,
                targetPos.z - camera.position().z
        );

        long time = System.currentTimeMillis();
        // Wall-clock animation: one unit per 50 ms, taken modulo 100 seconds, so animTick runs
        // from 0 to under 2000 and the spin rate does not depend on the game tick or the frame
        // rate.
        float animTick = (time % 100000L) / 50.0f; // Constant looping spin

        // Three separate render types, one per disc texture; each call adds a map entry or reuses
        // the existing one, and the lists are submitted in first-request order.
        BSVertexConsumer circle5Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_5));
        BSVertexConsumer circle4Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_4));
        BSVertexConsumer casterConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CASTER_CIRCLE));

        // Blood-crimson holographic target marker colors
        int r = 255, g = 40, b = 65;
        // The tint offsets below raise green and blue per ring to at most 130 and 175, all within
        // 0–255, so the packed colour never wraps.
        int alpha = 235;

        // 1. Spinning Outer Ground Runic Ring
        matrices.pushPose();
        matrices.rotate(Axis.YP.rotation(animTick * 0.02f));
        // renderGlowingDisc takes a half-width, so this outer ring is 11 blocks across; the three
        // rings are stacked 0.03 blocks apart in height.
        renderGlowingDisc(matrices.last().pose(), circle5Consumer, 5.5f, r, g, b, alpha);
        matrices.popPose();

        // 2. Counter-spinning Middle Sigil
        matrices.pushPose();
        matrices.translate(0.0, 0.03, 0.0);
        matrices.rotate(Axis.YP.rotation(-animTick * 0.038f));
        renderGlowingDisc(matrices.last().pose(), circle4Consumer, 3.2f, r, g + 35, b + 50, (int) (alpha * 0.9f));
        matrices.popPose();

        // 3. Inner rapid target lock
        matrices.pushPose();
        matrices.translate(0.0, 0.06, 0.0);
        matrices.rotate(Axis.YP.rotation(animTick * 0.055f));
        renderGlowingDisc(matrices.last().pose(), casterConsumer, 1.2f, r, g + 90, b + 110, (int) (alpha * 0.95f));
        matrices.popPose();

        // Targeting beam rising vertically from the target as a visual guide
        BSVertexConsumer beamConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(BEAM_TEXTURE));
        // Two cylinders share one 48-block column: a thin core scrolling its V one way and a wider
        // sheath scrolling the other way at lower alpha. The Java remainder keeps each scroll
        // offset below 1 in magnitude.
        matrices.pushPose();
        
        // Inner core
        renderCylinderLayer(matrices, beamConsumer, 0.18f, 0.18f, 48.0f, 16, ((animTick * 0.25f) % 1.0f), r, g + 80, b + 100, (int) (alpha * 0.85f));
        // Outer energy sheath
        renderCylinderLayer(matrices, beamConsumer, 0.45f, 0.45f, 48.0f, 16, ((-animTick * 0.15f) % 1.0f), r, g + 20, b + 40, (int) (alpha * 0.35f));

        matrices.popPose();

        matrices.popPose();
    }

    /**
     * Caster ring set, drawn at the caster's position: it grows from nothing over the first 50
     * ticks, then holds, with every radius and alpha scaled by the same progress value.
     */
    private static void renderCasterSummoningCircle(PoseStack matrices, BSBufferSource consumers, int tick) {
        // Charge builds from 0 to 1 between ticks 0 and 50
        // Holds at 1.0 until tick 490
        // Fades from 1.0 to 0.0 between ticks 490 and 520
        float progress;
        // Example: at tick 25 progress is 0.5, so alpha is 112 and the three half-widths are 1.6,
        // 2.4 and 0.7.
        if (tick < 50) {
            progress = Mth.clamp(tick / 50.0f, 0.0f, 1.0f);
        } else if (tick <= 490) {
            progress = 1.0f;
        } else {
            progress = Mth.clamp(1.0f - ((tick - 490) / 30.0f), 0.0f, 1.0f);
        }
        
        // Zero progress would leave every radius and alpha at 0, so the early return avoids
        // recording invisible quads.
        if (progress <= 0.0f) return;

        BSVertexConsumer circle5Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_5));
        BSVertexConsumer circle2Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_2));
        BSVertexConsumer casterConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CASTER_CIRCLE));

        int alpha = (int) (225 * progress);

        // 1. Spinning Outer Magic Array (Rune Array 5)
        matrices.pushPose();
        // Heights 0.12, 0.15 and 0.18 keep the three layers off one another's plane; the middle
        // ring is the widest and turns the opposite way.
        matrices.translate(0.0, 0.12, 0.0);
        matrices.rotate(Axis.YP.rotation(tick * 0.025f));
        renderGlowingDisc(matrices.last().pose(), circle5Consumer, 3.2f * progress, 255, 45, 70, alpha);
        matrices.popPose();

        // 2. Counter-spinning Sigil Array (Complex Sigil 2)
        matrices.pushPose();
        matrices.translate(0.0, 0.15, 0.0);
        matrices.rotate(Axis.YP.rotation(-tick * 0.016f));
        renderGlowingDisc(matrices.last().pose(), circle2Consumer, 4.8f * progress, 220, 20, 50, (int) (alpha * 0.85f));
        matrices.popPose();

        // 3. Interior Spell Convergence Focus (Caster Ritual Circle)
        matrices.pushPose();
        matrices.translate(0.0, 0.18, 0.0);
        matrices.rotate(Axis.YP.rotation(tick * 0.045f));
        renderGlowingDisc(matrices.last().pose(), casterConsumer, 1.4f * progress, 255, 120, 150, alpha);
        matrices.popPose();
    }

    // ------------------------------------------------------------------------
    // PHASE 1 & 2: TARGETING AND GROUND RITUAL MAPPING
    // ------------------------------------------------------------------------

    private static void renderTargetAimingMarker(PoseStack matrices, BSBufferSource consumers, int tick) {
        // Appears at tick 1, reaches maximum at tick 40, holds, and fades after tick 406
        float progress;
        // Ground marker at the event centre: progress rises linearly over ticks 0–40, then holds
        // at 1 for the rest of the caller's window. At tick 20 progress is 0.5, giving alpha 117
        // and half-widths 3.75 and 2.1.
        if (tick < 40) {
            progress = Mth.clamp(tick / 40.0f, 0.0f, 1.0f);
        } else if (tick <= 406) {
            progress = 1.0f;
        } else {
            progress = Mth.clamp(1.0f - ((tick - 406) / 30.0f), 0.0f, 1.0f);
        }
        if (progress <= 0.0f) return;

        BSVertexConsumer circle5Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_5));
        BSVertexConsumer circle4Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_4));

        int alpha = (int) (235 * progress);

        // Spinning target-lock marker just above the ground
        matrices.pushPose();
        // Heights 0.38 and 0.42 put the marker below the ritual array's layers at 0.48–0.56.
        matrices.translate(0.0, 0.38, 0.0);
        matrices.rotate(Axis.YP.rotation(tick * 0.022f));
        renderGlowingDisc(matrices.last().pose(), circle5Consumer, 7.5f * progress, 255, 40, 65, alpha);
        matrices.popPose();

        matrices.pushPose();
        matrices.translate(0.0, 0.42, 0.0);
        matrices.rotate(Axis.YP.rotation(-tick * 0.035f));
        renderGlowingDisc(matrices.last().pose(), circle4Consumer, 4.2f * progress, 255, 70, 95, (int) (alpha * 0.9f));
        matrices.popPose();
    }

    /**
     * Three ground layers sharing one progress: a linear rise over ticks 10–80 and, after 490, a
     * squared fade that reaches 0 at tick 555.
     */
    private static void renderGroundRitualArray(PoseStack matrices, BSBufferSource consumers, int tick) {
        // Charge rises from tick 10 to tick 80, remains solid until tick 490, then fades out
        float progress;
        if (tick < 80) {
            // Example: tick 45 gives (45 - 10) / 70 = 0.5, so the half-widths are 4.25, 8.5 and 14
            // and the base alpha is 112.
            progress = Mth.clamp((tick - 10) / 70.0f, 0.0f, 1.0f);
        } else if (tick <= 490) {
            progress = 1.0f;
        } else {
            float p = Mth.clamp(1.0f - ((tick - 490) / 65.0f), 0.0f, 1.0f);
            // Squaring p makes the fade fall fast at first and flatten near zero: at tick 523 p is
            // about 0.49 and progress about 0.24.
            progress = p * p; // ease-out fade-out
        }
        if (progress <= 0.0f) return;

        BSVertexConsumer innerStarConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_WHITE_4));
        BSVertexConsumer midHexConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_WHITE_5));
        BSVertexConsumer groundBaseConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_WHITE_1));

        int alpha = (int) (225 * progress);

        // 1. Inner glowing star (Rotating quickly, lying flat on the ground)
        matrices.pushPose();
        // Each layer gets its own push, height and spin rate; rotating about Y keeps the flat
        // quads in the ground plane.
        matrices.translate(0.0, 0.48, 0.0);
        matrices.rotate(Axis.YP.rotation(tick * 0.03f));
        renderGlowingDisc(matrices.last().pose(), innerStarConsumer, 8.5f * progress, 255, 45, 40, alpha);
        matrices.popPose();

        // 2. Outer Sub-ring Array (Counter-rotating slowly, lying flat on the ground)
        matrices.pushPose();
        matrices.translate(0.0, 0.52, 0.0);
        matrices.rotate(Axis.YP.rotation(-tick * 0.015f));
        renderGlowingDisc(matrices.last().pose(), midHexConsumer, 17.0f * progress, 225, 20, 35, (int) (alpha * 0.9f));
        matrices.popPose();

        // 3. Underlying Ground Base Platform (lying flat on the ground)
        matrices.pushPose();
        matrices.translate(0.0, 0.56, 0.0);
        matrices.rotate(Axis.YP.rotation(tick * 0.008f));
        renderGlowingDisc(matrices.last().pose(), groundBaseConsumer, 28.0f * progress, 175, 15, 30, (int) (alpha * 0.85f));
        matrices.popPose();
    }

    // ------------------------------------------------------------------------
    // PHASE 3: CONTRACTING ENERGY RING CONVERGENCE
    // ------------------------------------------------------------------------

    private static void renderContractingRailgunRings(PoseStack matrices, BSBufferSource consumers, SelsaLinEventEntity event, int tick) {
        // Rings contract in 5 successive waves.
        // Activity window: 40 - 365 ticks
        float[] waveStarts = {45.0f, 110.0f, 175.0f, 235.0f, 290.0f};
        // Wave i is active from waveStarts[i] to waveStarts[i] + waveDurs[i]; neighbouring waves
        // overlap (waves 0 and 1 both show from tick 110 to 135), so up to two rings can be drawn
        // at once. Both arrays need at least as many entries as the loop count of 5.
        float[] waveDurs = {90.0f, 85.0f, 80.0f, 75.0f, 65.0f};

        BSVertexConsumer ringConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(SHOCKWAVE_WAVE_BAND));

        // The pose matrix is read once; every ring vertex is transformed by it inside
        // BSVertexConsumer.vertex, so no push or pop is needed here.
        Matrix4f mat = matrices.last().pose();
        // 96 segments of 3.75 degrees each keep a 150-block ring looking round; ringStep is the
        // angle per segment in radians.
        int ringSegments = 96;
        float ringStep = (float) (Math.PI * 2.0 / ringSegments);

        for (int i = 0; i < 5; i++) {
            float tStart = waveStarts[i];
            float tDur = waveDurs[i];

            // Render only while the wave is actively contracting.
            if (tick < tStart || tick > tStart + tDur) continue;

            // Contraction progress (0.0 to 1.0)
            float tau = (tick - tStart) / tDur;
            
            // Radius goes from 150 down towards 0.0
            float radius = 150.0f * (1.0f - tau);
            
            // Thickness narrows from 6 blocks to 2.4 blocks
            float ringWidth = Mth.lerp(tau, 6.0f, 2.4f);
            
            // Fade timing:
            // - fade in quickly
            // - stay fully visible while contracting
            // - fade out sharply before the final collapse
            float life = Mth.clamp(tau / 0.10f, 0.0f, 1.0f) * Mth.clamp((1.0f - tau) / 0.06f, 0.0f, 1.0f);
            // Example for wave 0 at tick 90: tau is 0.5, so the radius is 75, the width 4.2 and
            // life 1, giving alpha 255 and a band from radius 72.9 to 77.1. The radius check drops
            // a ring that has all but collapsed.
            if (life <= 0.001f || radius <= 0.2f) continue;

            int alpha = (int) (255 * life);

            // The inner radius is floored at 0.15 so the band never inverts when the ring is
            // narrower than its own width near the centre.
            float rIn = Math.max(0.15f, radius - (ringWidth * 0.5f));
            float rOut = radius + (ringWidth * 0.5f);
            
            // Y elevation layered slightly per wave
            float ringY = 0.42f + (i * 0.06f);
            // Waves step up 0.06 blocks each, and the second ring sits 0.38 above its wave, so
            // overlapping waves do not share a plane.
            float ringY2 = ringY + 0.38f;
            // U scrolls with the tick and is offset 0.2 per wave, so overlapping waves show
            // different parts of the band texture.
            float uOffset = (tick * 0.012f) + (i * 0.20f);

            // A. Render the outer luminous width band
            for (int s = 0; s < ringSegments; s++) {
                float a1 = s * ringStep;
                float a2 = (s + 1) * ringStep;

                float cos1 = (float) Math.cos(a1);
                float sin1 = (float) Math.sin(a1);
                float cos2 = (float) Math.cos(a2);
                float sin2 = (float) Math.sin(a2);

                // U wraps once around the ring plus the scroll; V is 0 on the outer edge and 1 on
                // the inner edge. Each segment emits an upward quad, the same quad reversed with a
                // downward normal at 85 percent alpha, and one quad of the second ring.
                float u1 = (float) s / ringSegments + uOffset;
                float u2 = (float) (s + 1) / ringSegments + uOffset;

                // Top face
                ringConsumer.vertex(mat, cos1 * rOut, ringY, sin1 * rOut).color(255, 255, 255, alpha).texture(u1, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
                ringConsumer.vertex(mat, cos1 * rIn, ringY, sin1 * rIn).color(255, 255, 255, alpha).texture(u1, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
                ringConsumer.vertex(mat, cos2 * rIn, ringY, sin2 * rIn).color(255, 255, 255, alpha).texture(u2, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
                ringConsumer.vertex(mat, cos2 * rOut, ringY, sin2 * rOut).color(255, 255, 255, alpha).texture(u2, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);

                // Bottom face
                ringConsumer.vertex(mat, cos2 * rOut, ringY, sin2 * rOut).color(255, 255, 255, (int) (alpha * 0.85f)).texture(u2, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
                ringConsumer.vertex(mat, cos2 * rIn, ringY, sin2 * rIn).color(255, 255, 255, (int) (alpha * 0.85f)).texture(u2, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
                ringConsumer.vertex(mat, cos1 * rIn, ringY, sin1 * rIn).color(255, 255, 255, (int) (alpha * 0.85f)).texture(u1, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
                ringConsumer.vertex(mat, cos1 * rOut, ringY, sin1 * rOut).color(255, 255, 255, (int) (alpha * 0.85f)).texture(u1, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);

                // Second, slightly smaller ring just above the first.
                float rIn2 = Math.max(0.12f, radius * 0.985f - ringWidth * 0.42f);
                // The second ring is 1.5 percent smaller in radius and 84 percent as wide, at 60
                // percent alpha, and is emitted as an upward face only; its inner edge is floored
                // at 0.12.
                float rOut2 = radius * 0.985f + ringWidth * 0.42f;
                int alpha2 = (int) (alpha * 0.60f);
                ringConsumer.vertex(mat, cos1 * rOut2, ringY2, sin1 * rOut2).color(255, 255, 255, alpha2).texture(u1, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
                ringConsumer.vertex(mat, cos1 * rIn2, ringY2, sin1 * rIn2).color(255, 255, 255, alpha2).texture(u1, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
                ringConsumer.vertex(mat, cos2 * rIn2, ringY2, sin2 * rIn2).color(255, 255, 255, alpha2).texture(u2, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
                ringConsumer.vertex(mat, cos2 * rOut2, ringY2, sin2 * rOut2).color(255, 255, 255, alpha2).texture(u2, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
            }

            // B. Mirrored ring in the sky, sinking as it contracts
            float skyRadius = radius * 0.65f; // shrinks along with the ground ring
            // Example: wave 0 at tau 0.5 has a sky ring of radius 48.75 at height 89, using the
            // same width and U scroll as the ground ring.
            float skyY = 96.0f - tau * 14.0f; // sinks from Y = 96 to Y = 82
            float skyIn = Math.max(0.1f, skyRadius - ringWidth * 0.5f);
            float skyOut = skyRadius + ringWidth * 0.5f;

            for (int s = 0; s < ringSegments; s++) {
                float a1 = s * ringStep;
                float a2 = (s + 1) * ringStep;

                float cos1 = (float) Math.cos(a1);
                float sin1 = (float) Math.sin(a1);
                float cos2 = (float) Math.cos(a2);
                float sin2 = (float) Math.sin(a2);

                float u1 = (float) s / ringSegments + uOffset;
                float u2 = (float) (s + 1) / ringSegments + uOffset;

                // Bottom face
                ringConsumer.vertex(mat, cos2 * skyOut, skyY, sin2 * skyOut).color(255, 255, 255, (int)(alpha * 0.90f)).texture(u2, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
                ringConsumer.vertex(mat, cos2 * skyIn, skyY, sin2 * skyIn).color(255, 255, 255, (int)(alpha * 0.95f)).texture(u2, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
                ringConsumer.vertex(mat, cos1 * skyIn, skyY, sin1 * skyIn).color(255, 255, 255, (int)(alpha * 0.95f)).texture(u1, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
                ringConsumer.vertex(mat, cos1 * skyOut, skyY, sin1 * skyOut).color(255, 255, 255, (int)(alpha * 0.90f)).texture(u1, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);

                // Top face
                ringConsumer.vertex(mat, cos1 * skyOut, skyY, sin1 * skyOut).color(255, 255, 255, (int)(alpha * 0.85f)).texture(u1, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
                ringConsumer.vertex(mat, cos1 * skyIn, skyY, sin1 * skyIn).color(255, 255, 255, (int)(alpha * 0.90f)).texture(u1, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
                ringConsumer.vertex(mat, cos2 * skyIn, skyY, sin2 * skyIn).color(255, 255, 255, (int)(alpha * 0.90f)).texture(u2, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
                ringConsumer.vertex(mat, cos2 * skyOut, skyY, sin2 * skyOut).color(255, 255, 255, (int)(alpha * 0.85f)).texture(u2, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
            }

        }
    }

    /**
     * Uses the same five-wave timing, radius curve and life fade as the ring variant, but draws
     * each wave as an open cylinder wall centred on the event. The wall's height shrinks from 18
     * to 4 blocks as it closes in, and its alpha peaks at 230.
     */
    private static void renderContractingVerticalRails(PoseStack matrices, BSBufferSource consumers, SelsaLinEventEntity event, int tick) {
        // Config-selected alternative: cylindrical walls shrinking in on the center.
        float[] waveStarts = {45.0f, 110.0f, 175.0f, 235.0f, 290.0f};
        float[] waveDurs = {90.0f, 85.0f, 80.0f, 75.0f, 65.0f};

        BSVertexConsumer railConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(RUNIC_CYLINDER));

        Matrix4f mat = matrices.last().pose();
        // 64 segments of 5.625 degrees each, fewer than the flat rings use.
        int ringSegments = 64;
        float ringStep = (float) (Math.PI * 2.0 / ringSegments);

        for (int i = 0; i < 5; i++) {
            float tStart = waveStarts[i];
            float tDur = waveDurs[i];

            if (tick < tStart || tick > tStart + tDur) continue;

            float tau = (tick - tStart) / tDur;
            float radius = 150.0f * (1.0f - tau);
            float life = Mth.clamp(tau / 0.10f, 0.0f, 1.0f) * Mth.clamp((1.0f - tau) / 0.06f, 0.0f, 1.0f);
            if (life <= 0.001f || radius <= 0.2f) continue;

            int alpha = (int) (230 * life);
            
            // Collapsing walls: height decreases as tau approaches 1.0
            float wallHeight = Mth.lerp(tau, 18.0f, 4.0f);
            // The wall spans from 0.2 to 0.2 + wallHeight; at tau 0.5 it is 11 blocks tall.
            float y0 = 0.2f;
            float y1 = y0 + wallHeight;
            // U scrolls faster than on the flat rings and is offset 0.25 per wave.
            float uOffset = (tick * 0.020f) + (i * 0.25f);

            for (int s = 0; s < ringSegments; s++) {
                float a1 = s * ringStep;
                float a2 = (s + 1) * ringStep;

                float cos1 = (float) Math.cos(a1);
                float sin1 = (float) Math.sin(a1);
                float cos2 = (float) Math.cos(a2);
                float sin2 = (float) Math.sin(a2);

                // U wraps the circumference once plus the scroll, and V is 1 at the base and 0 at
                // the top. Each segment emits an outward quad with radial normals and the same
                // four points reversed with negated normals at 85 percent alpha, so the wall shows
                // from inside and outside.
                float u1 = (float) s / ringSegments + uOffset;
                float u2 = (float) (s + 1) / ringSegments + uOffset;

                // Draw collapsing cylindrical energy wall
                // Outward Face
                railConsumer.vertex(mat, cos1 * radius, y0, sin1 * radius).color(255, 255, 255, alpha).texture(u1, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(cos1, 0, sin1);
                railConsumer.vertex(mat, cos2 * radius, y0, sin2 * radius).color(255, 255, 255, alpha).texture(u2, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(cos2, 0, sin2);
                railConsumer.vertex(mat, cos2 * radius, y1, sin2 * radius).color(255, 255, 255, alpha).texture(u2, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(cos2, 0, sin2);
                railConsumer.vertex(mat, cos1 * radius, y1, sin1 * radius).color(255, 255, 255, alpha).texture(u1, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(cos1, 0, sin1);

                // Inward Face
                railConsumer.vertex(mat, cos2 * radius, y0, sin2 * radius).color(255, 255, 255, (int)(alpha * 0.85f)).texture(u2, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(-cos2, 0, -sin2);
                railConsumer.vertex(mat, cos1 * radius, y0, sin1 * radius).color(255, 255, 255, (int)(alpha * 0.85f)).texture(u1, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(-cos1, 0, -sin1);
                railConsumer.vertex(mat, cos1 * radius, y1, sin1 * radius).color(255, 255, 255, (int)(alpha * 0.85f)).texture(u1, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(-cos1, 0, -sin1);
                railConsumer.vertex(mat, cos2 * radius, y1, sin2 * radius).color(255, 255, 255, (int)(alpha * 0.85f)).texture(u2, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(-cos2, 0, -sin2);
            }
        }
    }

    /**
     * Strike flash for the first 20 ticks after 406: discs and a sphere that widen from 12 to 95
     * blocks while alpha falls as the square of the remaining time and green and blue fall from
     * white toward red.
     */
    private static void renderDetonationFlashBurst(PoseStack matrices, BSBufferSource consumers, int tick) {
        int age = tick - 406;
        if (age < 0 || age > 20) return;

        float prog = age / 20.0f;
        float alpha = (1.0f - prog) * (1.0f - prog);
        float radius = Mth.lerp(prog, 12.0f, 95.0f);
        // Example: age 10 gives prog 0.5 and an alpha factor of 0.25, so a is 63, the radius 53.5,
        // green 162 and blue 175. From age 18 onward a is 2 or less and the frame is skipped.
        int a = (int) (255 * alpha);
        if (a <= 2) return;

        BSVertexConsumer shockConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(SUPERNOVA_SHOCKWAVE));

        matrices.pushPose();
        // The rotations below act on this pushed pose and are undone by the pop at the end.
        matrices.translate(0.0, 1.8, 0.0); // Slightly above the ground center

        // Orthogonal star discs
        int r = 255;
        int g = (int) Mth.lerp(prog, 255.0f, 70.0f);
        int b = (int) Mth.lerp(prog, 255.0f, 95.0f);

        renderGlowingDisc(matrices.last().pose(), shockConsumer, radius, r, g, b, a);
        // A 90-degree turn about X stands the next disc upright; the following Y turn is applied
        // on top of it, and the sphere after it is drawn in this rotated frame.
        matrices.rotate(Axis.XP.rotationDegrees(90.0f));
        renderGlowingDisc(matrices.last().pose(), shockConsumer, radius * 0.85f, r, g, b, (int)(a * 0.8f));
        matrices.rotate(Axis.YP.rotationDegrees(90.0f));
        renderGlowingDisc(matrices.last().pose(), shockConsumer, radius * 0.85f, r, g, b, (int)(a * 0.8f));

        // Bright spherical overexposure
        renderVolumetricSphere(matrices, shockConsumer, radius * 0.7f, 10, 20, tick, (int)(a * 0.75f), r, g, b);

        matrices.popPose();
    }

    // ------------------------------------------------------------------------
    // PHASE 4: ATMOSPHERIC SKY FORMATION (Stormy Vortex)
    // ------------------------------------------------------------------------

    private static void renderAtmosphericSkyVortex(PoseStack matrices, BSBufferSource consumers, Camera camera, int tick) {
        // Scale eases in from tick 50 to 110, holds until 500, then fades out by 580.
        float scale;
        // Example: at tick 80 p is 0.5, so the smoothstep scale is 0.5; in the fade, tick 540
        // gives p = 0.5 and scale 0.25.
        if (tick < 110) {
            float p = Mth.clamp((tick - 50) / 60.0f, 0.0f, 1.0f);
            scale = p * p * (3.0f - 2.0f * p); // smooth Hermite step scaling
        } else if (tick <= 500) {
            scale = 1.0f;
        } else {
            float p = Mth.clamp(1.0f - ((tick - 500) / 80.0f), 0.0f, 1.0f);
            scale = p * p; // smooth quadratic trailing fade out
        }
        if (scale <= 0.001f) return;

        // Alpha follows the scale
        int alpha = (int)(245 * Math.min(1.0f, scale * 1.5f));

        // Alpha reaches its 245 cap once scale reaches 2/3; at scale 0.5 it is 183. One plasma-arm
        // buffer serves all five sub-layers below.
        BSVertexConsumer armConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CELESTIAL_PLASMA_ARM));

        // The sub-layers draw in this pushed frame 96 blocks above the event centre; each gets the
        // scaled size and the shared alpha, and each may skip itself below its own alpha
        // threshold.
        matrices.pushPose();
        // Sky ceiling at y = +96 above the event center
        matrices.translate(0.0, 96.0, 0.0);

        // 1. Dome Canopy Sky Sheet
        renderSkyCanopyDome(matrices, armConsumer, 165.0f * scale, alpha, tick);

        // 2. Cosmic Spiral Inflow Streams
        renderCosmicSpiralInflowArms(matrices, armConsumer, 150.0f * scale, alpha, tick);

        // 3. Starfield inside the formation ceiling
        // Camera is passed so the stars face the viewer
        renderCosmicStarfield(matrices, armConsumer, camera, 60.0f * scale, alpha, tick);

        // 4. Dark singularity core with its accretion ring
        renderEventHorizonSingularity(matrices, armConsumer, scale, alpha, tick);

        // 5. Starburst core
        renderStarburstCore(matrices, armConsumer, camera, scale, alpha, tick);

        matrices.popPose();
    }

    /**
     * Dome under the sky ceiling, built from two annular bands: radius 22 to 95 dropping from 0 to
     * 8 blocks below the ceiling, then 95 to maxRadius dropping to 22 below. Colours run from
     * magenta at the centre through dark purple to fully transparent at the outer edge.
     */
    private static void renderSkyCanopyDome(PoseStack matrices, BSVertexConsumer consumer, float maxRadius, int alpha, int tick) {
        if (alpha <= 5 || maxRadius <= 0.1f) return;

        Matrix4f pos = matrices.last().pose();

        // Each band has 48 radial segments, and each segment is emitted as a downward quad and an
        // upward quad of opposite winding.
        int radialSegments = 48;
        int ringCount = 3; // Center (inner), Middle, Edge (outer alpha blend)

        float[] ringRadii = {22.0f, 95.0f, maxRadius};
        // Height elevation coordinates below the sky ceiling
        // Y: inner ring stays at 0, dropping downwards to form a dome sheet
        float[] ringY = {0.0f, -8.0f, -22.0f};

        // flowV scrolls V slowly, about one full cycle per 143 ticks; V then steps by a third per
        // band index, so the two bands continue one another's texture.
        float flowV = (tick * 0.007f) % 1.0f;

        // ringCount - 1 gives 2 bands; the colour rules below key on r == 0 for the innermost edge
        // and r + 1 == 2 for the outermost edge.
        for (int r = 0; r < ringCount - 1; r++) {
            float rInner = ringRadii[r];
            float rOuter = ringRadii[r + 1];
            float yInner = ringY[r];
            float yOuter = ringY[r + 1];

            // Inner ring is bright magenta, fading through dark purple to a transparent edge
            int innerR = r == 0 ? 220 : 105;
            int innerG = r == 0 ? 35 : 12;
            int innerB = r == 0 ? 140 : 40;
            int innerA = r == 0 ? (int)(alpha * 0.85f) : (int)(alpha * 0.55f);

            int outerR = r + 1 == 2 ? 25 : 105;
            int outerG = r + 1 == 2 ? 8 : 12;
            int outerB = r + 1 == 2 ? 35 : 40;
            int outerA = r + 1 == 2 ? 0 : (int)(alpha * 0.55f); // Edge ring fades perfectly transparent

            for (int i = 0; i < radialSegments; i++) {
                float a1 = (float) (i * 2 * Math.PI / radialSegments);
                float a2 = (float) ((i + 1) * 2 * Math.PI / radialSegments);

                float cos1 = (float) Math.cos(a1);
                float sin1 = (float) Math.sin(a1);
                float cos2 = (float) Math.cos(a2);
                float sin2 = (float) Math.sin(a2);

                float ix1 = cos1 * rInner;
                float iz1 = sin1 * rInner;
                float ix2 = cos2 * rInner;
                float iz2 = sin2 * rInner;

                float ox1 = cos1 * rOuter;
                float oz1 = sin1 * rOuter;
                float ox2 = cos2 * rOuter;
                float oz2 = sin2 * rOuter;

                float v1 = flowV + (float)r / ringCount;
                float v2 = flowV + (float)(r + 1) / ringCount;

                // Bottom faces of Dome sheets
                consumer.vertex(pos, ix1, yInner, iz1).color(innerR, innerG, innerB, innerA).texture(0.0f, v1).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
                consumer.vertex(pos, ox1, yOuter, oz1).color(outerR, outerG, outerB, outerA).texture(0.0f, v2).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
                consumer.vertex(pos, ox2, yOuter, oz2).color(outerR, outerG, outerB, outerA).texture(1.0f, v2).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
                consumer.vertex(pos, ix2, yInner, iz2).color(innerR, innerG, innerB, innerA).texture(1.0f, v1).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);

                // Top faces of Dome sheets
                consumer.vertex(pos, ix1, yInner, iz1).color(innerR, innerG, innerB, innerA).texture(0.0f, v1).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
                consumer.vertex(pos, ix2, yInner, iz2).color(innerR, innerG, innerB, innerA).texture(1.0f, v1).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
                consumer.vertex(pos, ox2, yOuter, oz2).color(outerR, outerG, outerB, outerA).texture(1.0f, v2).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
                consumer.vertex(pos, ox1, yOuter, oz1).color(outerR, outerG, outerB, outerA).texture(0.0f, v2).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
            }
        }
    }

    /**
     * Six spiral arms hanging from the ceiling, each drawn as 26 cross-quad steps from the outer
     * rim inward, with the whole set turning 0.012 rad per tick. The method is skipped when alpha
     * is 10 or less or the radius leaves no room beyond the 10-block inner end.
     */
    private static void renderCosmicSpiralInflowArms(PoseStack matrices, BSVertexConsumer consumer, float maxRadius, int alpha, int tick) {
        if (alpha <= 10 || maxRadius <= 10.0f) return;

        Matrix4f pos = matrices.last().pose();

        int numArms = 6; // 6 spiral arms in the canopy
        int stepsPerArm = 26;

        for (int a = 0; a < numArms; a++) {
            // Spiral inward with rotation
            float baseAngle = a * (float) (2.0 * Math.PI / numArms) - (tick * 0.012f);
            
            for (int s = 0; s < stepsPerArm; s++) {
                float p1 = (float) s / stepsPerArm;
                float p2 = (float) (s + 1) / stepsPerArm;

                // Radius spirals towards the center with power easing
                float r1 = 10.0f + (maxRadius - 10.0f) * (float) Math.pow(1.0f - p1, 1.35);
                // Radius follows 10 + (maxRadius - 10)(1 - p)^1.35, from maxRadius at the rim to
                // 10 at the inner end; with maxRadius 150, p = 0.5 gives about 64.9 blocks. Each
                // arm turns 3.6 radians along its length.
                float r2 = 10.0f + (maxRadius - 10.0f) * (float) Math.pow(1.0f - p2, 1.35);

                float ang1 = baseAngle + p1 * 3.6f;
                float ang2 = baseAngle + p2 * 3.6f;

                float x1 = (float) Math.cos(ang1) * r1;
                float z1 = (float) Math.sin(ang1) * r1;
                // Dripping ceiling stream elevation coordinates
                float y1 = -(1.0f - p1) * 16.0f;

                float x2 = (float) Math.cos(ang2) * r2;
                float z2 = (float) Math.sin(ang2) * r2;
                // Heights fall linearly from 16 blocks below the ceiling at the rim to the ceiling
                // itself at the inner end.
                float y2 = -(1.0f - p2) * 16.0f;

                // Segment direction; a zero-length step is skipped because the side offset would
                // divide by zero.
                float dx = x2 - x1;
                float dy = y2 - y1;
                float dz = z2 - z1;
                float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (len < 0.001f) continue;

                // Horizontal perpendicular to the directional line
                float px = -dz / len;
                // (-dz, dx) / len is horizontal and perpendicular to the segment's XZ direction;
                // because len includes the vertical drop, the offset is a little shorter than
                // width/2 on steep steps.
                float pz = dx / len;

                // Width tapers from 16 at the rim to 3.2 at the inner end; V repeats 4 times along
                // the arm and scrolls 0.04 per tick.
                float width = (1.0f - p1) * 16.0f + p1 * 3.2f;
                float v1 = p1 * 4.0f - (tick * 0.040f);
                float v2 = p2 * 4.0f - (tick * 0.040f);

                // Gradient arms: violet outer blades brightening to pale pink at the center
                int red = (int) Mth.lerp(p1, 130f, 255f);
                int green = (int) Mth.lerp(p1, 20f, 160f);
                int blue = (int) Mth.lerp(p1, 170f, 220f);
                // Colour and opacity brighten toward the centre: arm alpha runs from 35 to 90
                // percent of the shared alpha.
                int armAlpha = (int) (alpha * (0.35f + 0.55f * p1));

                // The cross quad spans the segment and reaches width/2 to each side along the
                // horizontal perpendicular, emitted front and back.
                renderCrossQuad(pos, consumer, x1, y1, z1, x2, y2, z2, px * width * 0.5f, 0, pz * width * 0.5f, red, green, blue, armAlpha, 0.0f, 1.0f, v1, v2);
            }
        }
    }

    /**
     * Dark core at the vortex centre: a near-black sphere of radius 7.5 × scale and, around it, a
     * flat accretion ring from 6.8 × scale to 15.5 × scale that turns 0.045 rad per tick in its
     * own push. The ring's inner edge lies inside the sphere, so the two overlap.
     */
    private static void renderEventHorizonSingularity(PoseStack matrices, BSVertexConsumer consumer, float scale, int alpha, int tick) {
        if (alpha <= 10) return;

        // 1. Near-black volumetric core sphere
        float coreRadius = 7.5f * scale;
        // The sphere is drawn at full alpha 255 regardless of the lifecycle alpha, with 12
        // latitude and 24 longitude bands.
        renderVolumetricSphere(matrices, consumer, coreRadius, 12, 24, tick, 255, 5, 2, 10);

        // 2. Rotating accretion ring around the sphere
        matrices.pushPose();
        matrices.rotate(Axis.YP.rotation(tick * 0.045f));

        Matrix4f pos = matrices.last().pose();
        int segments = 48;
        float rIn = 6.8f * scale;
        float rOut = 15.5f * scale;

        for (int i = 0; i < segments; i++) {
            float a1 = (float) (i * 2 * Math.PI / segments);
            float a2 = (float) ((i + 1) * 2 * Math.PI / segments);

            float cos1 = (float) Math.cos(a1);
            float sin1 = (float) Math.sin(a1);
            float cos2 = (float) Math.cos(a2);
            float sin2 = (float) Math.sin(a2);

            float ix1 = cos1 * rIn;
            float iz1 = sin1 * rIn;
            float ix2 = cos2 * rIn;
            float iz2 = sin2 * rIn;

            // Inner ring vertices below are opaque white and sample near the texture centre (0.48
            // and 0.52); outer ones are pink at 75 percent alpha and sample the texture's bottom
            // edge. Each segment is emitted in both windings with normals of +Y and -Y.
            float ox1 = cos1 * rOut;
            float oz1 = sin1 * rOut;
            float ox2 = cos2 * rOut;
            float oz2 = sin2 * rOut;

            // Top faces: white inner edge fading to pink outer edge
            consumer.vertex(pos, ix1, 0.0f, iz1).color(255, 255, 255, alpha).texture(0.48f, 0.48f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
            consumer.vertex(pos, ox1, 0.0f, oz1).color(255, 35, 140, (int)(alpha * 0.75f)).texture(0.0f, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
            consumer.vertex(pos, ox2, 0.0f, oz2).color(255, 35, 140, (int)(alpha * 0.75f)).texture(1.0f, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
            consumer.vertex(pos, ix2, 0.0f, iz2).color(255, 255, 255, alpha).texture(0.52f, 0.52f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);

            // Bottom faces
            consumer.vertex(pos, ix1, 0.0f, iz1).color(255, 255, 255, alpha).texture(0.48f, 0.48f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
            consumer.vertex(pos, ix2, 0.0f, iz2).color(255, 255, 255, alpha).texture(0.52f, 0.52f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
            consumer.vertex(pos, ox2, 0.0f, oz2).color(255, 35, 140, (int)(alpha * 0.75f)).texture(1.0f, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
            consumer.vertex(pos, ox1, 0.0f, oz1).color(255, 35, 140, (int)(alpha * 0.75f)).texture(0.0f, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
        }

        matrices.popPose();
    }

    /**
     * Horizontal slash across the sky at height 96, turned 28 degrees about Y, drawn from tick 406
     * to 455. It is at full strength until 430 and then fades as the square of the remaining time
     * over 25 ticks; tick 443 gives a fade of about 0.23 and alpha 58.
     */
    private static void renderHorizonCleaveBeam(PoseStack matrices, BSBufferSource consumers, int tick) {
        // Activity window: 406 - 455
        if (tick < 406 || tick > 455) return;

        float fade = 1.0f;
        if (tick > 430) {
            float p = (tick - 430) / 25.0f;
            fade = (1.0f - p) * (1.0f - p);
        }
        int alpha = (int) (255 * fade);
        // Alpha 5 or less skips the frame, which happens from tick 452 onward.
        if (alpha <= 5) return;

        BSVertexConsumer cleaveConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(HORIZON_CLEAVE_SLASH));
        BSVertexConsumer shockwaveConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(SUPERNOVA_SHOCKWAVE));

        matrices.pushPose();
        // Suspend the Horizon Cleave slash high up in the sky (Y = +96)
        matrices.translate(0.0, 96.0, 0.0);
        
        // Design: a horizontal slash track spanning the sky.
        matrices.rotate(Axis.YP.rotationDegrees(28.0f));

        Matrix4f pos = matrices.last().pose();
        // The slash runs along local X from -170 to +170 in 36 steps of about 9.4 blocks.
        float totalLength = 340.0f;
        float halfLen = totalLength * 0.5f;
        
        int steps = 36;
        float coreW = 4.2f; // sharp bright center
        float auraW = 16.0f; // magenta aura
        float sheetW = 48.0f; // wide translucent band
        
        for (int i = 0; i < steps; i++) {
            float p1 = (float) i / steps;
            float p2 = (float) (i + 1) / steps;

            float x1 = -halfLen + p1 * totalLength;
            float x2 = -halfLen + p2 * totalLength;
            
            // Taper the width towards the ends
            float taper1 = 1.0f - Mth.clamp((Math.abs(x1) - 120.0f) / 50.0f, 0.0f, 1.0f);
            // Width is full within 120 blocks of the centre and tapers linearly to zero at 170.
            // Each step uses the smaller taper of its two ends, so the last step at each tip has
            // taper 0 and is skipped.
            float taper2 = 1.0f - Mth.clamp((Math.abs(x2) - 120.0f) / 50.0f, 0.0f, 1.0f);
            float taper = Math.min(taper1, taper2);
            if (taper <= 0.01f) continue;

            // Layers are built from cross quads offset along Y (an upright sheet) and along Z (a
            // flat sheet): the wide band uses only the upright sheet, the aura and core use both,
            // and the core samples only the 0.45–0.55 strip of U. V runs along the slash with p.
            float wCore = coreW * taper;
            float wAura = auraW * taper;
            float wSheet = sheetW * taper;

            // Render Low-Alpha Sheet (Vertical plane)
            renderCrossQuad(pos, cleaveConsumer, x1, 0f, 0f, x2, 0f, 0f, 0f, wSheet * 0.5f, 0f, 220, 20, 90, (int)(alpha * 0.35f), 0f, 1f, p1, p2);

            // Render Wide Aura Layer (horizontal and vertical)
            renderCrossQuad(pos, cleaveConsumer, x1, 0f, 0f, x2, 0f, 0f, 0f, 0f, wAura * 0.5f, 255, 45, 160, (int)(alpha * 0.85f), 0f, 1f, p1, p2);
            renderCrossQuad(pos, cleaveConsumer, x1, 0f, 0f, x2, 0f, 0f, 0f, wAura * 0.5f, 0f, 255, 45, 160, (int)(alpha * 0.85f), 0f, 1f, p1, p2);

            // Render Bright White Core Layer (horizontal and vertical)
            renderCrossQuad(pos, cleaveConsumer, x1, 0f, 0f, x2, 0f, 0f, 0f, 0f, wCore * 0.5f, 255, 255, 255, alpha, 0.45f, 0.55f, p1, p2);
            renderCrossQuad(pos, cleaveConsumer, x1, 0f, 0f, x2, 0f, 0f, 0f, wCore * 0.5f, 0f, 255, 255, 255, alpha, 0.45f, 0.55f, p1, p2);
        }

        // Render expanding shockwave disc centered at the origin (x = 0)
        float shockAge = tick - 406;
        // The shockwave disc grows from half-width 14 to 184 over 45 ticks of age, fading linearly
        // and also by the slash fade; it reuses pos, so it lies flat at the slash height in the
        // rotated frame.
        if (shockAge >= 0.0f && shockAge <= 45.0f) {
            float shockProg = shockAge / 45.0f;
            float shockRadius = 14.0f + shockProg * 170.0f; // expands out into a galaxy ring
            int shockAlpha = (int)(225 * (1.0f - shockProg) * fade);
            renderGlowingDisc(pos, shockwaveConsumer, shockRadius, 255, 220, 240, shockAlpha);
        }

        matrices.popPose();
    }

    /**
     * Billboard starburst at the vortex centre: two diamond stars, eight spinning thin rays of
     * alternating length, and two small spheres, all scaled by the vortex scale and turned toward
     * the camera.
     */
    private static void renderStarburstCore(PoseStack matrices, BSVertexConsumer consumer, Camera camera, float scale, int alpha, int tick) {
        if (alpha <= 5) return;

        // Multi-tier 4-point diamond stars. 
        // 1. Wide orange core burst
        float horizL = 24.0f * scale; // lateral length
        float vertL  = 16.0f * scale; // vertical height
        // The first star is wider than tall (24 by 16 at full scale) and unrotated; the second is
        // square, turned 45 degrees plus 0.012 rad per tick.
        renderBillboardStar(matrices, consumer, camera, 0.0f, 0.0f, 0.0f, horizL, vertL, 0.11f, 255, 120, 50, alpha, 0.0f);

        // 2. 45-degree rotated core diamond star (Rotating layer)
        float secL = 13.0f * scale;
        renderBillboardStar(matrices, consumer, camera, 0.0f, 0.0f, 0.0f, secL, secL, 0.14f, 255, 215, 80, (int)(alpha * 0.9f), (float) Math.toRadians(45.0) + tick * 0.012f);

        // 3. Radiating thin ray lines (Billboard Rays)
        for (int r = 0; r < 8; r++) {
            // Rays are 45 degrees apart and turn together 0.008 rad per tick; each is a diamond
            // star with a 0.6 × scale short extent and pinch 0.04, so it reads as a thin line with
            // a short crossbar.
            float rayAngle = r * (float) (Math.PI / 4.0) + tick * 0.008f;
            // Even rays are 24 * scale long, odd rays 18 * scale.
            float rayLen = (18.0f + (r % 2 == 0 ? 6.0f : 0.0f)) * scale;
            renderBillboardStar(matrices, consumer, camera, 0.0f, 0.0f, 0.0f, rayLen, 0.6f * scale, 0.04f, 255, 240, 210, (int)(alpha * 0.7f), rayAngle);
        }

        // 4. Small volumetric spheres at the core
        renderVolumetricSphere(matrices, consumer, 2.2f * scale, 8, 16, tick, alpha, 255, 255, 255);
        // Passing -tick reverses the second sphere's texture scroll relative to the first.
        renderVolumetricSphere(matrices, consumer, 3.8f * scale, 8, 16, -tick, (int)(alpha * 0.6f), 255, 70, 90);
    }

    /**
     * 64 stars placed from their index alone, so the pattern is the same every frame and for every
     * event; they twinkle, spin and cycle through five colours.
     */
    private static void renderCosmicStarfield(PoseStack matrices, BSVertexConsumer consumer, Camera camera, float radius, int alpha, int tick) {
        if (alpha <= 10) return;

        int numStars = 64;
        for (int i = 0; i < numStars; i++) {
            long seed = (i * 2903L + 104729L);
            // Each term takes the low 15 bits of an LCG-style product as a fraction in 0–1; the
            // square root on the radius fraction spreads stars evenly over the disc's area instead
            // of crowding the centre.
            float rNorm = (float) Math.sqrt(((seed * 1103515245L + 12345L) & 0x7FFF) / 32767.0f);
            float starR = rNorm * radius * 0.95f;
            float starTheta = (float) (((seed * 1664525L + 1013904223L) & 0x7FFF) / 32767.0f * Math.PI * 2.0f);

            float sx = (float) Math.cos(starTheta) * starR;
            float sz = (float) Math.sin(starTheta) * starR;
            
            // Star elevation between 1 and 8 blocks above the vortex center
            float sy = 1.0f + (1.0f - rNorm * rNorm) * 7.0f;

            // Sinusoidal twinkle of the alpha
            float twinkle = 0.45f + 0.55f * (float) Math.sin(tick * 0.16f + i * 1.8f);
            // The twinkle factor ranges from -0.1 to 1, so a star is hidden whenever its alpha
            // goes to zero or below; each star's phase is offset by 1.8 rad per index.
            int starAlpha = (int) (alpha * 0.85f * twinkle);
            if (starAlpha <= 0) continue;

            // Pseudo-randomly sized from 0.4 to 1.1 blocks, scaled by the twinkle
            float starSize = (0.4f + (((seed * 214013L + 2531011L) & 0x7FFF) / 32767.0f) * 0.7f) * (0.8f + 0.4f * twinkle);

            // Color Variety: alternating Green, Gold/Yellow, Cyan/Blue, Crimson/Red, and White
            int colorType = i % 5;
            // Size is 0.4–1.1 from a third hash term, multiplied by 0.76–1.2 from the twinkle.
            int sr, sg, sb;
            if (colorType == 0) {
                sr = 110; sg = 255; sb = 145; // Vivid Green
            } else if (colorType == 1) {
                sr = 255; sg = 225; sb = 75;  // Crisp Gold
            } else if (colorType == 2) {
                sr = 90;  sg = 235; sb = 255; // Cyan Blue
            } else if (colorType == 3) {
                sr = 255; sg = 75;  sb = 135; // Red Crimson
            } else {
                sr = 255; sg = 255; sb = 255; // Pure White
            }

            // Stars sit 1 block above the vortex plane at the rim and 8 at the centre, with a roll
            // of 0.02 rad per tick plus the index.
            renderBillboardStar(matrices, consumer, camera, sx, sy, sz, starSize, starSize, 0.22f, sr, sg, sb, starAlpha, tick * 0.020f + i);
        }
    }

    /**
     * Places a diamond star at (x, y, z) in the current frame and turns it toward the camera,
     * first by a Y turn from the camera yaw and then by an X turn from its pitch, with an optional
     * roll about the view axis. The push and pop leave the caller's stack unchanged.
     */
    private static void renderBillboardStar(PoseStack matrices, BSVertexConsumer consumer, Camera camera, float x, float y, float z, float lx, float ly, float innerPinch, int r, int g, int b, int a, float roll) {
        matrices.pushPose();
        matrices.translate(x, y, z);
        matrices.rotate(Axis.YP.rotationDegrees(-camera.yaw() + 180.0f));
        matrices.rotate(Axis.XP.rotationDegrees(-camera.xRot()));
        if (roll != 0.0f) {
            // A roll of 0 skips the extra rotation.
            matrices.rotate(Axis.ZP.rotation(roll));
        }
        
        renderDiamondStar4(matrices.last().pose(), consumer,
                0, 0, 0, lx, ly, innerPinch, r, g, b, a);
        
        matrices.popPose();
    }

    /**
     * Builds a four-pointed star in the local XY plane from four kite-shaped blades; innerPinch
     * sets where the shoulders sit as a fraction of each extent. With lx = ly = 1 and pinch 0.22,
     * the tips reach ±1 and the shoulders lie at (±0.22, ±0.22).
     */
    private static void renderDiamondStar4(Matrix4f pos, BSVertexConsumer consumer, float cx, float cy, float cz, float lx, float ly, float innerPinch, int r, int g, int b, int a) {
        if (a <= 0) return;

        float px = lx * innerPinch;
        float py = ly * innerPinch;

        // UP TIP
        renderStarBlade(pos, consumer, cx, cy, cz, cx, cy + ly, cz, cx + px, cy + py, cz, cx - px, cy + py, cz, r, g, b, a);
        // DOWN TIP
        renderStarBlade(pos, consumer, cx, cy, cz, cx, cy - ly, cz, cx - px, cy - py, cz, cx + px, cy - py, cz, r, g, b, a);
        // RIGHT TIP
        renderStarBlade(pos, consumer, cx, cy, cz, cx + lx, cy, cz, cx + px, cy - py, cz, cx + px, cy + py, cz, r, g, b, a);
        // LEFT TIP
        renderStarBlade(pos, consumer, cx, cy, cz, cx - lx, cy, cz, cx - px, cy + py, cz, cx - px, cy - py, cz, r, g, b, a);
    }

    /**
     * One kite quad (centre, shoulder, tip, shoulder), emitted in both windings with normals of
     * ±Z. The centre is opaque white, the shoulders take the colour averaged halfway toward white,
     * and the tip has alpha 0, so each blade fades out toward its point; red 255, green 40, blue
     * 70 gives shoulders of 255, 147, 162.
     */
    private static void renderStarBlade(Matrix4f pos, BSVertexConsumer consumer, float cx, float cy, float cz, float tipX, float tipY, float tipZ, float p1x, float p1y, float p1z, float p2x, float p2y, float p2z, int r, int g, int b, int a) {
        int mr = Math.min(255, (r + 255) / 2);
        int mg = Math.min(255, (g + 255) / 2);
        int mb = Math.min(255, (b + 255) / 2);

        // Front Face
        consumer.vertex(pos, cx, cy, cz).color(255, 255, 255, a).texture(0.5f, 0.5f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 0.0f, 1.0f);
        consumer.vertex(pos, p1x, p1y, p1z).color(mr, mg, mb, a).texture(0.7f, 0.5f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 0.0f, 1.0f);
        consumer.vertex(pos, tipX, tipY, tipZ).color(r, g, b, 0).texture(1.0f, 0.5f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 0.0f, 1.0f);
        consumer.vertex(pos, p2x, p2y, p2z).color(mr, mg, mb, a).texture(0.3f, 0.5f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 0.0f, 1.0f);

        // Back Face (flipped ordering)
        consumer.vertex(pos, cx, cy, cz).color(255, 255, 255, a).texture(0.5f, 0.5f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 0.0f, -1.0f);
        consumer.vertex(pos, p2x, p2y, p2z).color(mr, mg, mb, a).texture(0.3f, 0.5f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 0.0f, -1.0f);
        consumer.vertex(pos, tipX, tipY, tipZ).color(r, g, b, 0).texture(1.0f, 0.5f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 0.0f, -1.0f);
        consumer.vertex(pos, p1x, p1y, p1z).color(mr, mg, mb, a).texture(0.7f, 0.5f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 0.0f, -1.0f);
    }

    /**
     * Stacked sky circles above the event: four tiers appear in turn from tick 105 to 135, each
     * growing over 35 ticks (45 for the top tier), plus five satellite plates orbiting the top
     * tier. Everything is multiplied by a global progress that rises over ticks 100–140 and fades
     * over 460–540.
     */
    private static void renderGrandCelestialFormation(PoseStack matrices, BSBufferSource consumers, int tick) {
        // Global lifecycle scaling: build from 100-140, hold until 460, and fade away from 460-540
        float globalProgress;
        if (tick < 140) {
            globalProgress = Mth.clamp((tick - 100) / 40.0f, 0.0f, 1.0f);
        } else if (tick <= 460) {
            globalProgress = 1.0f;
        } else {
            globalProgress = Mth.clamp(1.0f - ((tick - 460) / 80.0f), 0.0f, 1.0f);
        }
        if (globalProgress <= 0.0f) return;

        // Shared rotation speed multiplier
        float speedMultiplier = 1.0f;

        // speedMultiplier is fixed at 1 and scales every rotation and orbit rate here. All nine
        // render types are requested up front, so each gets a map entry even before it holds
        // vertices; flush skips empty ones.
        BSVertexConsumer tier1Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(SKY_CIRCLE_TIER1));
        BSVertexConsumer tier2Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(SKY_CIRCLE_TIER2));
        BSVertexConsumer tier3Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(SKY_CIRCLE_TIER3));
        BSVertexConsumer tier4Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(SKY_CIRCLE_TIER4));
        
        BSVertexConsumer white1Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_WHITE_1));
        BSVertexConsumer white2Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_WHITE_2));
        BSVertexConsumer white3Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_WHITE_3));
        BSVertexConsumer white4Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_WHITE_4));
        BSVertexConsumer white5Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_WHITE_5));

        // Alpha follows the global lifecycle
        int alpha = (int) (240 * globalProgress);

        // TIER 1: (Y = 38, appears at tick 105, grows over 35t)
        if (tick >= 105) {
            // Example: at tick 122 global progress is 0.55 and tier 1 has grown 17/35 ≈ 0.49, so
            // its half-width is 16 × 0.49 × 0.55 ≈ 4.3 and alpha is 132.
            float t1Prog = Mth.clamp((tick - 105) / 35.0f, 0.0f, 1.0f) * globalProgress;
            matrices.pushPose();
            matrices.translate(0.0, 38.0, 0.0);
            matrices.rotate(Axis.YP.rotation(tick * 0.024f * speedMultiplier));
            renderGlowingDisc(matrices.last().pose(), tier1Consumer, 16.0f * t1Prog, 255, 45, 65, alpha);
            matrices.popPose();
        }

        // TIER 2: (Y = 44, appears at tick 115, grows over 35t)
        if (tick >= 115) {
            float t2Prog = Mth.clamp((tick - 115) / 35.0f, 0.0f, 1.0f) * globalProgress;
            // Counter-rotation
            matrices.pushPose();
            matrices.translate(0.0, 44.0, 0.0);
            matrices.rotate(Axis.YP.rotation(-tick * 0.020f * speedMultiplier));
            renderGlowingDisc(matrices.last().pose(), tier2Consumer, 24.0f * t2Prog, 215, 20, 55, (int)(alpha * 0.90f));
            matrices.popPose();
        }

        // TIER 3: (Y = 68, appears at tick 125, grows over 35t)
        if (tick >= 125) {
            float t3Prog = Mth.clamp((tick - 125) / 35.0f, 0.0f, 1.0f) * globalProgress;
            matrices.pushPose();
            matrices.translate(0.0, 68.0, 0.0);
            matrices.rotate(Axis.YP.rotation(tick * 0.016f * speedMultiplier));
            renderGlowingDisc(matrices.last().pose(), tier3Consumer, 34.0f * t3Prog, 255, 75, 30, (int)(alpha * 0.95f));
            matrices.popPose();
        }

        // TIER 4: (Y = 76, appears at tick 135, grows over 45t)
        if (tick >= 135) {
            // The top tier grows over 45 ticks; apexProg also sets the satellites' orbit radius
            // and size, so they spread out as it grows.
            float apexProg = Mth.clamp((tick - 135) / 45.0f, 0.0f, 1.0f) * globalProgress;
            matrices.pushPose();
            matrices.translate(0.0, 76.0, 0.0);
            matrices.rotate(Axis.YP.rotation(-tick * 0.012f * speedMultiplier));
            
            // Main Tier 4 Master Array
            renderGlowingDisc(matrices.last().pose(), tier4Consumer, 46.0f * apexProg, 255, 20, 40, alpha);
            matrices.popPose();

            // 5 satellite plates in distinct crimson shades orbiting the master array
            float orbitRadius = 34.0f * apexProg;
            // Five satellites 72 degrees apart orbit at 34 × apexProg, 0.024 rad per tick, at
            // height 76.2; at full size the orbit plus a plate's 7-block half-width stays inside
            // the master disc's 46-block half-width.
            int numSatellites = 5;
            for (int k = 0; k < numSatellites; k++) {
                float phaseOffset = k * (float) (Math.PI * 2.0 / numSatellites);
                // Orbital angle of the satellite disk
                float orbitAngle = phaseOffset + tick * 0.024f * speedMultiplier;
                
                float satX = (float) Math.cos(orbitAngle) * orbitRadius;
                float satZ = (float) Math.sin(orbitAngle) * orbitRadius;
                float satY = 76.2f; // slightly above the master array

                matrices.pushPose();
                // The offset is applied from the event-anchor frame, since the top tier's rotated
                // frame was popped above, so each satellite's orbit and its own spin are
                // independent.
                matrices.translate(satX, satY, satZ);
                // Internal plate spin of the satellite
                matrices.rotate(Axis.YP.rotation(tick * 0.035f * speedMultiplier));

                float satRad = 7.0f * apexProg;
                BSVertexConsumer satConsumer;
                int sr, sg, sb;

                // Each index picks its own white circle texture and crimson tint.
                if (k == 0) {
                    satConsumer = white1Consumer;
                    sr = 255; sg = 55; sb = 30;
                } else if (k == 1) {
                    satConsumer = white2Consumer;
                    sr = 205; sg = 10; sb = 35;
                } else if (k == 2) {
                    satConsumer = white3Consumer;
                    sr = 255; sg = 25; sb = 75;
                } else if (k == 3) {
                    satConsumer = white4Consumer;
                    sr = 180; sg = 12; sb = 28;
                } else {
                    satConsumer = white5Consumer;
                    sr = 255; sg = 75; sb = 35;
                }

                renderGlowingDisc(matrices.last().pose(), satConsumer, satRad, sr, sg, sb, (int)(alpha * 0.90f));
                matrices.popPose();
            }
        }
    }

    /**
     * The radius is a half-width: the disc is one square quad from -radius to +radius in X and Z,
     * and its round look comes from the texture. This method only forwards to renderDiscVertices.
     */
    private static void renderGlowingDisc(Matrix4f pos, BSVertexConsumer consumer, float radius, int r, int g, int b, int alpha) {
        // Full coordinates: render underside and topside coordinates so it appears correct on both views
        renderDiscVertices(pos, consumer, radius, r, g, b, alpha);
    }

    /**
     * Emits the square twice, with an upward normal in one winding and a downward normal in the
     * reverse, both over the full 0–1 UV range; a radius of 0 yields degenerate quads.
     */
    private static void renderDiscVertices(Matrix4f pos, BSVertexConsumer consumer, float radius, int r, int g, int b, int a) {
        // Top face
        consumer.vertex(pos, -radius, 0.0f, -radius).color(r, g, b, a).texture(0.0f, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
        consumer.vertex(pos, -radius, 0.0f, radius).color(r, g, b, a).texture(0.0f, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
        consumer.vertex(pos, radius, 0.0f, radius).color(r, g, b, a).texture(1.0f, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
        consumer.vertex(pos, radius, 0.0f, -radius).color(r, g, b, a).texture(1.0f, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
        
        // Bottom face
        consumer.vertex(pos, -radius, 0.0f, -radius).color(r, g, b, a).texture(0.0f, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
        consumer.vertex(pos, radius, 0.0f, -radius).color(r, g, b, a).texture(1.0f, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
        consumer.vertex(pos, radius, 0.0f, radius).color(r, g, b, a).texture(1.0f, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
        consumer.vertex(pos, -radius, 0.0f, radius).color(r, g, b, a).texture(0.0f, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
    }

    /**
     * Pre-strike charge from tick 350: a thin 96-block laser column from the event centre and an
     * orb 1.4 blocks up that shrinks from 3.6 to 1.0 blocks while it and its crimson corona
     * brighten. The charge reaches 1 at tick 405, the last tick before the strike.
     */
    private static void renderPreStrikeCharge(PoseStack matrices, BSBufferSource consumers, int tick) {
        // Charge-up from tick 350 towards the detonation at 406
        float chargeProgress = Mth.clamp((tick - 350) / 55.0f, 0.0f, 1.0f);

        BSVertexConsumer streakConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(ORBITAL_LASER_STREAK));

        // Render 1: Thin vertical laser column rising from the center
        matrices.pushPose();
        float laserRadius = 0.45f;
        // Column alpha follows the charge, and the V offset advances 0.45 per tick, wrapped below
        // 1.
        renderCylinderLayer(matrices, streakConsumer, laserRadius, laserRadius, 96.0f, 16, ((tick * 0.45f) % 1.0f), 255, 245, 255, (int)(255 * chargeProgress));
        matrices.popPose();

        // Render 2: Charging orb above the center sigil
        matrices.pushPose();
        matrices.translate(0.0, 1.4, 0.0);
        
        // Example: tick 377 gives a charge of 27/55 ≈ 0.49, an orb radius of about 2.32 and alpha
        // 125; the corona is 1.6 times larger with an alpha of 190 × charge.
        float orbRadius = 3.6f - chargeProgress * 2.6f; // shrinks as the charge builds
        // The core sphere passes tick × 3 as its scroll tick, so its texture moves three times
        // faster than the corona's.
        int a = (int)(255 * chargeProgress);
        
        // Core singularity glowing sphere
        renderVolumetricSphere(matrices, streakConsumer, orbRadius, 10, 20, tick * 3, a, 255, 240, 250);
        
        // Crimson corona halo around the orb
        float coronaRadius = orbRadius * 1.6f;
        renderVolumetricSphere(matrices, streakConsumer, coronaRadius, 8, 16, tick, (int)(190 * chargeProgress), 255, 30, 60);
        
        matrices.popPose();
    }

    /**
     * Strike beam: a column from 65 blocks below the event centre to 108 above, built from four
     * nested cylinders, four helix strands and a base disc. All widths and most alphas shrink with
     * a fade that stays at 1 until tick 490 and then falls as p squared to zero at tick 545.
     */
    private static void renderApocalypticBeam(PoseStack matrices, BSBufferSource consumers, int tick) {
        // Activity window: 406 - 550, fading out after tick 490
        float fade = 1.0f;
        if (tick > 490) {
            float p = Mth.clamp(1.0f - ((tick - 490) / 55.0f), 0.0f, 1.0f);
            fade = p * p; // ease-out fade
        }
        // The white core keeps alpha 255 through the fade; only its radius narrows.
        if (fade <= 0.0f) return;

        BSVertexConsumer streakConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(ORBITAL_LASER_STREAK));
        BSVertexConsumer runicConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(RUNIC_CYLINDER));
        BSVertexConsumer plasmaConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CELESTIAL_PLASMA_ARM));

        float craterDepth = 65.0f; // Beam starts 65 blocks below the ground
        float totalHeight = 108.0f + craterDepth; // Top boundary reaches y = 108
        int segments = 32;

        matrices.pushPose();
        // Translating down by craterDepth puts the cylinders' local y = 0 at 65 blocks below the
        // event, so totalHeight 173 ends at 108 above it; the base disc's +0.45 is relative to
        // this lowered origin, about 64.5 blocks below the event.
        matrices.translate(0.0f, -craterDepth, 0.0f);

        // Pass 1: White-hot inner core
        matrices.pushPose();
        // The four passes have radii 8.5, 15.5, 22.5 and 29 and each scrolls V at its own rate;
        // the runic pass sets sampleCoreU to false so its texture wraps once around the
        // circumference instead of repeating the centre strip on every segment.
        renderCylinderLayer(matrices, streakConsumer, 8.5f * fade, 8.5f * fade, totalHeight, segments, ((tick * 0.22f) % 1.0f), 255, 248, 252, 255);
        matrices.popPose();

        // Pass 2: Crimson energy sheath
        matrices.pushPose();
        renderCylinderLayer(matrices, streakConsumer, 15.5f * fade, 15.5f * fade, totalHeight, segments, ((tick * 0.42f) % 1.0f), 255, 40, 60, (int)(255 * fade));
        matrices.popPose();

        // Pass 3: Counter-rotating runic band wrapping the full texture width
        matrices.pushPose();
        // The runic and plasma passes turn in opposite directions about Y; each rotation is
        // pushed, so it does not reach later passes.
        matrices.rotate(Axis.YP.rotation(-tick * 0.035f));
        renderCylinderLayer(matrices, runicConsumer, 22.5f * fade, 22.5f * fade, totalHeight, segments, ((-tick * 0.18f) % 1.0f), 245, 30, 80, (int)(225 * fade), false);
        matrices.popPose();

        // Pass 4: Outer rotating plasma aura
        matrices.pushPose();
        matrices.rotate(Axis.YP.rotation(tick * 0.02f));
        int auraAlpha = (int)(140 * fade);
        renderCylinderLayer(matrices, plasmaConsumer, 29.0f * fade, 29.0f * fade, totalHeight, segments, ((tick * 0.10f) % 1.0f), 185, 10, 45, auraAlpha);
        matrices.popPose();

        // Pass 5: Helix bolts spiralling around the pillar
        matrices.pushPose();
        renderHelixBolts(matrices, streakConsumer, totalHeight, tick, fade);
        matrices.popPose();

        // Pass 6: Rotating glowing disc at the beam base
        matrices.pushPose();
        matrices.translate(0.0, 0.45, 0.0);
        matrices.rotate(Axis.YP.rotation(tick * 0.04f));
        renderGlowingDisc(matrices.last().pose(), streakConsumer, 18.0f * fade, 255, 245, 220, (int)(255 * fade));
        matrices.popPose();

        matrices.popPose();
    }

    /**
     * Four strands 90 degrees apart spiral up the column in 50 steps each; the angle grows 0.1 rad
     * per block of height plus 0.38 rad per tick, so over the 173-block column each strand makes
     * about 2.75 turns at a radius of 17 × fade.
     */
    private static void renderHelixBolts(PoseStack matrices, BSVertexConsumer consumer, float height, int tick, float fade) {
        // Multi-strand electric orbital spiral
        Matrix4f pos = matrices.last().pose();
        int steps = 50;
        int alpha = (int)(250 * fade);
        
        // Four strands winding in a helix around the pillar
        int strands = 4;
        float helixRadius = 17.0f * fade;

        for (int h = 0; h < strands; h++) {
            float phaseOffset = h * (float) (Math.PI * 2.0 / strands);
            
            for (int i = 0; i < steps; i++) {
                float y1 = (i / (float) steps) * height;
                float y2 = ((i + 1) / (float) steps) * height;

                // Winding spiral angles
                float a1 = y1 * 0.1f + (tick * 0.38f) + phaseOffset;
                float a2 = y2 * 0.1f + (tick * 0.38f) + phaseOffset;

                // Each step emits one quad whose second edge is shifted by a fixed (1.2, 0, 1.2)
                // in local X and Z, so the strip's apparent width changes as the strand winds; it
                // is emitted in one winding with an upward normal.
                float x1 = (float) Math.cos(a1) * helixRadius;
                float z1 = (float) Math.sin(a1) * helixRadius;
                float x2 = (float) Math.cos(a2) * helixRadius;
                float z2 = (float) Math.sin(a2) * helixRadius;

                // Draw a glowing strip segment along the orbital path
                consumer.vertex(pos, x1, y1, z1).color(255, 210, 230, alpha).texture(0.0f, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
                consumer.vertex(pos, x1 + 1.2f, y1, z1 + 1.2f).color(255, 45, 70, alpha).texture(1.0f, 0.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
                consumer.vertex(pos, x2 + 1.2f, y2, z2 + 1.2f).color(255, 45, 70, alpha).texture(1.0f, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
                consumer.vertex(pos, x2, y2, z2).color(255, 210, 230, alpha).texture(0.0f, 1.0f).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
            }
        }
    }

    /**
     * Shorthand overload that samples only the texture's centre strip.
     */
    private static void renderCylinderLayer(PoseStack matrices, BSVertexConsumer consumer, float topRadius, float bottomRadius, float height, int segments, float vOffset, int r, int g, int b, int a) {
        renderCylinderLayer(matrices, consumer, topRadius, bottomRadius, height, segments, vOffset, r, g, b, a, true);
    }

    /**
     * Open tube with its base at local y = 0 and its top at height, with separate top and bottom
     * radii so it can taper. Each slice emits an outward quad with radial normals and a reversed
     * inward quad with negated normals. V runs from 1 + vOffset at the base to vOffset at the top,
     * so the texture spans the full height once and vOffset scrolls it.
     */
    private static void renderCylinderLayer(PoseStack matrices, BSVertexConsumer consumer, float topRadius, float bottomRadius, float height, int segments, float vOffset, int r, int g, int b, int a, boolean sampleCoreU) {
        Matrix4f pos = matrices.last().pose();
        // With sampleCoreU only the bright center strip of the texture is sampled on every segment;
        // otherwise the texture wraps once around the cylinder.
        float uMin = sampleCoreU ? 0.36f : 0.0f;
        float uMax = sampleCoreU ? 0.64f : 1.0f;

        for (int i = 0; i < segments; i++) {
            float angle1 = (float) (i * Math.PI * 2.0 / segments);
            float angle2 = (float) ((i + 1) * Math.PI * 2.0 / segments);

            float c1 = (float) Math.cos(angle1);
            float s1 = (float) Math.sin(angle1);
            float c2 = (float) Math.cos(angle2);
            float s2 = (float) Math.sin(angle2);

            float bx1 = c1 * bottomRadius;
            float bz1 = s1 * bottomRadius;
            float bx2 = c2 * bottomRadius;
            float bz2 = s2 * bottomRadius;

            float tx1 = c1 * topRadius;
            float tz1 = s1 * topRadius;
            float tx2 = c2 * topRadius;
            float tz2 = s2 * topRadius;

            // With sampleCoreU every slice maps 0.36 to 0.64; without it, slice i maps i/segments
            // to (i+1)/segments.
            float segU1 = sampleCoreU ? uMin : (float) i / segments;
            float segU2 = sampleCoreU ? uMax : (float) (i + 1) / segments;

            // Outer Face
            consumer.vertex(pos, bx1, 0.0f, bz1).color(r, g, b, a).texture(segU1, 1.0f + vOffset).overlay(OVERLAY).light(FULL_LIGHT).normal(c1, 0.0f, s1);
            consumer.vertex(pos, bx2, 0.0f, bz2).color(r, g, b, a).texture(segU2, 1.0f + vOffset).overlay(OVERLAY).light(FULL_LIGHT).normal(c2, 0.0f, s2);
            consumer.vertex(pos, tx2, height, tz2).color(r, g, b, a).texture(segU2, 0.0f + vOffset).overlay(OVERLAY).light(FULL_LIGHT).normal(c2, 0.0f, s2);
            consumer.vertex(pos, tx1, height, tz1).color(r, g, b, a).texture(segU1, 0.0f + vOffset).overlay(OVERLAY).light(FULL_LIGHT).normal(c1, 0.0f, s1);

            // Inner Face
            consumer.vertex(pos, bx1, 0.0f, bz1).color(r, g, b, a).texture(segU1, 1.0f + vOffset).overlay(OVERLAY).light(FULL_LIGHT).normal(-c1, 0.0f, -s1);
            consumer.vertex(pos, tx1, height, tz1).color(r, g, b, a).texture(segU1, 0.0f + vOffset).overlay(OVERLAY).light(FULL_LIGHT).normal(-c1, 0.0f, -s1);
            consumer.vertex(pos, tx2, height, tz2).color(r, g, b, a).texture(segU2, 0.0f + vOffset).overlay(OVERLAY).light(FULL_LIGHT).normal(-c2, 0.0f, -s2);
            consumer.vertex(pos, bx2, 0.0f, bz2).color(r, g, b, a).texture(segU2, 1.0f + vOffset).overlay(OVERLAY).light(FULL_LIGHT).normal(-c2, 0.0f, -s2);
        }
    }

    /**
     * Ground detonation from tick 406: three nested spheres 2.5 blocks up erupt over 20 ticks,
     * hold until age 85 and fade to nothing at age 140, and six shockwave rings start at staggered
     * ages and expand along the ground.
     */
    private static void renderGroundCataclysm(PoseStack matrices, BSBufferSource consumers, int tick) {
        // Active from tick 406, fading out after 85 ticks
        float domeAge = tick - 406;
        float domeProgress;
        if (domeAge < 20.0f) {
            domeProgress = domeAge / 20.0f; // Fast 1-second eruption
        } else if (domeAge <= 85.0f) {
            domeProgress = 1.0f;
        } else {
            // At age 112.5 the fade p is 0.5, so progress is 0.25; at age 140 it reaches 0 and the
            // method returns.
            float p = Mth.clamp(1.0f - ((domeAge - 85.0f) / 55.0f), 0.0f, 1.0f);
            domeProgress = p * p; // quadratic fade out
        }
        if (domeProgress <= 0.0f) return;

        BSVertexConsumer streakConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(ORBITAL_LASER_STREAK));
        BSVertexConsumer shockwaveConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(SUPERNOVA_SHOCKWAVE));

        // Detonation field size: inner sphere grows to a 14-block radius, outer dome shell to 24
        float innerRadius = 6.0f + 8.0f * (domeAge < 20.0f ? (float) Math.sin((domeProgress * Math.PI) / 2.0) : 1.0f);
        // The eased factor sin(progress × π/2) applies only during the eruption: at age 10 it is
        // about 0.71, so the inner sphere is about 11.7 blocks and the dome about 19.9; from age
        // 20 they stay at 14 and 24.
        float outerRadius = 10.0f + 14.0f * (domeAge < 20.0f ? (float) Math.sin((domeProgress * Math.PI) / 2.0) : 1.0f);

        // Pass 1: Bright White-Pink core sphere
        matrices.pushPose();
        matrices.translate(0.0, 2.5, 0.0);
        // Passing tick × 2, tick and -tick gives the core, dome and mist shells different scroll
        // speeds and directions.
        renderVolumetricSphere(matrices, streakConsumer, innerRadius, 12, 24, tick * 2, (int)(255 * domeProgress), 255, 240, 250);
        matrices.popPose();

        // Pass 2: Crimson dome sphere
        matrices.pushPose();
        matrices.translate(0.0, 2.5, 0.0);
        renderVolumetricSphere(matrices, streakConsumer, outerRadius, 14, 28, tick, (int)(225 * domeProgress), 255, 45, 65);
        matrices.popPose();

        // Pass 3: Volumetric energy mist shell (larger radius, lower opacity)
        float coronaRadius = outerRadius * 1.35f;
        matrices.pushPose();
        matrices.translate(0.0, 2.5, 0.0);
        // The mist shell is 1.35 times the dome radius, at an alpha of 160 × progress.
        renderVolumetricSphere(matrices, streakConsumer, coronaRadius, 10, 20, -tick, (int)(160 * domeProgress), 220, 15, 35);
        matrices.popPose();

        // Concentric outer shockwaves carving concentric crater rings.
        // Ring delays run from 0 to 62 ticks, each ring lasting 38 ticks, so the last one ends at
        // age 100.
        renderExpandingGroundRing(matrices, shockwaveConsumer, domeAge, 0.0f, 55.0f, 255, 60, 80);
        // The rings share the dome's age but not its progress: each is drawn only while the age
        // lies within 38 ticks after its delay, and the last one ends at age 100, before the dome
        // returns early.
        renderExpandingGroundRing(matrices, shockwaveConsumer, domeAge, 10.0f, 75.0f, 245, 45, 65);
        renderExpandingGroundRing(matrices, shockwaveConsumer, domeAge, 20.0f, 95.0f, 220, 30, 50);
        renderExpandingGroundRing(matrices, shockwaveConsumer, domeAge, 32.0f, 115.0f, 195, 20, 45);
        renderExpandingGroundRing(matrices, shockwaveConsumer, domeAge, 46.0f, 135.0f, 165, 10, 35);
        renderExpandingGroundRing(matrices, shockwaveConsumer, domeAge, 62.0f, 155.0f, 135, 0, 25);
    }

    /**
     * Sphere of latBands latitude rings from pole to pole and lonBands slices, each cell emitted
     * outward and again reversed with inward normals. U is fixed to the texture's 0.36–0.64 strip,
     * and V spans 0 to 1 from pole to pole, scrolled by the tick argument at 0.08 per tick.
     */
    private static void renderVolumetricSphere(PoseStack matrices, BSVertexConsumer consumer, float radius, int latBands, int lonBands, int tick, int alpha, int r, int g, int b) {
        Matrix4f pos = matrices.last().pose();
        
        // Java's remainder keeps the sign, so a negative tick gives a scroll in (-1, 0] and runs
        // the texture the other way.
        float vScroll = (tick * 0.080f) % 1.0f;
        float uMin = 0.36f;
        float uMax = 0.64f;

        for (int i = 0; i < latBands; i++) {
            // Latitude bands from bottom to top
            float theta1 = (float) (-Math.PI / 2.0 + i * Math.PI / latBands);
            float theta2 = (float) (-Math.PI / 2.0 + (i + 1) * Math.PI / latBands);

            // r1 and r2 are the ring radii at the two latitudes; at the poles they are effectively
            // zero, so the top and bottom cells collapse to triangles.
            float y1 = (float) Math.sin(theta1) * radius;
            float r1 = (float) Math.cos(theta1) * radius;
            float y2 = (float) Math.sin(theta2) * radius;
            float r2 = (float) Math.cos(theta2) * radius;

            float v1 = (float) i / latBands + vScroll;
            float v2 = (float) (i + 1) / latBands + vScroll;

            for (int j = 0; j < lonBands; j++) {
                float phi1 = (float) (j * 2 * Math.PI / lonBands);
                float phi2 = (float) ((j + 1) * 2 * Math.PI / lonBands);

                float x11 = (float) Math.cos(phi1) * r1;
                float z11 = (float) Math.sin(phi1) * r1;
                float x12 = (float) Math.cos(phi2) * r1;
                float z12 = (float) Math.sin(phi2) * r1;

                // The normals divide each position by radius to get the unit outward direction,
                // and the inward pass negates it.
                float x21 = (float) Math.cos(phi1) * r2;
                float z21 = (float) Math.sin(phi1) * r2;
                float x22 = (float) Math.cos(phi2) * r2;
                float z22 = (float) Math.sin(phi2) * r2;

                // Outward faces
                consumer.vertex(pos, x11, y1, z11).color(r, g, b, alpha).texture(uMin, v1).overlay(OVERLAY).light(FULL_LIGHT).normal(x11 / radius, y1 / radius, z11 / radius);
                consumer.vertex(pos, x12, y1, z12).color(r, g, b, alpha).texture(uMax, v1).overlay(OVERLAY).light(FULL_LIGHT).normal(x12 / radius, y1 / radius, z12 / radius);
                consumer.vertex(pos, x22, y2, z22).color(r, g, b, alpha).texture(uMax, v2).overlay(OVERLAY).light(FULL_LIGHT).normal(x22 / radius, y2 / radius, z22 / radius);
                consumer.vertex(pos, x21, y2, z21).color(r, g, b, alpha).texture(uMin, v2).overlay(OVERLAY).light(FULL_LIGHT).normal(x21 / radius, y2 / radius, z21 / radius);

                // Inward faces (flipped ordering to negate normals)
                consumer.vertex(pos, x11, y1, z11).color(r, g, b, alpha).texture(uMin, v1).overlay(OVERLAY).light(FULL_LIGHT).normal(-x11 / radius, -y1 / radius, -z11 / radius);
                consumer.vertex(pos, x21, y2, z21).color(r, g, b, alpha).texture(uMin, v2).overlay(OVERLAY).light(FULL_LIGHT).normal(-x21 / radius, -y2 / radius, -z21 / radius);
                consumer.vertex(pos, x22, y2, z22).color(r, g, b, alpha).texture(uMax, v2).overlay(OVERLAY).light(FULL_LIGHT).normal(-x22 / radius, -y2 / radius, -z22 / radius);
                consumer.vertex(pos, x12, y1, z12).color(r, g, b, alpha).texture(uMax, v1).overlay(OVERLAY).light(FULL_LIGHT).normal(-x12 / radius, -y1 / radius, -z12 / radius);
            }
        }
    }

    /**
     * Six spiral tendrils rising from the event centre to 96 blocks, drawn as cross quads with a
     * scrolling plasma texture. During the strike window they stay at full fade until 490 and then
     * fade as p squared to zero at 545.
     */
    private static void renderCosmicStormTendrils(PoseStack matrices, BSBufferSource consumers, int tick) {
        // Spiral storm tendrils rising from Y = 0 to Y = 96, fading out after tick 490
        float fade = 1.0f;
        if (tick < 406) {
            if (tick < 260) return;
            fade = (tick - 260) / 146.0f * 0.45f;
        } else if (tick > 490) {
            float p = Mth.clamp(1.0f - ((tick - 490) / 55.0f), 0.0f, 1.0f);
            fade = p * p;
        }
        if (fade <= 0.0f) return;

        BSVertexConsumer consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CELESTIAL_PLASMA_ARM));
        Matrix4f pos = matrices.last().pose();
        
        // Six tendrils twisting in a smooth spiral around the center
        float uMin = 0.0f; 
        float uMax = 1.0f;
        
        int tendrils = 6;
        int steps = 40;
        float totalHeight = 96.0f; // Tendrils rise to Y = 96

        for (int t = 0; t < tendrils; t++) {
            // Tendrils start 60 degrees apart; even ones turn 0.035 rad per tick and odd ones
            // -0.025, so neighbours drift past each other.
            float baseAngle = t * (float) (2.0 * Math.PI / tendrils);
            // Spin speeds
            float tendrilSpeed = (t % 2 == 0) ? 0.035f : -0.025f;

            for (int s = 0; s < steps; s++) {
                float prog1 = (float) s / steps;
                float prog2 = (float) (s + 1) / steps;

                float y1 = prog1 * totalHeight;
                float y2 = prog2 * totalHeight;

                // Spiral angle along the height
                float a1 = baseAngle + prog1 * 3.8f + tick * tendrilSpeed;
                float a2 = baseAngle + prog2 * 3.8f + tick * tendrilSpeed;

                // Bulge the tendrils outward in the middle of their height
                float r1 = 18.0f + (float) Math.sin(prog1 * Math.PI) * 14.0f;
                // Radius bulges from 18 blocks at the base and top to 32 at mid height, and each
                // tendril turns 3.8 radians from bottom to top.
                float r2 = 18.0f + (float) Math.sin(prog2 * Math.PI) * 14.0f;

                float x1 = (float) Math.cos(a1) * r1;
                float z1 = (float) Math.sin(a1) * r1;
                float x2 = (float) Math.cos(a2) * r2;
                float z2 = (float) Math.sin(a2) * r2;

                // Line direction
                float dx = x2 - x1;
                float dy = y2 - y1;
                float dz = z2 - z1;
                float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (len < 0.001f) continue;

                // Cross product with Y+ axis to generate side offsets
                float px = dz / len;
                // (dz, 0, -dx) / len is the horizontal side direction; it is passed straight to
                // renderCrossQuad, so width here is a half-width, 1.1 at the ends and 2.85 at mid
                // height.
                float pz = -dx / len;
                float py = 0.0f;

                // Flow of arcs along the tendrils
                float width = (2.2f + 3.5f * (float) Math.sin(prog1 * Math.PI)) * 0.5f;
                float v1 = prog1 * 2.5f - tick * 0.100f; // Scrolls upward
                float v2 = prog2 * 2.5f - tick * 0.100f;

                // Crimson-pink color
                int red = 255;
                int green = 40;
                int blue = 75;
                // Alpha follows sin(prog1 × π), so the lowest segment is fully transparent and mid
                // height is brightest; at prog1 0.5 it is 185 × fade.
                int alpha = (int)(185 * fade * (float) Math.sin(prog1 * Math.PI));

                renderCrossQuad(pos, consumer, x1, y1, z1, x2, y2, z2, px * width, py * width, pz * width, red, green, blue, alpha, uMin, uMax, v1, v2);
            }
        }
    }

    /**
     * One ground shockwave: it starts at age startDelay and grows from 6 to maxRadius over 38
     * ticks as a flat disc 0.45 blocks up, fading linearly from alpha 220. Example: delay 10, max
     * 75 and age 29 give progress 0.5, radius 40.5 and alpha 110.
     */
    private static void renderExpandingGroundRing(PoseStack matrices, BSVertexConsumer shockwaveConsumer, float age, float startDelay, float maxRadius, int r, int g, int b) {
        if (age < startDelay) return;
        float ringProgress = (age - startDelay) / 38.0f; // ripples outwards over 1.9 seconds
        if (ringProgress > 1.0f) return;

        float currentRadius = 6.0f + (maxRadius - 6.0f) * ringProgress;
        int ringAlpha = (int)(220 * (1.0f - ringProgress));

        matrices.pushPose();
        matrices.translate(0.0, 0.45, 0.0);
        renderGlowingDisc(matrices.last().pose(), shockwaveConsumer, currentRadius, r, g, b, ringAlpha);
        matrices.popPose();
    }

    /**
     * Aftermath at the event centre from tick 480: three stacked ground discs of fixed size and
     * two rising smoke rings, all tinted by a colour that darkens as fade drops. Fade is (1 -
     * age/240) squared, reaching 0 at tick 720.
     */
    private static void renderLingeringAftermath(PoseStack matrices, BSBufferSource consumers, int tick) {
        // Active from tick 480 up to tick 720.
        float aftAge = tick - 480;
        float aftProg = Mth.clamp(aftAge / 240.0f, 0.0f, 1.0f);
        float fade = (1.0f - aftProg) * (1.0f - aftProg);
        if (fade <= 0.0f) return;

        BSVertexConsumer groundBedConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(MAGIC_CIRCLE_GROUND));
        BSVertexConsumer circle5Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_5));
        BSVertexConsumer circle4Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_4));
        BSVertexConsumer circle3Consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(CIRCLE_3));

        // Blood crimson aftermath colors darkening as the fade progresses
        int r = (int)(40 + 215 * Math.pow(fade, 1.4));
        // Larger exponents make green and blue drop faster than red, so the tint shifts toward
        // dark red; age 120 gives fade 0.25, a colour of about 70, 9, 9 and alpha 55.
        int g = (int)(5 + 85 * Math.pow(fade, 2.2));
        int b = (int)(8 + 25 * Math.pow(fade, 2.0));
        int alpha = (int) (220 * fade);

        // 1. Underlying Ground Bed sigil
        matrices.pushPose();
        matrices.translate(0.0, 0.22, 0.0);
        matrices.rotate(Axis.YP.rotation(tick * 0.005f));
        renderGlowingDisc(matrices.last().pose(), groundBedConsumer, 26.5f, r, g, b, (int)(alpha * 0.75f));
        matrices.popPose();

        // 2. Middle ritual circle
        matrices.pushPose();
        matrices.translate(0.0, 0.25, 0.0);
        matrices.rotate(Axis.YP.rotation(-tick * 0.008f));
        // The brighter inner layers add to the tint and clamp each channel at 255.
        renderGlowingDisc(matrices.last().pose(), circle5Consumer, 16.5f, Math.min(255, r + 20), Math.min(255, g + 35), b, (int)(alpha * 0.90f));
        matrices.popPose();

        // 3. Bright core residue
        matrices.pushPose();
        matrices.translate(0.0, 0.28, 0.0);
        matrices.rotate(Axis.YP.rotation(tick * 0.012f));
        renderGlowingDisc(matrices.last().pose(), circle4Consumer, 8.5f, Math.min(255, r + 40), Math.min(255, g + 60), Math.min(255, b + 20), alpha);
        matrices.popPose();

        // 4. Rings rising and widening like smoke
        for (int k = 0; k < 2; k++) {
            // Two rings share a 75-tick cycle offset by 35 ticks; each rises 24 blocks while
            // widening from 12 to 28, with alpha following sin(rp × π). At age 50 ring 0 is at rp
            // ≈ 0.67, 16 blocks up with a half-width of about 22.7, while ring 1 has restarted at
            // rp ≈ 0.13.
            float ringAge = (aftAge + k * 35.0f) % 75.0f;
            float rp = ringAge / 75.0f;
            float rY = rp * 24.0f;
            float rRad = 12.0f + rp * 16.0f;
            int rAlpha = (int) (125 * fade * (float) Math.sin(rp * Math.PI));
            if (rAlpha <= 0) continue;

            matrices.pushPose();
            matrices.translate(0.0, 0.4 + rY, 0.0);
            // Adding k, in radians, offsets the second ring's spin from the first.
            matrices.rotate(Axis.YP.rotation(tick * 0.014f + k));
            // Smoke rings with reduced green and blue
            renderGlowingDisc(matrices.last().pose(), circle3Consumer, rRad, r, (int)(g * 0.65f), (int)(b * 0.65f), rAlpha);
            matrices.popPose();
        }
    }

    // ------------------------------------------------------------------------
    // ENERGY RIBBON STREAMS, TENTACLES, FALLING STARS, AND SINGULARITY
    // ------------------------------------------------------------------------

    private static void renderInwardEnergyRibbons(PoseStack matrices, BSBufferSource consumers, Camera camera, SelsaLinEventEntity event, int tick) {
        // Inward streams from tick 60 to 187: 24 streams in three families of eight, each
        // repeating in cycles and drawn as a sliding window along a path that ends at the event
        // centre, with a star at its head. The point arrays are allocated once per call and
        // refilled for every stream before it is drawn.
        if (tick < 60 || tick >= 188) return;

        BSVertexConsumer consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(ORBITAL_LASER_STREAK));
        Matrix4f pos = matrices.last().pose();

        int totalStreams = 24;
        int segments = 28;
        int numPoints = segments + 1;

        float[] px = new float[numPoints];
        float[] py = new float[numPoints];
        float[] pz = new float[numPoints];
        float[] pw = new float[numPoints];
        float[] pv = new float[numPoints];

        float phaseFade = 1.0f;
        // All streams fade out together over ticks 168–188.
        if (tick >= 168) {
            phaseFade = Mth.clamp(1.0f - ((tick - 168) / 20.0f), 0.0f, 1.0f);
        }

        for (int k = 0; k < totalStreams; k++) {
            // Cycle lengths of 42–60 and start delays of 60–96 are staggered by index; for k = 13
            // the cycle is 48 ticks and the delay 84, so at tick 150 the stream is in cycle 1 at
            // age 18.
            int cycleLen = 42 + (k % 4) * 6;
            int initialDelay = 60 + (k % 8) * 4 + (k / 8) * 4;
            if (tick < initialDelay) continue;

            int elapsed = tick - initialDelay;
            int cycleIndex = elapsed / cycleLen;
            int age = elapsed % cycleLen;

            int currentBirthTick = initialDelay + cycleIndex * cycleLen;
            // Cycles born after tick 136 are skipped, so the latest stream completes its 46-tick
            // sweep by about tick 182.
            if (currentBirthTick > 136) continue; // no new stream cycles start after tick 136

            // Each stream lives for 48 ticks
            int flightDuration = 48; 
            if (age >= flightDuration) continue;

            // The head advances along the path parameter with a smoothstep over 32 ticks, and the
            // tail follows the same curve 14 ticks later; the drawn window is t from tTail to
            // tHead. In the k = 13 example, age 18 gives tHead ≈ 0.59 and tTail ≈ 0.04.
            float headProg = Mth.clamp(age / 32.0f, 0.0f, 1.0f);
            float tHead = headProg * headProg * (3.0f - 2.0f * headProg);
            if (tHead <= 0.01f) continue;

            // Tail follows 14 ticks behind the head
            float tailProg = Mth.clamp((age - 14) / 32.0f, 0.0f, 1.0f);
            float tTail = tailProg * tailProg * (3.0f - 2.0f * tailProg);
            // The stream is dropped once the tail has reached the end or caught up with the head.
            if (tTail >= 0.999f || tTail >= tHead) continue;
            float tStart = tTail;
            float tEnd = tHead;

            // The seed mixes the event id, the stream index and the cycle number, so each cycle
            // gets new shape values that stay stable from frame to frame; each rnd takes bits
            // 16–30 of an LCG-style product as a fraction in 0–1.
            long streamSeed = (event.getId() * 31103L) ^ (k + cycleIndex * 31) * 7919L;
            float rnd1 = ((streamSeed * 1103515245L + 12345L) >> 16 & 0x7FFF) / 32767.0f;
            float rnd2 = ((streamSeed * 1664525L + 1013904223L) >> 16 & 0x7FFF) / 32767.0f;
            float rnd3 = ((streamSeed * 214013L + 2531011L) >> 16 & 0x7FFF) / 32767.0f;

            float vFreq = 2.0f + rnd1 * 1.0f;
            float vSpeed = 0.080f + rnd2 * 0.030f;
            float spinSpeed = 0.007f + rnd1 * 0.003f;

            // Three stream families:
            // - Major arcs: wide outer paths spiralling inward while rising and falling.
            // - Leg filaments: strands descending from height while spinning the opposite way.
            // - Swell strands: long ribbons rising towards the sky ceiling.
            for (int s = 0; s <= segments; s++) {
                float frac = (float) s / segments;
                float t = tStart + frac * (tEnd - tStart);

                float r, angle, y, w;
                if (k < 8) {
                    // MAJOR ARCS: start from the outer horizon and spiral inward.
                    float rStart = 36.0f + rnd1 * 40.0f;
                    float baseAngle = (float)(k * (Math.PI / 4.0) + (rnd2 - 0.5f) * 0.8f);
                    float curlDir = (k % 2 == 0) ? 1.0f : -1.0f;
                    float curlAmount = 1.6f + rnd1 * 1.2f;

                    r = rStart * (float) Math.pow(1.0f - t, 1.25);

                    // Radius shrinks from rStart (36–76) to 0 at t = 1, so every major arc ends at
                    // the centre about 1.6 blocks up; its height arcs up to hPeak near the middle.
                    angle = baseAngle + curlDir * t * curlAmount - tick * spinSpeed;
                    float hPeak = 2.0f + rnd3 * 8.0f; 
                    y = 0.48f + (float) Math.sin(t * Math.PI) * hPeak * (1.0f - t * 0.65f) + t * 1.10f;

                    w = (0.75f + rnd3 * 0.25f) * (0.22f + 0.78f * (1.0f - t));
                } else if (k < 16) {
                    // LEG FILAMENTS: descending waving strands spinning against the major arcs.
                    int subIdx = k - 8;
                    // Leg filaments start 26–58 blocks out and 14–48 up and descend to 1.2 blocks
                    // at the centre, with a wave that dies out as t reaches 1.
                    float rStart = 26.0f + rnd1 * 32.0f;
                    float baseAngle = (float)(subIdx * (Math.PI / 4.0) + rnd2 * 0.7f);
                    float yStart = 14.0f + rnd3 * 34.0f;

                    r = rStart * (float) Math.pow(1.0f - t, 1.25);
                    angle = baseAngle - t * (1.8f + rnd2 * 1.0f) + tick * (spinSpeed * 1.15f);
                    float wave = (float)Math.sin(t * Math.PI * 2.0 + rnd1 * 3.0f) * 2.0f * (1.0f - t);
                    y = yStart * (1.0f - t) + 1.20f * t + wave;

                    w = (0.68f + rnd2 * 0.20f) * (0.22f + 0.78f * (1.0f - t));
                } else {
                    // SWELL STRANDS: long connected ribbons rising toward the sky ceiling.
                    int subIdx = k - 16;
                    // Swell strands start 45–100 blocks out and 35–80 up and end at the centre 96
                    // blocks up, the vortex ceiling height.
                    float rStart = 45.0f + rnd1 * 55.0f;
                    float baseAngle = (float)(subIdx * (Math.PI / 4.0) + (rnd3 - 0.5f) * 0.9f);
                    float yStart = 35.0f + rnd2 * 45.0f;

                    r = rStart * (float) Math.pow(1.0f - t, 1.35);

                    // This family rotates opposite the major-arc family.
                    angle = baseAngle + t * (2.2f + rnd1 * 0.9f) - tick * (spinSpeed * 0.95f);
                    
                    y = yStart * (1.0f - t) + 96.0f * t;

                    w = (0.75f + rnd3 * 0.25f) * (0.22f + 0.78f * (1.0f - t));
                }

                px[s] = (float) Math.cos(angle) * r;
                py[s] = y;
                pz[s] = (float) Math.sin(angle) * r;
                pw[s] = w;
                // V repeats 2–3 times along the full path and scrolls at a per-stream rate.
                pv[s] = t * vFreq - tick * vSpeed;
            }

            // Alpha scales with the drawn length, so a window shorter than a third of the path is
            // dimmed in proportion; in the example, 0.55 of the path gives full alpha.
            int alpha = (int)(255 * phaseFade * Math.min(1.0f, (tEnd - tStart) * 3.0f));
            if (alpha <= 2) continue;

            renderConnectedSmoothRibbon(pos, consumer, px, py, pz, pw, pv, numPoints, alpha);

            // The head star shows while the head is past 5 percent progress and short of the end
            // and the tail is below 0.95; it pulses in size, brightens over the first 40 percent
            // of head progress and dims as the tail advances.
            if (headProg > 0.05f && tHead < 0.98f && tTail < 0.95f) {
                float headX = px[segments];
                float headY = py[segments];
                float headZ = pz[segments];
                float starSize = (1.6f + 0.45f * (float) Math.sin(tick * 0.35f + k)) * phaseFade;
                int starAlpha = (int) (255 * phaseFade * Math.min(1.0f, headProg * 2.5f) * (1.0f - tTail));
                if (starAlpha > 4) {
                    int sr = 255;
                    int sg = (k % 2 == 0) ? 245 : 220; 
                    int sb = (k % 3 == 0) ? 255 : (k % 2 == 0) ? 200 : 120; 
                    BSVertexConsumer starConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(ORBITAL_LASER_STREAK));
                    renderBillboardStar(matrices, starConsumer, camera, headX, headY, headZ, starSize, starSize, 0.16f, sr, sg, sb, starAlpha, tick * 0.080f + k);
                }
            }
        }
    }

    /**
     * A 16-tick pulse at ticks 188–204: a flat disc expanding from 1 to 27 blocks with alpha
     * following sin(progress × π), plus a brief core disc at ticks 190–198. At tick 196 the disc
     * is 14 blocks and at its full 240 alpha.
     */
    private static void renderSingularityTransformationPulse(PoseStack matrices, BSBufferSource consumers, int tick) {
        if (tick < 188 || tick > 204) return;

        float progress = (tick - 188) / 16.0f; // 0.0 to 1.0
        float ringRadius = 1.0f + progress * 26.0f; // Large expanding pulse
        float fade = (float) Math.sin(progress * Math.PI); // 0 -> 1 -> 0
        int alpha = (int) (240 * fade);
        if (alpha <= 5) return;

        BSVertexConsumer shockwaveConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(SUPERNOVA_SHOCKWAVE));

        matrices.pushPose();
        matrices.translate(0.0, 0.52, 0.0);
        // Expanding pulse disk
        renderGlowingDisc(matrices.last().pose(), shockwaveConsumer, ringRadius, 220, 20, 45, alpha);
        matrices.popPose();

        // And a glowing central core burst between ticks 190 and 198
        if (tick >= 190 && tick <= 198) {
            float coreProgress = (tick - 190) / 8.0f;
            float coreFade = (float) Math.sin(coreProgress * Math.PI);
            BSVertexConsumer coreConsumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(ORBITAL_LASER_STREAK));
            matrices.pushPose();
            matrices.translate(0.0, 0.52, 0.0);
            // The core radius grows from 3.5 to 5.25 over its 8 ticks while its alpha rises and
            // falls.
            renderGlowingDisc(matrices.last().pose(), coreConsumer, 3.5f * (1.0f + coreProgress * 0.5f), 255, 40, 70, (int)(230 * coreFade));
            matrices.popPose();
        }
    }

    /**
     * Sixteen tentacles grow outward from the event centre, starting between ticks 204 and 231,
     * each a ribbon whose tip extends over 48 ticks; from tick 392 their bases pull in toward the
     * tips until the phase ends at 406. A small dark crimson star marks each growing tip.
     */
    private static void renderEruptingTentacleRibbons(PoseStack matrices, BSBufferSource consumers, Camera camera, SelsaLinEventEntity event, int tick) {
        // Tentacle ribbons erupting outward from the center between ticks 204 and 406
        if (tick < 204 || tick >= 406) return;

        BSVertexConsumer consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(RIBBON_CRIMSON_BLACK));
        Matrix4f pos = matrices.last().pose();

        int totalTentacles = 16;
        int segments = 26;
        int numPoints = segments + 1;

        float[] px = new float[numPoints];
        float[] py = new float[numPoints];
        float[] pz = new float[numPoints];
        float[] pw = new float[numPoints];
        float[] pv = new float[numPoints];

        for (int k = 0; k < totalTentacles; k++) {
            // Start at cascading, delayed ticks starting from 204
            int birthTick = 204 + (k % 8) * 3 + (k / 8) * 6;
            // Example: k = 9 is born at tick 213; at tick 237 sproutProg is 0.5, so the tip has
            // reached t = 0.5, and birthAlpha is 1.
            if (tick < birthTick) continue;

            // Sprouting progress: smoothstep s-curve
            float sproutProg = Mth.clamp((tick - birthTick) / 48.0f, 0.0f, 1.0f);
            float tHead = sproutProg * sproutProg * (3.0f - 2.0f * sproutProg);
            if (tHead <= 0.02f) continue;

            // Birth fade-in alpha, and tail pull-in starting at tick 392
            float birthAlpha = Mth.clamp((tick - birthTick) / 24.0f, 0.0f, 1.0f);
            float tTail = 0.0f;
            if (tick >= 392) {
                // At tick 399 contract is 0.5 and tTail is about 0.24; by tick 405 tTail is about
                // 0.82, so only the outer part of each tentacle remains.
                float contract = Mth.clamp((tick - 392) / 14.0f, 0.0f, 1.0f);
                tTail = contract * contract * 0.95f;
            }

            // Skip once the tail has caught up with the head
            if (tTail >= tHead) continue;
            float tStart = tTail;
            float tEnd = tHead;

            // The seed depends only on the event id and the index, so each tentacle's shape is
            // fixed for the whole event.
            long seed = event.getId() * 41201L ^ (k * 9887L);
            float rnd1 = (seed * 1103515245L + 12345L >> 16 & 0x7FFF) / 32767.0f;
            float rnd2 = (seed * 1664525L + 1013904223L >> 16 & 0x7FFF) / 32767.0f;
            float rnd3 = (seed * 214013L + 2531011L >> 16 & 0x7FFF) / 32767.0f;

            float baseAngle = (float) (k * (2.0 * Math.PI / totalTentacles) + (rnd1 - 0.5f) * 0.6f);
            float curlDir = (k % 2 == 0) ? 1.0f : -1.0f;
            float curlRate = 1.2f + rnd2 * 0.8f;
            float whipSpeed = 0.038f + rnd3 * 0.015f;

            // Odd tentacles reach 22–36 blocks out and 38–64 up; even ones spread wider, 32–48
            // out, but only 14–28 up, each with its own mid-length arch.
            boolean isHighReach = (k % 2 == 1);
            float maxR = isHighReach ? (22.0f + rnd1 * 14.0f) : (32.0f + rnd2 * 16.0f);
            float maxY = isHighReach ? (38.0f + rnd3 * 26.0f) : (14.0f + rnd1 * 14.0f);
            float archPeak = isHighReach ? (10.0f + rnd2 * 8.0f) : (6.0f + rnd3 * 6.0f);

            for (int s = 0; s <= segments; s++) {
                float frac = (float) s / segments;
                float t = tStart + frac * (tEnd - tStart);

                // Radius grows from 0 at the centre as t^1.15, so tentacles start at the event
                // position and extend outward; the whip wave grows toward the tip.
                float r = maxR * (float) Math.pow(t, 1.15);
                float whipWave = (float) Math.sin(tick * whipSpeed + t * 3.5f + k * 1.5f) * (0.22f + 0.65f * t);
                float angle = baseAngle + curlDir * t * curlRate + whipWave;

                float yWave = (float) Math.cos(tick * (whipSpeed * 0.85f) + t * 3.2f + k) * 1.3f * t;
                float y = 0.25f + maxY * (float) Math.pow(t, 0.85) + (float) Math.sin(t * Math.PI) * archPeak + yWave;

                // Width narrows from about 1.71 at the base to about 0.39 at the tip, times
                // 0.9–1.05.
                float w = (1.55f * (1.0f - t * 0.85f) + 0.16f) * (0.9f + 0.15f * rnd3);
                px[s] = (float) Math.cos(angle) * r;
                py[s] = y;
                pz[s] = (float) Math.sin(angle) * r;
                pw[s] = w;
                pv[s] = t * 2.2f - tick * 0.080f;
            }

            // Alpha scales with the birth fade and with the drawn length, dimming when less than
            // about 29 percent of the path is shown.
            int alpha = (int) (255 * birthAlpha * Math.min(1.0f, (tEnd - tStart) * 3.5f));
            renderConnectedSmoothRibbon(pos, consumer, px, py, pz, pw, pv, numPoints, alpha);

            // Glowing diamond star at the tentacle tip
            if (sproutProg > 0.08f && tHead < 0.99f) {
                // The tip star reuses the ribbon consumer, so it is drawn with the ribbon texture,
                // at 85 percent of the ribbon alpha.
                float tipX = px[segments];
                float tipY = py[segments];
                float tipZ = pz[segments];
                float tipSize = 0.85f + 0.20f * (float) Math.sin(tick * 0.40f + k);
                renderBillboardStar(matrices, consumer, camera, tipX, tipY, tipZ, tipSize, tipSize, 0.22f, 180, 15, 30, (int)(alpha * 0.85f), tick * 0.080f + k);
            }
        }
    }

    /**
     * Twenty-four stars fall from 115 to 1.5 blocks in repeating cycles of 48–72 ticks while
     * circling the event centre 6–37 blocks out; each is a coloured star with a smaller, brighter
     * core turned 45 degrees. A ritual fade closes them out over ticks 395–405.
     */
    private static void renderFallingCelestialStars(PoseStack matrices, BSBufferSource consumers, Camera camera, SelsaLinEventEntity event, int tick) {
        // Active during the celestial ritual window: 150 - 406
        if (tick < 150 || tick >= 406) return;

        float ritualFade = 1.0f;
        if (tick < 180) ritualFade = (tick - 150) / 30.0f;
        else if (tick > 395) ritualFade = Mth.clamp(1.0f - ((tick - 395) / 10.0f), 0.0f, 1.0f);
        if (ritualFade <= 0.0f) return;

        BSVertexConsumer consumer = consumers.getBuffer(RenderTypes.entityTranslucentEmissive(ORBITAL_LASER_STREAK));

        int totalStars = 24;
        for (int i = 0; i < totalStars; i++) {
            int cycleDuration = 48 + (i % 5) * 6; // 48, 54, 60, 66, 72 ticks
            int starOffset = i * 19; // staggered
            // Example: star 3 has a 66-tick cycle and an offset of 57; at tick 200 localTick is
            // 59, so fallProgress ≈ 0.89 and the height ≈ 24.3, at radius 7.
            int localTick = (tick + starOffset) % cycleDuration;
            float fallProgress = localTick / (float) cycleDuration; // 0.0 to 1.0

            // Falls from Y = 115 down to 1.5
            float y = 1.5f + 113.5f * (1.0f - fallProgress * fallProgress);

            // Radial distance from 6 to 37 blocks depending on the star
            float r = 6.0f + (i * 11 % 32);
            // The fall is quadratic in progress, so stars speed up as they drop; the orbit angle
            // advances 1.6 rad over one fall plus 0.015 rad per tick.
            float baseAngle = (float) (i * (Math.PI * 2.0 / totalStars));
            float angle = baseAngle + fallProgress * 1.6f + tick * 0.015f;

            float x = (float) Math.cos(angle) * r;
            float z = (float) Math.sin(angle) * r;

            // scale star depending on its index
            float baseScale = 2.2f + (i % 4) * 0.65f; // 2.2 to 4.15 size of the falling stars
            float pulse = 1.0f + 0.22f * (float) Math.sin(tick * 0.25f + i);
            float starSize = baseScale * pulse;

            // Alpha follows sin(fallProgress × π), so stars fade in at the top and out near the
            // ground; in the example the factor is about 0.33, giving alpha 83.
            float alphaFactor = (float) Math.sin(fallProgress * Math.PI);
            int starAlpha = (int) (255 * alphaFactor * ritualFade);
            if (starAlpha <= 5) continue;

            // Crimson/orange/pale/red star variation
            int colorIndex = i % 4;
            int sr, sg, sb;
            if (colorIndex == 0) { sr = 255; sg = 40;  sb = 70; }
            else if (colorIndex == 1) { sr = 255; sg = 140;  sb = 50; } 
            else if (colorIndex == 2) { sr = 255; sg = 220; sb = 235; } 
            else { sr = 255; sg = 25;  sb = 45; }

            float roll = tick * 0.040f + i * 1.1f;
            renderBillboardStar(matrices, consumer, camera, x, y, z, starSize, starSize, 0.16f, sr, sg, sb, starAlpha, roll);
            
            // Bright smaller core star, rotated 45 degrees
            float coreSize = starSize * 0.45f;
            // The core colour adds 100 to green and blue, capped at 255.
            renderBillboardStar(matrices, consumer, camera, x, y, z, coreSize, coreSize, 0.28f, 255, Math.min(255, sg + 100), Math.min(255, sb + 100), starAlpha, roll + 0.785f);
        }
    }

    /**
     * Draws a smooth ribbon through count points with per-point widths pw and V values pv, as two
     * perpendicular strips so it has thickness from any angle. Tangents come from central
     * differences, and a side vector is carried along the curve by repeated projection so the
     * strip does not flip between points. Fewer than two points draws nothing.
     */
    private static void renderConnectedSmoothRibbon(Matrix4f pos, BSVertexConsumer consumer, float[] px, float[] py, float[] pz, float[] pw, float[] pv, int count, int alpha) {
        if (count < 2) return;

        float[] o1x = new float[count];
        float[] o1y = new float[count];
        float[] o1z = new float[count];

        float[] o2x = new float[count];
        float[] o2y = new float[count];
        float[] o2z = new float[count];

        float[] tx = new float[count];
        float[] ty = new float[count];
        float[] tz = new float[count];

        // Pre-compute direction tangents smoothly
        for (int i = 0; i < count; i++) {
            float dx, dy, dz;
            // End points use one-sided differences; a zero-length difference falls back to
            // straight up.
            if (i == 0) {
                dx = px[1] - px[0];
                dy = py[1] - py[0];
                dz = pz[1] - pz[0];
            } else if (i == count - 1) {
                dx = px[count - 1] - px[count - 2];
                dy = py[count - 1] - py[count - 2];
                dz = pz[count - 1] - pz[count - 2];
            } else {
                dx = px[i + 1] - px[i - 1];
                dy = py[i + 1] - py[i - 1];
                dz = pz[i + 1] - pz[i - 1];
            }
            float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len < 0.0001f) {
                tx[i] = 0;
                ty[i] = 1;
                tz[i] = 0;
            } else {
                tx[i] = dx / len;
                ty[i] = dy / len;
                tz[i] = dz / len;
            }
        }

        // Start with a stable binormal frame so offsets do not rotate 90 degrees
        // at every segment.
        float initUpX = 0.0f, initUpY = 1.0f, initUpZ = 0.0f; // Default up vector
        // The initial side vector is the first tangent crossed with +Y, or with +X when the
        // tangent lies within about 26 degrees of vertical, which keeps the cross product away
        // from zero; X itself is the final fallback.
        if (Math.abs(ty[0]) > 0.90f) { // If the tangent is nearly vertical, choose X up
            initUpX = 1.0f; initUpY = 0.0f; initUpZ = 0.0f;
        }
        // binormal0 = cross(tangent0, initUp)
        float bx0 = ty[0] * initUpZ - tz[0] * initUpY;
        float by0 = tz[0] * initUpX - tx[0] * initUpZ;
        float bz0 = tx[0] * initUpY - ty[0] * initUpX;
        float bLen0 = (float) Math.sqrt(bx0 * bx0 + by0 * by0 + bz0 * bz0);
        if (bLen0 < 0.0001f) {
            bx0 = 1.0f; by0 = 0.0f; bz0 = 0.0f;
        } else {
            bx0 /= bLen0; by0 /= bLen0; bz0 /= bLen0;
        }

        float curBx = bx0;
        float curBy = by0;
        float curBz = bz0;

        // Forward propagate stable binormals. Each next frame is projected onto the new
        // tangent plane, preserving continuity on curves.
        for (int i = 0; i < count; i++) {
            float txi = tx[i], tyi = ty[i], tzi = tz[i];

            // The previous side vector minus its component along the new tangent is renormalised;
            // if that nearly vanishes, the previous vector is kept.
            if (i > 0) {
                float dot = curBx * txi + curBy * tyi + curBz * tzi;
                float projBx = curBx - txi * dot;
                float projBy = curBy - tyi * dot;
                float projBz = curBz - tzi * dot;

                float pLen = (float) Math.sqrt(projBx * projBx + projBy * projBy + projBz * projBz);
                if (pLen > 0.0001f) {
                    curBx = projBx / pLen;
                    curBy = projBy / pLen;
                    curBz = projBz / pLen;
                }
            }

            // Calculate normal vector (Cross product of tangent and binormal)
            float nx = ty[i] * curBz - tz[i] * curBy;
            // The second offset is tangent × side, perpendicular to both, which gives the
            // cross-shaped section.
            float ny = tz[i] * curBx - tx[i] * curBz;
            float nz = tx[i] * curBy - ty[i] * curBx;
            float nLen = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            if (nLen < 0.0001f) {
                nx = 0; ny = 1; nz = 0;
            } else {
                nx /= nLen; ny /= nLen; nz /= nLen;
            }

            // Halving pw makes each entry a full strip width.
            float halfW = pw[i] * 0.5f;

            // Ribbon cross-section 1: along the propagated binormal.
            o1x[i] = curBx * halfW;
            o1y[i] = curBy * halfW;
            o1z[i] = curBz * halfW;

            // Ribbon cross-section 2: perpendicular surface ribbon, so the ribbon keeps
            // volume instead of collapsing into a single planar sheet.
            o2x[i] = nx * halfW;
            o2y[i] = ny * halfW;
            o2z[i] = nz * halfW;
        }

        // Render the dual ribbons connecting all segments.
        for (int i = 0; i < count - 1; i++) {
            // Each span emits strip A and strip B, each as a front quad and a reversed back quad,
            // with U going from 0 to 1 across each strip; the normals written are fixed axes and
            // do not follow the ribbon frame.
            float vA = pv[i];
            float vB = pv[i + 1];

            // === PLANE A (major stable connected ribbon) ===
            float p1_ax1 = px[i] - o1x[i], p1_ay1 = py[i] - o1y[i], p1_az1 = pz[i] - o1z[i];
            float p1_bx1 = px[i] + o1x[i], p1_by1 = py[i] + o1y[i], p1_bz1 = pz[i] + o1z[i];
            float p1_ax2 = px[i + 1] - o1x[i + 1], p1_ay2 = py[i + 1] - o1y[i + 1], p1_az2 = pz[i + 1] - o1z[i + 1];
            float p1_bx2 = px[i + 1] + o1x[i + 1], p1_by2 = py[i + 1] + o1y[i + 1], p1_bz2 = pz[i + 1] + o1z[i + 1];

            consumer.vertex(pos, p1_ax1, p1_ay1, p1_az1).color(255, 255, 255, alpha).texture(0.0f, vA).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
            consumer.vertex(pos, p1_bx1, p1_by1, p1_bz1).color(255, 255, 255, alpha).texture(1.0f, vA).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
            consumer.vertex(pos, p1_bx2, p1_by2, p1_bz2).color(255, 255, 255, alpha).texture(1.0f, vB).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
            consumer.vertex(pos, p1_ax2, p1_ay2, p1_az2).color(255, 255, 255, alpha).texture(0.0f, vB).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);

            consumer.vertex(pos, p1_ax1, p1_ay1, p1_az1).color(255, 255, 255, alpha).texture(0.0f, vA).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
            consumer.vertex(pos, p1_ax2, p1_ay2, p1_az2).color(255, 255, 255, alpha).texture(0.0f, vB).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
            consumer.vertex(pos, p1_bx2, p1_by2, p1_bz2).color(255, 255, 255, alpha).texture(1.0f, vB).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
            consumer.vertex(pos, p1_bx1, p1_by1, p1_bz1).color(255, 255, 255, alpha).texture(1.0f, vA).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);

            // === PLANE B (secondary perpendicular ribbon preserving volume) ===
            float p2_ax1 = px[i] - o2x[i], p2_ay1 = py[i] - o2y[i], p2_az1 = pz[i] - o2z[i];
            float p2_bx1 = px[i] + o2x[i], p2_by1 = py[i] + o2y[i], p2_bz1 = pz[i] + o2z[i];
            float p2_ax2 = px[i + 1] - o2x[i + 1], p2_ay2 = py[i + 1] - o2y[i + 1], p2_az2 = pz[i + 1] - o2z[i + 1];
            float p2_bx2 = px[i + 1] + o2x[i + 1], p2_by2 = py[i + 1] + o2y[i + 1], p2_bz2 = pz[i + 1] + o2z[i + 1];

            consumer.vertex(pos, p2_ax1, p2_ay1, p2_az1).color(255, 255, 255, alpha).texture(0.0f, vA).overlay(OVERLAY).light(FULL_LIGHT).normal(1.0f, 0.0f, 0.0f);
            consumer.vertex(pos, p2_bx1, p2_by1, p2_bz1).color(255, 255, 255, alpha).texture(1.0f, vA).overlay(OVERLAY).light(FULL_LIGHT).normal(1.0f, 0.0f, 0.0f);
            consumer.vertex(pos, p2_bx2, p2_by2, p2_bz2).color(255, 255, 255, alpha).texture(1.0f, vB).overlay(OVERLAY).light(FULL_LIGHT).normal(1.0f, 0.0f, 0.0f);
            consumer.vertex(pos, p2_ax2, p2_ay2, p2_az2).color(255, 255, 255, alpha).texture(0.0f, vB).overlay(OVERLAY).light(FULL_LIGHT).normal(1.0f, 0.0f, 0.0f);

            consumer.vertex(pos, p2_ax1, p2_ay1, p2_az1).color(255, 255, 255, alpha).texture(0.0f, vA).overlay(OVERLAY).light(FULL_LIGHT).normal(-1.0f, 0.0f, 0.0f);
            consumer.vertex(pos, p2_ax2, p2_ay2, p2_az2).color(255, 255, 255, alpha).texture(0.0f, vB).overlay(OVERLAY).light(FULL_LIGHT).normal(-1.0f, 0.0f, 0.0f);
            consumer.vertex(pos, p2_bx2, p2_by2, p2_bz2).color(255, 255, 255, alpha).texture(1.0f, vB).overlay(OVERLAY).light(FULL_LIGHT).normal(-1.0f, 0.0f, 0.0f);
            consumer.vertex(pos, p2_bx1, p2_by1, p2_bz1).color(255, 255, 255, alpha).texture(1.0f, vA).overlay(OVERLAY).light(FULL_LIGHT).normal(-1.0f, 0.0f, 0.0f);
        }
    }

    /**
     * Single flat strip from point 1 to point 2, widened by ±(ox, oy, oz) and emitted in both
     * windings with normals of ±Y; callers build crosses by calling it twice with perpendicular
     * offsets.
     */
    private static void renderCrossQuad(Matrix4f pos, BSVertexConsumer consumer, float x1, float y1, float z1, float x2, float y2, float z2, float ox, float oy, float oz, int r, int g, int b, int a, float uMin, float uMax, float v1, float v2) {
        // Quad spanning the segment, offset to both sides by (ox, oy, oz)
        float ax1 = x1 - ox, ay1 = y1 - oy, az1 = z1 - oz;
        float bx1 = x1 + ox, by1 = y1 + oy, bz1 = z1 + oz;
        float ax2 = x2 - ox, ay2 = y2 - oy, az2 = z2 - oz;
        float bx2 = x2 + ox, by2 = y2 + oy, bz2 = z2 + oz;

        // Front face
        consumer.vertex(pos, ax1, ay1, az1).color(r, g, b, a).texture(uMin, v1).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
        consumer.vertex(pos, bx1, by1, bz1).color(r, g, b, a).texture(uMax, v1).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
        consumer.vertex(pos, bx2, by2, bz2).color(r, g, b, a).texture(uMax, v2).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);
        consumer.vertex(pos, ax2, ay2, az2).color(r, g, b, a).texture(uMin, v2).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, 1.0f, 0.0f);

        // Back face
        consumer.vertex(pos, ax1, ay1, az1).color(r, g, b, a).texture(uMin, v1).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
        consumer.vertex(pos, ax2, ay2, az2).color(r, g, b, a).texture(uMin, v2).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
        consumer.vertex(pos, bx2, by2, bz2).color(r, g, b, a).texture(uMax, v2).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
        consumer.vertex(pos, bx1, by1, bz1).color(r, g, b, a).texture(uMax, v1).overlay(OVERLAY).light(FULL_LIGHT).normal(0.0f, -1.0f, 0.0f);
    }

    // ------------------------------------------------------------------------
    // CUSTOM MULTIPLEXABLE VERTEX CONSUMER HANDLER
    // ------------------------------------------------------------------------

    /**
     * Vertex buffer source that records vertices per render type in insertion order
     * and submits them as custom geometry to a SubmitNodeCollector on flush.
     */
    public static class BSBufferSource {
        // Recorded vertex lists per render type, in first-use order
        private final Map<RenderType, BSVertexList> buffers = new LinkedHashMap<>();

        /**
         * Returns a fresh consumer that writes into the list for this render type, creating the
         * list on first request; consumers for the same type share one list but each keeps its own
         * current attributes.
         */
        public BSVertexConsumer getBuffer(RenderType renderType) {
            BSVertexList list = buffers.computeIfAbsent(renderType, k -> new BSVertexList());
            return new BSVertexConsumer(list);
        }

        /**
         * Submits one custom-geometry node per non-empty list, in first-request order; each
         * callback replays its list whenever the collector runs it, so the lists must not be
         * written after flush. The identity pose is correct because vertex() already applied each
         * pose.
         */
        public void flush(SubmitNodeCollector collector) {
            PoseStack identity = new PoseStack(); // Vertices are already transformed when recorded
            for (Map.Entry<RenderType, BSVertexList> entry : buffers.entrySet()) {
                BSVertexList list = entry.getValue();
                if (list.count > 0) {
                    collector.submitCustomGeometry(identity, entry.getKey(), (pose, consumer) -> {
                        list.replay(consumer);
                    });
                }
            }
        }
    }

    /**
     * Growable parallel arrays with one slot per vertex; count is the number of filled slots and
     * never exceeds the array length, and BSVertexConsumer writes the slots directly.
     */
    public static class BSVertexList {
        public float[] x = new float[512];
        public float[] y = new float[512];
        public float[] z = new float[512];
        public int[] color = new int[512];
        public float[] u = new float[512];
        public float[] v = new float[512];
        public int[] overlay = new int[512];
        public int[] light = new int[512];
        public float[] nx = new float[512];
        public float[] ny = new float[512];
        public float[] nz = new float[512];
        public int count = 0;

        /**
         * Called before each write; when full, every array doubles (512, 1024, 2048 and so on), so
         * all arrays always share one length.
         */
        public void ensureCapacity() {
            if (count >= x.length) {
                int newCap = x.length * 2;
                x = Arrays.copyOf(x, newCap);
                y = Arrays.copyOf(y, newCap);
                z = Arrays.copyOf(z, newCap);
                color = Arrays.copyOf(color, newCap);
                u = Arrays.copyOf(u, newCap);
                v = Arrays.copyOf(v, newCap);
                overlay = Arrays.copyOf(overlay, newCap);
                light = Arrays.copyOf(light, newCap);
                nx = Arrays.copyOf(nx, newCap);
                ny = Arrays.copyOf(ny, newCap);
                nz = Arrays.copyOf(nz, newCap);
            }
        }

        /**
         * Emits each stored vertex through the standard VertexConsumer sequence, where addVertex
         * starts the vertex and the setters fill its colour, UV, overlay, light and normal.
         */
        public void replay(VertexConsumer consumer) {
            for (int i = 0; i < count; i++) {
                consumer.addVertex(x[i], y[i], z[i]);
                consumer.setColor(color[i]);
                consumer.setUv(u[i], v[i]);
                consumer.setOverlay(overlay[i]);
                consumer.setLight(light[i]);
                consumer.setNormal(nx[i], ny[i], nz[i]);
            }
        }
    }

    /**
     * Records vertices with a builder chain: vertex() writes a slot from the current attribute
     * values, and each setter then updates both the current value and the last written slot. A
     * vertex without explicit setters therefore inherits the previous vertex's attributes, and the
     * initial colour -1 is opaque white.
     */
    public static class BSVertexConsumer {
        private final BSVertexList list;
        private int curColor = -1;
        private float curU = 0.0f, curV = 0.0f;
        private int curOverlay = OVERLAY;
        private int curLight = FULL_LIGHT;
        private float curNx = 0.0f, curNy = 1.0f, curNz = 0.0f;

        public BSVertexConsumer(BSVertexList list) {
            this.list = list;
        }

        /**
         * The position is multiplied by the matrix as an affine point, using JOML's column-major
         * getters with the translation in m30–m32, so stored coordinates are already in the
         * camera-relative space built up on the pose stack.
         */
        public BSVertexConsumer vertex(Matrix4f matrix, float vx, float vy, float vz) {
            list.ensureCapacity();
            int idx = list.count;
            // Transform the position by the matrix
            float tx = matrix.m00() * vx + matrix.m10() * vy + matrix.m20() * vz + matrix.m30();
            float ty = matrix.m01() * vx + matrix.m11() * vy + matrix.m21() * vz + matrix.m31();
            float tz = matrix.m02() * vx + matrix.m12() * vy + matrix.m22() * vz + matrix.m32();

            list.x[idx] = tx;
            list.y[idx] = ty;
            list.z[idx] = tz;
            list.color[idx] = curColor;
            list.u[idx] = curU;
            list.v[idx] = curV;
            list.overlay[idx] = curOverlay;
            list.light[idx] = curLight;
            list.nx[idx] = curNx;
            list.ny[idx] = curNy;
            list.nz[idx] = curNz;
            list.count++;

            return this;
        }

        /**
         * Stores the position without any transform.
         */
        public BSVertexConsumer vertex(float vx, float vy, float vz) {
            list.ensureCapacity();
            int idx = list.count;
            list.x[idx] = vx;
            list.y[idx] = vy;
            list.z[idx] = vz;
            list.color[idx] = curColor;
            list.u[idx] = curU;
            list.v[idx] = curV;
            list.overlay[idx] = curOverlay;
            list.light[idx] = curLight;
            list.nx[idx] = curNx;
            list.ny[idx] = curNy;
            list.nz[idx] = curNz;
            list.count++;

            return this;
        }

        public BSVertexConsumer color(int r, int g, int b, int a) {
            // Packs ARGB with each channel masked to 8 bits, so a value above 255 or below 0 wraps
            // instead of clamping (256 becomes 0).
            this.curColor = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
            // Apply to the most recently added vertex
            if (list.count > 0) {
                list.color[list.count - 1] = curColor;
            }
            return this;
        }

        public BSVertexConsumer color(float r, float g, float b, float a) {
            // Float channels in 0–1 are scaled to 0–255 and truncated, so 0.5 becomes 127.
            return color((int) (r * 255.0f), (int) (g * 255.0f), (int) (b * 255.0f), (int) (a * 255.0f));
        }

        public BSVertexConsumer texture(float u, float v) {
            this.curU = u;
            this.curV = v;
            if (list.count > 0) {
                list.u[list.count - 1] = u;
                list.v[list.count - 1] = v;
            }
            return this;
        }

        public BSVertexConsumer overlay(int overlay) {
            this.curOverlay = overlay;
            if (list.count > 0) {
                list.overlay[list.count - 1] = overlay;
            }
            return this;
        }

        public BSVertexConsumer light(int light) {
            this.curLight = light;
            if (list.count > 0) {
                list.light[list.count - 1] = light;
            }
            return this;
        }

        public BSVertexConsumer normal(float nx, float ny, float nz) {
            this.curNx = nx;
            this.curNy = ny;
            this.curNz = nz;
            if (list.count > 0) {
                list.nx[list.count - 1] = nx;
                list.ny[list.count - 1] = ny;
                list.nz[list.count - 1] = nz;
            }
            return this;
        }

        /**
         * Has no effect; the vertex was already committed by vertex().
         */
        public BSVertexConsumer next() {
            return this;
        }
    }
}
