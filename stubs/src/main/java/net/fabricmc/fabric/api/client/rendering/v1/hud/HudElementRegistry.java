// Stand-in for Fabric API's HudElementRegistry: HUD elements by id, drawn in order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Holds only added elements, drawn in insertion order, whereas Fabric API also places them among
 * vanilla HUD layers.
 */
public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null) throw new IllegalArgumentException("Duplicate HUD element " + id);
    }

    public static Map<Identifier, HudElement> getElements() {
        return Collections.unmodifiableMap(ELEMENTS);
    }
}
