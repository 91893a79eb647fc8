// Stand-in for Cloth Config's ConfigHolder: one registered config class, its serializer and the loaded object.
package me.shedaniel.autoconfig;

import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.serializer.ConfigSerializer;

public class ConfigHolder<T extends ConfigData> {
    private final Class<T> configClass;
    private final Config definition;
    private final ConfigSerializer<T> serializer;
    private T config;

    ConfigHolder(Class<T> configClass, Config definition, ConfigSerializer<T> serializer) {
        this.configClass = configClass;
        this.definition = definition;
        this.serializer = serializer;
        load();
    }

    public Class<T> getConfigClass() {
        return configClass;
    }

    /** The name given by @Config. */
    public String getName() {
        return definition.name();
    }

    public T getConfig() {
        return config;
    }

    public void load() {
        config = serializer.deserialize();
    }

    public void save() {
        serializer.serialize(config);
    }
}
