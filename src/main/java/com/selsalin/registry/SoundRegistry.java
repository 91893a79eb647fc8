/*
 * Creates the cast sound event at class load and registers it when register is called.
 */
package com.selsalin.registry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SoundRegistry {

    public static final Identifier BLACK_SUN_CAST_ID =
            Identifier.fromNamespaceAndPath("selsalin", "black_sun_cast");

    public static final SoundEvent BLACK_SUN_CAST =
            SoundEvent.createVariableRangeEvent(BLACK_SUN_CAST_ID);

    public static void register() {
        // Registered under the identifier the event was created with, which keeps the registry key
        // and the event's own location the same.
        Registry.register(
                BuiltInRegistries.SOUND_EVENT,
                BLACK_SUN_CAST_ID,
                BLACK_SUN_CAST
        );
    }
}
