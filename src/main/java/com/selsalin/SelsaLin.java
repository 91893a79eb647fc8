/*
 * Serves as the common entry point for both client and server. On initialization it registers the
 * config, items, entities and sounds, in that order. It then attaches the mod's command to
 * Fabric's command registration event and logs a startup line.
 */
package com.selsalin;

import com.selsalin.command.SelsaLinCommand;
import com.selsalin.config.SelsaLinConfig;
import com.selsalin.registry.EntityRegistry;
import com.selsalin.registry.ItemRegistry;
import com.selsalin.registry.SoundRegistry;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelsaLin implements ModInitializer {
    public static final String MOD_ID = "selsalin";

    // This logger is used to write text to the console and the log file.
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        SelsaLinConfig.register();
        ItemRegistry.register();
        EntityRegistry.register();
        SoundRegistry.register();
        // The command is added whenever this event fires, not once here. The registry-access and
        // environment arguments are ignored.
        CommandRegistrationCallback.EVENT.register((dispatcher, reg, env) -> SelsaLinCommand.register(dispatcher));
        
        LOGGER.info("Initializing Black Sun...");
    }
}
