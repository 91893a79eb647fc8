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

/**
 * Mixin into vanilla Options to manage the linear volume ducking curve
 * for the WEATHER sound category during a Black Sun event.
 */
@Mixin(Options.class)
public class GameOptionsMixin {

    @Inject(method = "getSoundSourceVolume", at = @At("RETURN"), cancellable = true)
    private void duckWeatherVolume(SoundSource category, CallbackInfoReturnable<Float> cir) {
        // Only the WEATHER category is ducked, and only while enabled in config. Every other
        // category keeps its vanilla volume.
        if (category == SoundSource.WEATHER && SelsaLinConfig.INSTANCE.enableWeatherDucking) {
            SelsaLinEventEntity event = EventTracker.getClosestEvent();
            // Ducking covers event ticks 1 to 740, and the fade-out reaches full volume at 740.
            // Outside that range the vanilla volume is returned.
            if (event != null && event.eventTick > 0 && event.eventTick <= 740) {
                int tick = event.eventTick;
                float duckFactor;

                float minVolume = SelsaLinConfig.INSTANCE.duckedWeatherVolume;

                // The fade-in meets minVolume exactly at tick 30, so the curve has no jump. With
                // minVolume 0.2, tick 15 gives 1 - 0.5 * 0.8 = 0.6.
                if (tick < 30) {
                    // Linear fade from 1.0 to minVolume
                    duckFactor = 1.0f - (tick / 30.0f) * (1.0f - minVolume);
                } else if (tick > 680) { // last 60 ticks before 740
                    // Linear fade from minVolume to 1.0
                    duckFactor = minVolume + ((tick - 680) / 60.0f) * (1.0f - minVolume);
                } else {
                    duckFactor = minVolume;
                }

                // Scale the vanilla category volume by the clamped duck factor
                cir.setReturnValue(cir.getReturnValue() * Math.max(0.0f, Math.min(1.0f, duckFactor)));
            }
        }
    }
}
