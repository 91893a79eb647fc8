/*
 * Draws full-screen HUD effects timed to the nearest event's eventTick. From tick 360 the screen
 * darkens and has colour strobes, it is solid black for ticks 392–401, and it shows four shaking
 * impact images for ticks 402–405. A flash that fades toward red follows for ticks 406–430. Each
 * frame asks EventTracker for the event again. Two static fields time how long the tick-405 image
 * stays up.
 */
package com.selsalin.client.render;

import com.selsalin.SelsaLin;
import com.selsalin.entity.SelsaLinEventEntity;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class SelsaLinHudOverlay {
    public static final Identifier IMPACT_1 = Identifier.fromNamespaceAndPath(SelsaLin.MOD_ID, "textures/vfx/impact_1.png");
    public static final Identifier IMPACT_2 = Identifier.fromNamespaceAndPath(SelsaLin.MOD_ID, "textures/vfx/impact_2.png");
    public static final Identifier IMPACT_3 = Identifier.fromNamespaceAndPath(SelsaLin.MOD_ID, "textures/vfx/impact_3.png");
    public static final Identifier IMPACT_4 = Identifier.fromNamespaceAndPath(SelsaLin.MOD_ID, "textures/vfx/impact_4.png");

    /**
     * These record which tick's impact image is up and the wall-clock time it first appeared,
     * because one tick can span several rendered frames.
     */
    private static int lastRenderedTick = -1;
    private static long lastFrameStartTime = 0;

    public static void register() {
        // addLast puts the overlay after the other HUD elements, so it draws over them.
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath(SelsaLin.MOD_ID, "hud_overlay"),
                (guiGraphics, deltaTracker) -> render(guiGraphics)
        );
    }

    public static void render(GuiGraphicsExtractor guiGraphics) {
        SelsaLinEventEntity event = com.selsalin.client.EventTracker.getClosestEvent();
        if (event == null) return;

        int tick = event.eventTick;
        if (tick >= 360 && tick <= 391) {
            renderPreStrikeBlackoutAndStrobe(guiGraphics, tick);
        } else if (tick >= 392 && tick <= 401) {
            renderPureBlackout(guiGraphics);
        } else if (tick >= 402 && tick <= 405) {
            long now = System.currentTimeMillis();
            // A new tick restarts the timer. Ticks 402–404 keep their image for the whole tick.
            if (tick != lastRenderedTick) {
                lastRenderedTick = tick;
                lastFrameStartTime = now;
            } else if (tick == 405) {
                // The last impact frame is only shown briefly
                if (now - lastFrameStartTime > 65) {
                    return;
                }
            }
            renderImpactFrame(guiGraphics, tick);
        } else if (tick >= 406 && tick <= 430) {
            renderDetonationStrobeFlash(guiGraphics, tick);
        }
    }

    private static void renderPreStrikeBlackoutAndStrobe(GuiGraphicsExtractor guiGraphics, int tick) {
        Minecraft client = Minecraft.getInstance();
        int width = client.getWindow().getGuiScaledWidth();
        int height = client.getWindow().getGuiScaledHeight();

        // Darkness builds over 31 ticks on a power-1.5 curve up to 94% opacity. At tick 376 this
        // is about 0.35, which gives an alpha of 88.
        float fadeProg = Mth.clamp((tick - 360) / 31.0f, 0.0f, 1.0f);
        float darkAlpha = (float)Math.pow(fadeProg, 1.5) * 0.94f;
        int darkAlphaInt = Mth.clamp((int)(darkAlpha * 255f), 0, 255);

        // With alpha in the top byte and zero RGB, the fill is translucent black.
        guiGraphics.fill(0, 0, width, height, (darkAlphaInt << 24));

        // There are three one-tick strobes. Alpha rises with the tick: 27 at tick 376, 63 at 384
        // and 90 at 390. The last one uses the near-white colour in place of the red.
        if (tick == 376 || tick == 384 || tick == 390) {
            float intensity = Mth.clamp((tick - 370) / 21.0f, 0.0f, 1.0f);
            int strobeAlpha = (int)(intensity * 95f);
            int color = (tick == 390) ? (strobeAlpha << 24) | 0xFFF0F5 : (strobeAlpha << 24) | 0xD01830;
            guiGraphics.fill(0, 0, width, height, color);
        }
    }

    private static void renderPureBlackout(GuiGraphicsExtractor guiGraphics) {
        Minecraft client = Minecraft.getInstance();
        int width = client.getWindow().getGuiScaledWidth();
        int height = client.getWindow().getGuiScaledHeight();
        guiGraphics.fill(0, 0, width, height, 0xFF000000);
    }

    private static void renderDetonationStrobeFlash(GuiGraphicsExtractor guiGraphics, int tick) {
        Minecraft client = Minecraft.getInstance();
        int width = client.getWindow().getGuiScaledWidth();
        int height = client.getWindow().getGuiScaledHeight();

        int flashAge = tick - 406;
        // The flash fades linearly over 24 ticks starting at tick 406. Tick 430 gives 0 and
        // returns early.
        float flashProg = Mth.clamp(1.0f - (flashAge / 24.0f), 0.0f, 1.0f);
        if (flashProg <= 0.001f) return;

        float strobeMul = 1.0f;
        // For flash ages 0–12, odd ticks drop to 65% strength, which makes the strobe.
        if (flashAge <= 12) {
            strobeMul = (flashAge % 2 == 0) ? 1.0f : 0.65f;
        }

        float alpha = flashProg * strobeMul;
        int alphaInt = Mth.clamp((int)(alpha * 255f), 0, 255);
        // A fill this faint would barely show, so it is skipped.
        if (alphaInt <= 2) return;

        int r = 255;
        // As the flash ages, green and blue fall toward 60 and 85, shifting white toward red. At
        // flashAge 12, g is 157 and b is 170.
        int g = (int)Mth.lerp(flashAge / 24.0f, 255f, 60f);
        int b = (int)Mth.lerp(flashAge / 24.0f, 255f, 85f);

        int color = (alphaInt << 24) | (r << 16) | (g << 8) | b;
        guiGraphics.fill(0, 0, width, height, color);
    }

    private static void renderImpactFrame(GuiGraphicsExtractor guiGraphics, int tick) {
        Minecraft client = Minecraft.getInstance();
        int width = client.getWindow().getGuiScaledWidth();
        int height = client.getWindow().getGuiScaledHeight();

        // Tick 402 maps to IMPACT_1 and so on up to tick 405 and IMPACT_4. The clamp keeps the
        // index within 0..3.
        int frameIndex = Mth.clamp(tick - 402, 0, 3);
        Identifier frameTexture = switch (frameIndex) {
            case 0 -> IMPACT_1;
            case 1 -> IMPACT_2;
            case 2 -> IMPACT_3;
            default -> IMPACT_4;
        };

        // The image is shifted 2 pixels one way or the other, based on tick parity and on
        // multiples of 3, so it jitters from tick to tick.
        int offsetX = (tick % 2 == 0) ? -2 : 2;
        int offsetY = (tick % 3 == 0) ? 2 : -2;

        guiGraphics.blit(frameTexture, offsetX, offsetY, width, height, 0f, 0f, 1f, 1f);
    }
}
