// Stand-in for Cloth Config's ConfigHolder: one registered config class and the object loaded for it.
package me.shedaniel.autoconfig;

import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.serializer.ConfigSerializer;

public class ConfigHolder<T extends ConfigData> {
    private final Config definition;
    private final T config;

    ConfigHolder(Config definition, ConfigSerializer<T> serializer) {
        this.definition = definition;
        this.config = serializer.deserialize();
    }

    /** The name given by @Config. */
    public String getName() {
        return definition.name();
    }

    public T getConfig() {
        return config;
    }
}
