// Stand-in for Minecraft's RenderTypes: one render type per kind and texture, made once.
package net.minecraft.client.renderer.rendertype;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class RenderTypes {
    private static final Map<Identifier, RenderType> ENTITY_TRANSLUCENT_EMISSIVE = new HashMap<>();

    public static RenderType entityTranslucentEmissive(Identifier texture) {
        return ENTITY_TRANSLUCENT_EMISSIVE.computeIfAbsent(texture, t -> new RenderType("entity_translucent_emissive", t));
    }
}
