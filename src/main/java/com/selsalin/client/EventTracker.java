/*
 * Answers client-side questions about the nearest event entity. getClosestEvent scans a box around
 * the player and keeps the entity with the smallest squared distance. The intensity methods turn
 * that entity's eventTick and its distance to the player into factors from 0 to 1. updateDucking
 * is called at the end of each client tick and stores a weather volume multiplier in a volatile
 * static field.
 */
package com.selsalin.client;

import com.selsalin.config.SelsaLinConfig;
import com.selsalin.entity.SelsaLinEventEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

public class EventTracker {
    public static SelsaLinEventEntity getClosestEvent() {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null) return null;

        // The box reaches at least 1024 blocks each way, even when visualRadius is smaller.
        int radius = Math.max(SelsaLinConfig.INSTANCE.visualRadius, 1024);
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(client.player.blockPosition()).inflate(radius);
        List<SelsaLinEventEntity> entities = client.level.getEntitiesOfClass(SelsaLinEventEntity.class, box, e -> true);
        if (entities.isEmpty()) return null;

        SelsaLinEventEntity closest = null;
        double minDst = Double.MAX_VALUE;
        for (SelsaLinEventEntity e : entities) {
            // Squared distance avoids a square root per entity. On a tie, the entity found first
            // is kept.
            double dst = e.distanceToSqr(client.player);
            if (dst < minDst) {
                minDst = dst;
                closest = e;
            }
        }
        return closest;
    }

    public static float getAtmosphereIntensity(SelsaLinEventEntity event) {
        if (event == null) return 0f;

        int tick = event.eventTick;
        float timeFactor = 0f;

        // The curve goes from 0 to 0.5 over ticks 0–79, then 0.5 to 1 over ticks 80–159, and holds
        // at 1 through tick 480. It then fades quadratically to 0 by tick 700. For example, tick
        // 590 gives p 0.5 and a factor of 0.25.
        if (tick < 80) {
            timeFactor = (tick / 80.0f) * 0.5f;
        } else if (tick < 160) {
            timeFactor = 0.5f + ((tick - 80) / 80.0f) * 0.5f;
        } else if (tick <= 480) {
            timeFactor = 1.0f;
        } else if (tick < 700) {
            float p = (tick - 480) / 220.0f;
            float fade = Mth.clamp(1.0f - p, 0.0f, 1.0f);
            timeFactor = fade * fade;
        } else {
            timeFactor = 0f;
        }

        Minecraft client = Minecraft.getInstance();
        // With no player present, only the time curve applies.
        if (client.player == null) return timeFactor;

        double dist = Math.sqrt(event.distanceToSqr(client.player));
        float maxDist = SelsaLinConfig.INSTANCE.visualRadius;
        float distFactor = 1.0f;
        // Strength stays full within half of visualRadius, then falls linearly to zero at
        // visualRadius. With a radius of 200, a player 150 blocks away gets 0.5.
        if (dist > maxDist * 0.5f) {
            distFactor = Mth.clamp(1.0f - (float)((dist - (maxDist * 0.5f)) / (maxDist * 0.5f)), 0.0f, 1.0f);
        }

        return timeFactor * distFactor;
    }

    public static float getScreenShakeIntensity(SelsaLinEventEntity event) {
        if (event == null) return 0f;
        int tick = event.eventTick;
        // Shake runs from tick 406 to 510, falling linearly from 1 to 0, and reaches zero at 100
        // blocks. At tick 458 and 50 blocks away it gives 0.5 × 0.5 = 0.25.
        if (tick >= 406 && tick <= 510) {
            float progress = 1.0f - (tick - 406) / 104.0f;

            Minecraft client = Minecraft.getInstance();
            if (client.player == null) return 0f;
            double dist = Math.sqrt(event.distanceToSqr(client.player));
            float distFactor = Mth.clamp(1.0f - (float)(dist / 100.0), 0.0f, 1.0f);
            return progress * distFactor;
        }
        return 0f;
    }

    public static volatile float weatherDuckFactor = 1.0f;

    public static void updateDucking() {
        if (!SelsaLinConfig.INSTANCE.enableWeatherDucking) {
            weatherDuckFactor = 1.0f;
            return;
        }

        SelsaLinEventEntity event = getClosestEvent();
        // Outside ticks 1–740, weather stays at full volume.
        if (event == null || event.eventTick <= 0 || event.eventTick > 740) {
            weatherDuckFactor = 1.0f;
            return;
        }

        int tick = event.eventTick;
        float minVolume = SelsaLinConfig.INSTANCE.duckedWeatherVolume;
        float duckFactor;

        // Volume ducks over the first 30 ticks, holds at minVolume, then recovers over ticks
        // 681–740. With minVolume 0.2, both tick 15 and tick 710 give 0.6.
        if (tick < 30) {
            duckFactor = 1.0f - (tick / 30.0f) * (1.0f - minVolume);
        } else if (tick > 680) {
            duckFactor = minVolume + ((tick - 680) / 60.0f) * (1.0f - minVolume);
        } else {
            duckFactor = minVolume;
        }

        // The clamp keeps the factor in 0..1 even if duckedWeatherVolume lies outside that range.
        weatherDuckFactor = Mth.clamp(duckFactor, 0.0f, 1.0f);
    }
}
