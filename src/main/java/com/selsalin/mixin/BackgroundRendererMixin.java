package com.selsalin.mixin;

import net.minecraft.client.renderer.FogRenderer;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Empty mixin into vanilla FogRenderer.
 */
@Mixin(FogRenderer.class)
public class BackgroundRendererMixin {

    // No-op: The ClientWorldMixin handles sky and cloud color changes.
}
