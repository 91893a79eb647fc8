/*
 * Multiplies the weather volume the sound engine calculates by EventTracker's shared
 * weatherDuckFactor when weather ducking is enabled.
 */
package com.selsalin.mixin;

import com.selsalin.client.EventTracker;
import com.selsalin.config.SelsaLinConfig;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.sounds.SoundSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SoundEngine.class)
public class SoundEngineMixin {

    @Inject(
        method = "calculateVolume(FLnet/minecraft/sounds/SoundSource;)F",
        at = @At("RETURN"),
        cancellable = true
    )
    private void duckAdjustedVolume(float volume, SoundSource category, CallbackInfoReturnable<Float> cir) {
        if (category == SoundSource.WEATHER && SelsaLinConfig.INSTANCE.enableWeatherDucking) {
            float duckFactor = EventTracker.weatherDuckFactor;
            // Only factors below 0.999 change the result, so full volume and anything above it
            // pass through unchanged; negative factors become silence, and 0.25 turns a volume of
            // 0.8 into 0.2.
            if (duckFactor < 0.999f) {
                // Apply the ducking factor to the final sound engine volume calculation
                cir.setReturnValue(cir.getReturnValue() * Math.max(0.0f, duckFactor));
            }
        }
    }
}
