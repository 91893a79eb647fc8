// Stand-in for Minecraft's EntityRenderer: draws one kind of entity (nothing here).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }
}
