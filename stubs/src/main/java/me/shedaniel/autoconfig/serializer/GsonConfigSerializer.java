// Stand-in for Cloth Config's GsonConfigSerializer: <config dir>/<name>.json through Gson, defaults written when missing.
package me.shedaniel.autoconfig.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import net.fabricmc.loader.api.FabricLoader;

public class GsonConfigSerializer<T extends ConfigData> implements ConfigSerializer<T> {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Config definition;
    private final Class<T> configClass;

    public GsonConfigSerializer(Config definition, Class<T> configClass) {
        this.definition = definition;
        this.configClass = configClass;
    }

    /** Looked up on each use, so a changed game folder is followed. */
    public Path getConfigPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(definition.name() + ".json");
    }

    @Override
    public void serialize(T config) {
        Path path = getConfigPath();
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(config), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + path, e);
        }
    }

    /** Fields missing from the file keep the defaults of the no-arg constructor; enums are read by name. */
    @Override
    public T deserialize() {
        Path path = getConfigPath();
        if (!Files.exists(path)) {
            T config = createDefault();
            serialize(config);
            return config;
        }
        try {
            T config = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), configClass);
            return config != null ? config : createDefault();
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + path, e);
        } catch (JsonParseException e) {
            // A malformed file gives an unchecked IllegalStateException here, while Cloth Config's
            // serializer reports it as its checked SerializationException.
            throw new IllegalStateException("Malformed config " + path, e);
        }
    }

    @Override
    public T createDefault() {
        try {
            return configClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(configClass.getName() + " needs a public no-arg constructor", e);
        }
    }
}
