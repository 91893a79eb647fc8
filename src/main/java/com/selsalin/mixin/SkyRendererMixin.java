/*
 * Changes sky rendering around the closest tracked event. Sun and moon draws are cancelled at
 * their start while the event tick is strictly between 60 and 410. After the sky render state is
 * extracted, its sky color is blended toward a dark red using EventTracker's atmosphere intensity
 * as the weight.
 */
package com.selsalin.mixin;

import com.selsalin.client.EventTracker;
import com.selsalin.entity.SelsaLinEventEntity;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.util.Mth;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SkyRenderer.class)
public class SkyRendererMixin {

    @Inject(method = "renderSun", at = @At("HEAD"), cancellable = true)
    private void hideSun(CallbackInfo ci) {
        SelsaLinEventEntity event = EventTracker.getClosestEvent();
        // Exclusive bounds, so ticks 61 through 409 hide the sun; the moon uses the same window,
        // so both vanish and return together.
        if (event != null && event.eventTick > 60 && event.eventTick < 410) {
            ci.cancel();
        }
    }

    @Inject(method = "renderMoon", at = @At("HEAD"), cancellable = true)
    private void hideMoon(CallbackInfo ci) {
        SelsaLinEventEntity event = EventTracker.getClosestEvent();
        if (event != null && event.eventTick > 60 && event.eventTick < 410) {
            ci.cancel();
        }
    }

    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void overrideSkyColor(ClientLevel level, float partialTick, Camera camera, SkyRenderState skyRenderState, CallbackInfo ci) {
        SelsaLinEventEntity event = EventTracker.getClosestEvent();
        if (event != null) {
            // Used directly as the lerp weight: 0 or less skips the blend, 1 gives exactly the red
            // target, and no clamp is applied here.
            float progress = EventTracker.getAtmosphereIntensity(event);
            if (progress > 0.0f) {
                // Blend the sky color toward a dark red tint by the atmosphere intensity
                Vector3fc original = skyRenderState.skyColor;
                if (original != null) {
                    // For example, progress 0.5 with an original red of 0.6 gives 0.6 + 0.5 *
                    // (0.22 - 0.6) = 0.41.
                    float r = Mth.lerp(progress, original.x(), 0.22f);
                    float g = Mth.lerp(progress, original.y(), 0.015f);
                    float b = Mth.lerp(progress, original.z(), 0.025f);
                    // A new vector replaces the field instead of changing the original, which is
                    // held through the read-only Vector3fc view.
                    skyRenderState.skyColor = new Vector3f(r, g, b);
                }
            }
        }
    }
}
