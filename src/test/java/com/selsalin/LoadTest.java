/*
 * Loads the mod as the loader would and checks what that leaves behind: registry entries under the
 * selsalin namespace, a selsalin command root, the HUD element, one listener each for two render
 * events and the client tick, a no-op renderer for the event entity, and mixins merged into three
 * game classes.
 */
package com.selsalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selsalin.config.SelsaLinConfig;
import com.selsalin.registry.EntityRegistry;
import com.selsalin.registry.ItemRegistry;
import com.selsalin.registry.SoundRegistry;

import java.lang.reflect.Method;
import java.util.Arrays;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** J1: the mod loads as Fabric loads it. */
class LoadTest {
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("selsalin", path);
    }

    /**
     * A mixin counts as woven when any declared method of the target carries a MixinMerged
     * annotation naming that class under com.selsalin.mixin.
     */
    private static boolean woven(Class<?> target, String mixin) {
        return Arrays.stream(target.getDeclaredMethods()).map(m -> m.getAnnotation(MixinMerged.class))
                .anyMatch(merged -> merged != null && merged.mixin().equals("com.selsalin.mixin." + mixin));
    }

    @Test
    void loadingRegistersEverythingAndWeavesTheListedMixins() {
        // Runs the mod's loading; every check below depends on it.
        TestWorld.load();
        assertNotNull(SelsaLinConfig.INSTANCE);
        assertEquals(ItemRegistry.BLACK_SUN_STAFF, BuiltInRegistries.ITEM.getValue(id("staff")));
        assertEquals(ItemRegistry.BLACK_SUN_ITEM_GROUP, BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id("general")));
        assertEquals(EntityRegistry.BLACK_SUN_EVENT, BuiltInRegistries.ENTITY_TYPE.getValue(id("event_entity")));
        assertEquals(SoundRegistry.BLACK_SUN_CAST, BuiltInRegistries.SOUND_EVENT.getValue(id("black_sun_cast")));

        // A server built afterward must already have a selsalin node under its dispatcher root.
        assertNotNull(new MinecraftServer(0).getCommands().getDispatcher().getRoot().getChild("selsalin"));

        assertTrue(HudElementRegistry.getElements().containsKey(id("hud_overlay")));
        // Exactly one listener per event, so a duplicate registration fails here.
        assertEquals(1, LevelRenderEvents.START_MAIN.listeners().size());
        assertEquals(1, LevelRenderEvents.COLLECT_SUBMITS.listeners().size());
        assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners().size());
        // The event entity's renderer factory yields a renderer that draws nothing; create is
        // passed null.
        assertInstanceOf(NoopRenderer.class, EntityRendererRegistry.get(EntityRegistry.BLACK_SUN_EVENT).create(null));

        assertTrue(woven(SoundEngine.class, "SoundEngineMixin"));
        assertTrue(woven(SkyRenderer.class, "SkyRendererMixin"));
        assertTrue(woven(LocalPlayer.class, "LocalPlayerMixin"));
    }
}
