/*
 * Decides whether the black sun post-processing shader should run, based on the closest event that
 * EventTracker reports, and adds the shader's identifier to a list of post effects without
 * duplicating it.
 */
package com.selsalin.client.shader;

import com.selsalin.client.EventTracker;
import com.selsalin.entity.SelsaLinEventEntity;

import java.util.List;

import net.minecraft.resources.Identifier;

public class SelsaLinPostShader {
    public static final Identifier SHADER_ID = Identifier.fromNamespaceAndPath("selsalin", "shaders/post/black_sun_post.json");
    public static final SelsaLinPostShader INSTANCE = new SelsaLinPostShader();

    public static boolean isEventActive() {
        SelsaLinEventEntity event = EventTracker.getClosestEvent();
        // Active only while the closest event's tick is in the inclusive window 35 to 720; with no
        // tracked event it is off.
        return event != null && event.eventTick >= 35 && event.eventTick <= 720;
    }

    public static void applyPostEffects(List<Identifier> postEffects) {
        if (isEventActive() && !postEffects.contains(SHADER_ID)) {
            postEffects.add(SHADER_ID);
        }
    }
}
