/*
 * Hooks the client player's list of active post effects so that, after the original method
 * returns, the SelsaLin post shader is appended while an event is active.
 */
package com.selsalin.mixin;

import com.selsalin.client.shader.SelsaLinPostShader;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LocalPlayer.class)
public class LocalPlayerMixin {

    @Inject(method = "getActivePostEffects", at = @At("RETURN"), cancellable = true)
    private void injectPostEffects(CallbackInfoReturnable<List<Identifier>> cir) {
        if (SelsaLinPostShader.isEventActive()) {
            // Adds to a fresh ArrayList copy rather than to the returned list itself, and replaces
            // the return value only when the shader id was missing.
            List<Identifier> list = new ArrayList<>(cir.getReturnValue());
            if (!list.contains(SelsaLinPostShader.SHADER_ID)) {
                list.add(SelsaLinPostShader.SHADER_ID);
                cir.setReturnValue(list);
            }
        }
    }
}
