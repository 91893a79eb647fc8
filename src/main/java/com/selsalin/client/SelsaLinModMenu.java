package com.selsalin.client;

import com.selsalin.config.SelsaLinConfig;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.autoconfig.AutoConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Mod Menu hook; client only, since it builds a screen.
 */
@Environment(EnvType.CLIENT)
public class SelsaLinModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Builds a fresh AutoConfig screen for SelsaLinConfig each time the menu asks, with the
        // caller's screen as parent.
        return parent -> AutoConfig.getConfigScreen(SelsaLinConfig.class, parent).get();
    }
}
