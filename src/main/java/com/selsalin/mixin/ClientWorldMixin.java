/*
 * Tints the client sky and cloud colors toward fixed dark red targets while the closest tracked
 * event has a positive atmosphere intensity. Both handlers run after vanilla computes its color,
 * look up the closest event through EventTracker, and blend each RGB channel from the vanilla
 * value toward the target by that intensity, replacing the returned color.
 */
package com.selsalin.mixin;

import com.selsalin.client.EventTracker;
import com.selsalin.entity.SelsaLinEventEntity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into Minecraft's ClientLevel to modify the sky and cloud color
 * when the closest Black Sun event has an atmosphere intensity above zero.
 */
@Mixin(ClientLevel.class)
public class ClientWorldMixin {

    /**
     * Injecting at RETURN lets vanilla compute its color first; cancellable is required so
     * setReturnValue can replace it.
     */
    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true)
    private void overrideSkyColor(Vec3 cameraPos, float tickDelta, CallbackInfoReturnable<Vec3> cir) {
        SelsaLinEventEntity event = EventTracker.getClosestEvent();
        if (event != null) {
            float progress = EventTracker.getAtmosphereIntensity(event);
            // An intensity of zero or below leaves the vanilla color untouched.
            if (progress > 0) {
                Vec3 original = cir.getReturnValue();
                if (original == null) return;

                // Target: #380406 (56, 4, 6) / 255 ~= 0.2196, 0.0156, 0.0235
                double targetR = 56 / 255.0;
                double targetG = 4 / 255.0;
                double targetB = 6 / 255.0;

                // Linear blend per channel: with original red 0.5 and progress 0.5, r = 0.5 +
                // (0.2196 - 0.5) * 0.5 ≈ 0.360; progress 1 yields the target exactly.
                double r = original.x + (targetR - original.x) * progress;
                double g = original.y + (targetG - original.y) * progress;
                double b = original.z + (targetB - original.z) * progress;
                cir.setReturnValue(new Vec3(r, g, b));
            }
        }
    }

    @Inject(method = "getCloudsColor", at = @At("RETURN"), cancellable = true)
    private void overrideCloudsColor(float tickDelta, CallbackInfoReturnable<Vec3> cir) {
        SelsaLinEventEntity event = EventTracker.getClosestEvent();
        if (event != null) {
            float progress = EventTracker.getAtmosphereIntensity(event);
            if (progress > 0) {
                Vec3 original = cir.getReturnValue();
                if (original == null) return;

                // Target: #1F0304 (31, 3, 4) / 255 ~= 0.1215, 0.0117, 0.0156
                double targetR = 31 / 255.0;
                double targetG = 3 / 255.0;
                double targetB = 4 / 255.0;

                // Same blend as the sky, toward the darker cloud target.
                double r = original.x + (targetR - original.x) * progress;
                double g = original.y + (targetG - original.y) * progress;
                double b = original.z + (targetB - original.z) * progress;
                cir.setReturnValue(new Vec3(r, g, b));
            }
        }
    }
}
