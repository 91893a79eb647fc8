package com.selsalin;

import com.selsalin.client.EventTracker;
import com.selsalin.client.render.SelsaLinHudOverlay;
import com.selsalin.client.render.SelsaLinRenderer;
import com.selsalin.registry.EntityRegistry;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.entity.NoopRenderer;

public class SelsaLinClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The event entity draws nothing itself. NoopRenderer only gives its type a renderer, and
        // the visuals come from SelsaLinRenderer and the HUD overlay.
        EntityRendererRegistry.register(EntityRegistry.BLACK_SUN_EVENT, NoopRenderer::new);
        SelsaLinRenderer.register();
        SelsaLinHudOverlay.register();

        // Ducking is recomputed once at the end of every client tick, so weatherDuckFactor trails
        // the event by at most one tick.
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register(client -> {
            EventTracker.updateDucking();
        });
    }
}
