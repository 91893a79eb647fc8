/*
 * Scales the weather volume that Options returns while ducking is enabled and the closest event's
 * tick is between 1 and 740: it fades down over ticks 1 to 29, holds at duckedWeatherVolume, then
 * fades back to full over ticks 681 to 740.
 */
package com.selsalin.mixin;

import com.selsalin.client.EventTracker;
import com.selsalin.config.SelsaLinConfig;
import com.selsalin.entity.SelsaLinEventEntity;

import net.minecraft.client.Options;
import net.minecraft.sounds.SoundSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Options.class)
public class OptionsMixin {

    @Inject(method = "getSoundSourceVolume", at = @At("RETURN"), cancellable = true)
    private void duckWeatherVolume(SoundSource category, CallbackInfoReturnable<Float> cir) {
        if (category == SoundSource.WEATHER && SelsaLinConfig.INSTANCE.enableWeatherDucking) {
            SelsaLinEventEntity event = EventTracker.getClosestEvent();
            if (event != null && event.eventTick > 0 && event.eventTick <= 740) {
                int tick = event.eventTick;
                float minVolume = SelsaLinConfig.INSTANCE.duckedWeatherVolume;
                float duckFactor;

                // 0-30: Fade out (1.0 → minVolume)
                if (tick < 30) {
                    // With minVolume 0.05, tick 15 gives 1 - 0.5 * 0.95 = 0.525.
                    duckFactor = 1.0f - (tick / 30.0f) * (1.0f - minVolume);
                }
                // 681-740: Fade back in (minVolume → 1.0)
                else if (tick > 680) {
                    // Tick 710 gives 0.05 + 0.5 * 0.95 = 0.525, and tick 740 reaches exactly 1.0,
                    // matching the outer check's upper bound.
                    duckFactor = minVolume + ((tick - 680) / 60.0f) * (1.0f - minVolume);
                } else {
                    // 30-680: Held at minVolume
                    duckFactor = minVolume;
                }

                // The clamp keeps the factor in 0..1 even if duckedWeatherVolume is configured
                // below 0 or above 1.
                cir.setReturnValue(cir.getReturnValue() * Math.max(0.0f, Math.min(1.0f, duckFactor)));
            }
        }
    }
}
