/*
 * Declares the mod's event entity type and adds it to the built-in entity type registry as a side
 * effect of class initialization, so calling the empty register method from startup code only
 * serves to load this class and run that registration.
 */
package com.selsalin.registry;

import com.selsalin.entity.SelsaLinEventEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class EntityRegistry {

    /**
     * Must stay declared above BLACK_SUN_EVENT, because static fields initialize in text order and
     * both the builder and the register call below read this key.
     */
    public static final ResourceKey<EntityType<?>> BLACK_SUN_EVENT_KEY = ResourceKey.create(
            Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("selsalin", "event_entity")
    );

    public static final EntityType<SelsaLinEventEntity> BLACK_SUN_EVENT = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            BLACK_SUN_EVENT_KEY,
            EntityType.Builder.of(SelsaLinEventEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F)
                    .clientTrackingRange(1024)
                    .updateInterval(1)             // update every tick
                    .build(BLACK_SUN_EVENT_KEY)
    );

    public static void register() {}
}
